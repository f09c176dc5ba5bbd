package com.peltedex.kirwynmap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebServer;

/**
 * Checks that the served version text must match 1.2 for the map to draw; a trailing newline still
 * counts as a match. Any other value, or no answer at all, shows the outdated notice and leaves
 * the world map texture unbound. The last test shows the check runs again after the player leaves
 * and rejoins the server, but not while the player stays on it.
 */
class VersionCheckTest {

    private static final String MAP = "kirwynmap:textures/worldmapfile.png";

    @TempDir
    File dir;

    /**
     * An outdated frame needs both notice lines and no binding of the map texture.
     */
    private static void assertOutdated(GameRun.Frame frame) {
        assertTrue(frame.has("\u00a7lOUTDATED MINIMAP") && frame.has("Please update"), frame.toString());
        assertFalse(frame.bound(MAP), frame.toString());
    }

    @Test
    void aCurrentVersionLetsTheModOperate() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.2\n")) {
            GameRun.Frame frame = game.enter("Steve", 469, -1582).show();
            assertFalse(frame.has("\u00a7lOUTDATED MINIMAP"), frame.toString());
            assertTrue(frame.bound(MAP), frame.toString());
        }
    }

    @Test
    void anotherVersionBlocksTheMod() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.3")) {
            assertOutdated(game.enter("Steve", 469, -1582).show());
            // Three more ticks do not lift the block.
            assertOutdated(game.send("tick 3").show());
        }
    }

    @Test
    void noAnswerBlocksTheMod() throws Exception {
        // The server is stopped before the game starts, so its port has no listener and the
        // version check gets no answer.
        WebServer web = GameRun.web(new File(dir, "web"), "1.2");
        web.stop();
        try (GameRun game = new GameRun(new File(dir, "game"), web.getPort())) {
            assertOutdated(game.enter("Steve", 469, -1582).show());
        }
    }

    @Test
    void leavingTheServerChecksAgain() throws Exception {
        File root = new File(dir, "web");
        try (GameRun game = GameRun.start(dir, "1.2")) {
            assertTrue(game.enter("Steve", 469, -1582).show().bound(MAP));
            // Changing the file mid-session has no effect while the player stays on the server.
            Files.write(new File(root, "WynncraftEnhanced/minimap_version.txt").toPath(), "1.3".getBytes());
            assertTrue(game.send("tick 2").show().bound(MAP));

            // A bare server command leaves the server. Rejoining then triggers a new check, which
            // now reads 1.3.
            game.send("server", "tick 2", "server play.wynncraft.com", "tick 2");
            assertOutdated(game.show());
        }
    }
}
