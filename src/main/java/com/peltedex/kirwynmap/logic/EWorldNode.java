/*
 * Ordered setting with four choices that can be stepped forward or backward with wrap-around.
 * index gives the position in values(). next and prev add or subtract from that position and bring
 * the result back into 0..size()-1. A negative count is handed to the opposite direction.
 */
package com.peltedex.kirwynmap.logic;

public enum EWorldNode
{

    NONE        ("None"),
    WAYPOINT    ("Waypoint"),
    CITY        ("City"),
    ALL         ("All");

    /**
     * Also the fallback position in index() if the walk finds no match.
     */
    public static final EWorldNode DEFAULT = WAYPOINT;

    private String name;

    private EWorldNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Counts the entries before this one, so CITY gives 2.
     */
    public int index() {
        int count = 0;
        EWorldNode[] vals = values();
        int len = vals.length;
        int fallback = 0;

        for (EWorldNode node : vals) {
            if (node == this) break;
            if (node == DEFAULT) fallback = count;
            ++count;
        }

        return count >= len ? fallback : count;
    }

    public EWorldNode next() {
        int j = size();
        int i = index();
        i += 1;
        while (i >= j) i -= j;
        return values()[i];
    }

    public EWorldNode next(int count) {
        if (count == 0) return this;
        if (count < 0) return prev(-count);
        {
            int j = size();
            int i = index();
            i += count;
            while (i >= j) i -= j;
            return values()[i];
        }
    }

    public EWorldNode prev() {
        int j = size();
        int i = index();
        i -= 1;
        while (i < 0) i += j;
        return values()[i];
    }

    public EWorldNode prev(int count) {
        if (count == 0) return this;
        if (count < 0) return next(-count);
        {
            int j = size();
            int i = index();
            i -= count;
            while (i < 0) i += j;
            return values()[i];
        }
    }

    public static final int size() {
        // Builds a new values() array on every call.
        return values().length;
    }

}
