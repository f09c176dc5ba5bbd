package com.peltedex.kirwynmap.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltedex.kirwynmap.GameRun;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks in a separate game process that the Render waypoints in world setting alone decides which
 * markers are named while the player stands still at Detlas. Each nextWorldNode call cycles the
 * setting and returns the frame drawn after the screen closes.
 */
class WorldMarkersTest {

    @TempDir
    File dir;

    /** Opens the settings, clicks the Logic tab's "Render waypoints in world" row so often, closes. */
    private static GameRun.Frame nextWorldNode(GameRun game, int clicks) throws IOException {
        // Each call reopens the settings and picks the Logic tab. Each click then moves one step
        // through Waypoint, City, All and None.
        game.send("hold 49 1", "click 480 48");
        for (int i = 0; i < clicks; i++) {
            game.send("click 500 185");
        }
        return game.send("key 1", "tick").show();
    }

    @Test
    void theSettingPicksTheMarkersWithoutThePlayerMoving() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // The player starts with yaw -90, the view in which WorldMarkerRulesTest names
            // Ternaves at 346 blocks.
            game.send("server play.wynncraft.com", "player Steve 469 70 -1582 -90 0 5", "tick 2");
            // Creates Camp at the player's spot. Under the default setting, Waypoint, only Camp is
            // marked.
            GameRun.Frame waypoint = game.send("hold 50 1", "click 480 270 1", "type Camp", "click 480 320", "hold 50 1").show();
            assertTrue(waypoint.has("Camp (0m)") && !waypoint.has("Detlas (0m)"), waypoint.toString());

            GameRun.Frame city = nextWorldNode(game, 1);
            assertTrue(city.has("Detlas (0m)") && city.has("Ternaves (346m)") && !city.has("Camp (0m)"), city.toString());
            GameRun.Frame all = nextWorldNode(game, 1);
            assertTrue(all.has("Detlas (0m)") && all.has("Ternaves (346m)") && all.has("Camp (0m)"), all.toString());
            GameRun.Frame none = nextWorldNode(game, 1);
            // With None selected, no label ending in m) is drawn at all.
            assertFalse(none.texts.stream().anyMatch(text -> text.text.endsWith("m)")), none.toString());

            // Back on All, the render distance slider at its left end keeps what is under the player.
            nextWorldNode(game, 3);
            // The three steps from None came back to All. Setting the render distance slider to
            // its left end, x 490, keeps Detlas and Camp at 0m but drops Ternaves.
            GameRun.Frame near = game.send("hold 49 1", "click 480 48", "click 490 345", "key 1", "tick").show();
            assertTrue(near.has("Detlas (0m)") && near.has("Camp (0m)") && !near.has("Ternaves (346m)"), near.toString());
        }
    }
}
