package com.peltedex.kirwynmap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltedex.kirwynmap.GameRun;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the world map with hold 50 and handles waypoints through clicks, typing and keys in a
 * separate game process. The map starts centred on the player, so a right click at 480, 270 lands
 * on the player's spot and opens a panel there. The panel's button at 480, 320 creates a waypoint
 * or deletes an existing one. Waypoints are drawn on both the world map and the minimap, and the
 * last test reads them back after a restart.
 */
class WorldMapTest {

    private static final String BIG_MAP = GuiMinimapBig.class.getName();

    @TempDir
    File dir;

    @Test
    void waypointsAreCreatedEditedAndDeletedOnTheWorldMap() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.2")) {
            GameRun.Frame open = game.enter("Steve", 469, -1582).send("hold 50 1").show();
            assertEquals(BIG_MAP, open.screen);
            // The shown coordinates are the player's, and Ternaves is in view at the default zoom.
            assertTrue(open.has("[X: 469 Z: -1582]") && open.has("Ternaves"), open.toString());

            // A blank name is refused: the panel closes and the spot stays empty.
            assertTrue(game.send("click 480 270 1").show().has("Create"));
            // The first press at 480, 320 with an empty name only closes the panel. The second
            // round types a name and creates the waypoint.
            game.send("click 480 320", "tick 10", "click 480 270 1", "type Home Base", "click 480 320", "tick 10");
            GameRun.Frame created = game.show();
            assertEquals(2, created.texts.stream().filter(text -> text.text.equals("Home Base")).count(), "world map and minimap: " + created);

            // Near the waypoint a right click centres the view on it and edits it: the name, from
            // its row as well, then X.
            GameRun.Frame editing = game.send("drag 480 270 490 280", "tick 10", "click 480 270 1", "click 480 295", "type X").show();
            // After the small drag and the right click, the view is back on the player's
            // coordinates. The panel shows Delete for an existing waypoint, and the typed X is
            // appended to the name.
            assertTrue(editing.has("[X: 469 Z: -1582]") && editing.has("Delete") && editing.has("Home BaseX"), editing.toString());
            // Clicks the X field, erases all three digits of 469 with three presses of key 14,
            // types 480, and commits with key 28, which also closes the panel.
            game.send("tick 10", "click 450 345", "key 14", "key 14", "key 14", "type 480", "key 28", "tick 10");
            GameRun.Frame moved = game.show();
            assertFalse(moved.has("Delete"), moved.toString());
            // 11 blocks east; labels are centred, and the name is one 6-wide character longer.
            assertEquals(created.last("Home Base").x + 11 - 3, moved.last("Home BaseX").x, moved.toString());

            // Another right click at the centre opens the panel, and its button at 480, 320 now
            // deletes the waypoint.
            assertFalse(game.send("click 480 270 1", "click 480 320", "tick 10").show().has("Home BaseX"));

            // The view was centred on the moved waypoint at 480, -1582. Dragging 111 pixels right
            // and 30 down shifts it one block per pixel the opposite way, to 369, -1612.
            GameRun.Frame dragged = game.send("drag 480 270 591 300").show();
            assertTrue(dragged.has("[X: 369 Z: -1612]"), dragged.toString());
            // One wheel step zooms in far enough for Ternaves to leave the view.
            assertFalse(game.send("wheel 1").show().has("Ternaves"), "zoomed in");
            // Holding the same key again closes the map.
            assertEquals("none", game.send("hold 50 1").show().screen);
        }
    }

    @Test
    void backspaceMovesAWaypointAndADoubleClickCentresTheView() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.2")) {
            game.enter("Steve", 469, -1582).send("hold 50 1", "click 480 270 1", "type Home", "click 480 320", "tick 10");
            // Home is created at the player's spot, and its x on the world map is kept for
            // comparison.
            float created = game.show().last("Home").x;
            // X from 469 to 46.
            game.send("click 480 270 1", "click 450 345", "key 14", "key 28", "tick 10");
            // One backspace turns 469 into 46, which is 423 blocks west, and the label moves 423
            // pixels left, one pixel per block.
            assertEquals(created - 423, game.show().last("Home").x, game.show().toString());

            // A double click at 580, 300, which is 100 pixels right of and 30 below the centre,
            // recentres the view on 469 + 100 and -1582 + 30.
            GameRun.Frame centred = game.send("click 580 300", "click 580 300").show();
            assertTrue(centred.has("[X: 569 Z: -1552]"), centred.toString());
        }
    }

    @Test
    void waypointsSurviveARestart() throws Exception {
        File folder = new File(dir, "game");
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // The second hold 50 closes the world map again before the frame is read.
            game.enter("Steve", 469, -1582).send("hold 50 1", "click 480 270 1", "type Home Base", "click 480 320", "hold 50 1");
            assertTrue(game.show().has("Home Base"));
            // Lets 620 ticks pass before the game is closed; the check after the close expects the
            // waypoints file on disk.
            game.send("tick 620").show();
        }
        assertTrue(new File(folder, "config/WynncraftMinimapMod/waypoints.dat").isFile());
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // A fresh game in the same folder draws the waypoint without the map being opened.
            GameRun.Frame frame = game.enter("Steve", 469, -1582).show();
            assertTrue(frame.has("Home Base"), frame.toString());
        }
    }
}
