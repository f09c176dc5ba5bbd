/*
 * Checks the party-member feed, using files under a temporary web folder as the location API's
 * answers for the player Steve. The first test runs the game through GameRun and reads the names
 * and skin textures drawn in each frame. The second runs ApiManager on its own thread against a
 * WebServer to test how answers are parsed and how a bad one delays the next fetch. The third
 * checks that inactive ends the worker. The members are read through the static
 * PartyMember.getPartyMembers, which inactive leaves empty.
 */
package com.peltedex.kirwynmap.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltedex.kirwynmap.GameRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebServer;

class PartyMembersTest {

    /** The colours of the members' names on the minimap and on the world map. */
    private static final int MINIMAP = 0xAAAAAA;
    private static final int WORLD_MAP = 0x333333;

    @TempDir
    File dir;

    /** The API's answer for Steve. */
    private static void answer(File web, String json) throws IOException {
        // This is the path that the second test's API URL ends in, followed by the player's name.
        File file = new File(web, "map/getPlayerLocation/Steve");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static String party(int alexX) {
        // Steve and Notch_2 stay put; only Alex's x varies, as the first test moves him 50 blocks
        // east from 480 to 530.
        return "{\"name\":\"Steve\",\"x\":469,\"y\":70,\"z\":-1582,\"party\":[{\"name\":\"Alex\",\"x\":" + alexX
            + ",\"y\":70,\"z\":-1575},{\"name\":\"Notch_2\",\"x\":460,\"y\":70,\"z\":-1595}]}";
    }

    private static List<String> names(GameRun.Frame frame, int colour) {
        return frame.texts.stream().filter(text -> text.colour == colour).map(text -> text.text).collect(Collectors.toList());
    }

    private static float x(GameRun.Frame frame, String name, int colour) {
        // Takes the first drawn string with that name and colour; get throws if there is none,
        // which fails the test.
        return frame.texts.stream().filter(text -> text.colour == colour && text.text.equals(name)).findFirst().get().x;
    }

    private static List<String> members() {
        return Arrays.stream(PartyMember.getPartyMembers())
            .map(member -> member.getName() + " " + member.getX() + " " + member.getZ()).collect(Collectors.toList());
    }

    @Test
    void thePartyIsDrawnOnBothMapsAndMovesWithTheAnswer() throws Exception {
        File root = new File(dir, "web");
        answer(root, party(480));
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // The first fetch comes 7.5 s after the mod starts to operate.
            GameRun.Frame minimap = game.enter("Steve", 469, -1582).send("tick 180").show();
            assertEquals(Arrays.asList("Alex", "Notch_2"), names(minimap, MINIMAP), minimap.toString());
            assertTrue(minimap.bound("minecraft:skins/Alex") && minimap.bound("minecraft:skins/Notch_2"), minimap.toString());
            // The player is left off the minimap, both name and skin, but the world map draws him
            // too.
            assertFalse(minimap.bound("minecraft:skins/Steve"), minimap.toString());

            answer(root, party(530));
            // Key 50, M in LWJGL, held for one tick opens the world map.
            GameRun.Frame open = game.send("hold 50 1").show();
            assertTrue(names(open, WORLD_MAP).containsAll(Arrays.asList("Steve", "Alex", "Notch_2")), open.toString());
            assertTrue(open.bound("minecraft:skins/Steve"), open.toString());

            // The next fetch, within 7.5 s, takes Alex 50 blocks east.
            GameRun.Frame moved = game.send("tick 160").show();
            // A 50-block move shifts Alex's label by 50, so at this scale one block is one screen
            // unit.
            assertEquals(x(open, "Alex", WORLD_MAP) + 50, x(moved, "Alex", WORLD_MAP), 0.01, moved.toString());

            // Show Friends off clears the members.
            game.send("hold 50 1", "hold 49 1", "click 480 48", "click 500 145", "key 1", "tick 2");
            GameRun.Frame off = game.show();
            assertFalse(off.has("Notch_2") || off.bound("minecraft:skins/Notch_2"), off.toString());
        }
    }

    @Test
    void theAnswerKeepsTheFirstOfANameAndOnlyEntriesWithXAndZ() throws Exception {
        File root = new File(dir, "web");
        // Port 0 leaves the choice of port to the system; getPort gives it for the URL.
        WebServer web = new WebServer(0, root);
        // Two more objects follow after the first one closes. The expected list shows the second
        // Steve and Alex dropped as repeats, NoX and NoZ dropped for a missing coordinate, and Bob
        // kept. So objects after the first are read too, and y is not needed.
        answer(root, "{\"name\":\"Steve\",\"x\":469,\"y\":70,\"z\":-1582,\"party\":[{\"name\":\"Alex\",\"x\":480,\"z\":-1575},"
            + "{\"name\":\"Steve\",\"x\":0,\"z\":0},{\"name\":\"NoX\",\"z\":5},{\"name\":\"NoZ\",\"x\":5}]},"
            + "{\"name\":\"Alex\",\"x\":1,\"z\":1},{\"name\":\"Bob\",\"x\":-3,\"z\":7}");
        // ApiManager is built after this is set, with the port of this test's server; the player's
        // name follows the URL, matching the file that answer writes.
        System.setProperty("kirwynmap.apiUrl", "http://127.0.0.1:" + web.getPort() + "/map/getPlayerLocation/");
        Minecraft mc = new Minecraft(dir);
        mc.setSession(new Session("Steve"));
        ApiManager api = new ApiManager(mc);
        api.active();
        Thread thread = new Thread(api);
        // Made a daemon so that a worker that never stops cannot keep the test JVM running.
        thread.setDaemon(true);
        thread.start();
        // Polls every 50 ms, for up to 10 s, until the first fetch fills the members.
        for (long end = System.currentTimeMillis() + 10000; PartyMember.getPartyMembers().length == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        PartyMember[] first = PartyMember.getPartyMembers();
        assertEquals(Arrays.asList("Steve 469 -1582", "Alex 480 -1575", "Bob -3 7"), members());

        // A malformed answer changes nothing, and the next fetch waits about 45 s instead of 7.5.
        answer(root, "{\"name\":\"Steve\",\"x\":");
        // 8.5 s passes the usual 7.5 s interval; assertSame shows that the array itself was not
        // replaced.
        Thread.sleep(8500);
        assertSame(first, PartyMember.getPartyMembers());
        answer(root, "{\"name\":\"Steve\",\"x\":1,\"z\":2}");
        // Over 16 s after the bad answer, but well short of 45 s, even a good answer has not been
        // fetched.
        Thread.sleep(8000);
        assertSame(first, PartyMember.getPartyMembers());
        assertTrue(thread.isAlive());

        api.inactive();
        // inactive empties the members at once, without waiting for a fetch.
        assertEquals(0, PartyMember.getPartyMembers().length);
        web.stop();
    }

    @Test
    void inactiveEndsTheWorker() throws Exception {
        ApiManager api = new ApiManager(new Minecraft(dir));
        api.active();
        Thread thread = new Thread(api);
        thread.setDaemon(true);
        thread.start();
        // Half a second lets the worker get going before it is told to stop.
        Thread.sleep(500);
        api.inactive();
        // GuiMinimap waits for the worker on the client thread when Show Friends goes off.
        thread.join(2000);
        assertFalse(thread.isAlive(), "the worker still runs");
    }
}
