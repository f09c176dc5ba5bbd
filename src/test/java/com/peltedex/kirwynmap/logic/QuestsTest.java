/*
 * Checks how quests from the companion QuestTracker reach the maps. The first two tests start the
 * game with a quest book in its config folder, change the quest setting through the settings
 * screen, and compare vertex counts, with each quest marker drawn as a four-vertex quad. The third
 * test registers a QuestTracker itself and calls Map.updateQuestpoints to see which pages become
 * quests, and with what place, level and status. BOOK tracks Enzan's Brother, and the player
 * enters at Detlas.
 */
package com.peltedex.kirwynmap.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.peltedex.enhancewynn.logic.QuestTracker;
import com.peltedex.kirwynmap.GameRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestsTest {

    /** Opens the settings screen on its Logic tab. */
    private static final String[] LOGIC = {"hold 49 1", "click 480 48"};

    /** King's Recruit far off near Ragni, Enzan's Brother (tracked) 34 blocks from Detlas, and a
     *  level-50 quest next to it. */
    private static final String BOOK = book("\"Enzan's Brother\"",
        page("King's Recruit", "[-880, 70, -1570] Lv. min: 1 Status: Started"),
        page("Enzan's Brother", "[440, 68, -1600] Lv. min: 2 Status: Available"),
        page("Elite Hunt", "[480, 70, -1570] Lv. min: 50 Status: Available"));

    @TempDir
    File dir;

    private static String page(String name, String text) {
        // Each text ends in a space and an escaped newline, so the status word is followed by a
        // space.
        return "{\"name\":\"" + name + "\",\"page\":{\"text\":\"" + text + " \\n\"}}";
    }

    private static String book(String tracked, String... pages) {
        return "{\"tracked\":" + tracked + ",\"pages\":[" + String.join(",", pages) + "]}";
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    void questsUpToThePlayersLevelAreDrawnAsTheSettingSays() throws Exception {
        File gameDir = new File(dir, "game");
        // game/config is where the quest-tracker mod's preInit looks for questbook.json.
        write(new File(gameDir, "config/questbook.json"), BOOK);
        // Both mods are loaded here; the second test starts without QUEST_MOD.
        try (GameRun game = GameRun.start(dir, "1.2", GameRun.MOD, GameRun.QUEST_MOD)) {
            // Each quest on the minimap is a quad; the setting cycles Tracked, None, All.
            int tracked = game.enter("Steve", 469, -1582).send("tick 60").show().vertices;
            // One click at 500,225 moves the setting from Tracked to None.
            int none = game.send(LOGIC).send("click 500 225", "key 1", "tick 60").show().vertices;
            // This is what opening the world map adds when no quests are shown.
            int noneOpen = game.send("hold 50 1").show().vertices - none;
            // M again closes the map, and one more click moves the setting from None to All.
            int all = game.send("hold 50 1").send(LOGIC).send("click 500 225", "key 1", "tick 60").show().vertices;
            assertEquals(none + 4, tracked);
            // All draws two quads beyond None, which is one more than Tracked.
            assertEquals(none + 8, all);

            // In the world, two quads for Enzan's Brother alone; on the world map only it is in view.
            int inWorld = game.send(LOGIC).send("click 500 265", "key 1", "tick 2").show().vertices;
            assertEquals(all + 8, inWorld);
            assertEquals(noneOpen + 4, game.send("hold 50 1").show().vertices - inWorld);
        }
    }

    @Test
    void withoutTheQuestTrackerThereAreNoQuests() throws Exception {
        File gameDir = new File(dir, "game");
        write(new File(gameDir, "config/questbook.json"), BOOK);
        try (GameRun game = GameRun.start(dir, "1.2")) {
            int tracked = game.enter("Steve", 469, -1582).send("tick 60").show().vertices;
            // Two clicks cycle the setting round to All and one turns the in-world option on, yet
            // with no tracker loaded nothing more is drawn.
            game.send(LOGIC).send("click 500 225", "click 500 225", "click 500 265", "key 1", "tick 60");
            assertEquals(tracked, game.show().vertices);
        }
    }

    @Test
    void pagesNeedAPlaceAndAReadableLevel() throws Exception {
        // The tracked page's status is its last word, with no space after it.
        MinecraftForge.EVENT_BUS.register(new QuestTracker(write(new File(dir, "questbook.json"), book("\"Last Word\"",
            page("No Place", "Lv. min: 1 Status: Started"),
            page("Bad Level", "[1, 2, 3] Lv. min: x Status: Started"),
            page("Too High", "[4, 5, 6] Lv. min: 6 Status: Started"),
            page("No Level", "[7, 8, 9] Status: Available"),
            page("Just Right", "[10, 11, 12] Lv. min: 5 Status: Started"),
            "{\"name\":\"Last Word\",\"page\":{\"text\":\"[13, 14, 15] Status: Started\"}}"))));
        Minecraft mc = new Minecraft(dir);
        // This is the player whose experience level, field_71068_ca, filters the pages below.
        mc.field_71439_g = new EntityPlayerSP(new World(), new GameProfile(null, "Steve"));
        Map map = new Map(mc);
        Settings.setQuestTracker(EQuestTracking.ALL);

        // At level 5, No Place lacks coordinates and Bad Level lacks an integer level, so both go,
        // and Too High needs level 6. A page with no level comes back with -1, and Started sets
        // isStarted.
        mc.field_71439_g.field_71068_ca = 5;
        map.updateQuestpoints();
        assertEquals(Arrays.asList("No Level 7.0 8.0 9.0 -1 false", "Just Right 10.0 11.0 12.0 5 true", "Last Word 13.0 14.0 15.0 -1 true"),
            Arrays.stream(map.getQuests())
            .map(q -> q.getName() + " " + q.getX() + " " + q.getY() + " " + q.getZ() + " " + q.getLevel() + " " + q.isStarted())
            .collect(Collectors.toList()));

        // At level 0 no page is held back by level: Too High (6) and Just Right (5) both come
        // back, in book order.
        mc.field_71439_g.field_71068_ca = 0;
        map.updateQuestpoints();
        assertEquals(Arrays.asList("Too High", "No Level", "Just Right", "Last Word"),
            Arrays.stream(map.getQuests()).map(MapNode::getName).collect(Collectors.toList()));

        Settings.setQuestTracker(EQuestTracking.TRACKED);
        map.updateQuestpoints();
        // Tracked leaves only the tracked page, Last Word, which is still read as started.
        assertEquals("Last Word true", map.getQuests()[0].getName() + " " + map.getQuests()[0].isStarted());
    }
}
