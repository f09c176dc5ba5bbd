/*
 * Three-way quest tracking setting with fixed numeric ids. Lookups and cycling go through the id
 * rather than the ordinal, and unknown ids fall back to TRACKED.
 */
package com.peltedex.kirwynmap.logic;

public enum EQuestTracking
{

    ALL         (0, "All"),
    TRACKED     (1, "Tracked"),
    NONE        (2, "None");

    private int id;
    private String name;

    private EQuestTracking(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EQuestTracking next() {
        return next(this);
    }

    public static int getIdFromSetting(EQuestTracking track) {
        // A null argument throws NullPointerException.
        return track.id;
    }

    public static EQuestTracking getSettingFromId(int id) {
        EQuestTracking[] t = values();
        for (EQuestTracking track : t) {
            if (track.id == id) return track;
        }
        // Any id outside 0..2, e.g. 7, returns TRACKED.
        return defaultValue();
    }

    public static EQuestTracking defaultValue() {
        return TRACKED;
    }

    public static EQuestTracking next(EQuestTracking quest) {
        EQuestTracking[] t = values();
        // Cycles by id: ALL to TRACKED to NONE. NONE's next id, 3, matches nothing, so the second
        // loop returns id 0, ALL; a null argument also gives ALL.
        int dest = quest == null ? 0 : quest.id + 1;
        for (EQuestTracking track : t) {
            if (track.id == dest) return track;
        }
        dest = 0;
        for (EQuestTracking track : t) {
            if (track.id == dest) return track;
        }
        return defaultValue();
    }

}
