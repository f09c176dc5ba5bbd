package com.peltedex.kirwynmap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltedex.kirwynmap.GameRun;

import java.io.File;

import net.minecraft.client.gui.FontRenderer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the settings screen in a separate game process with click, drag and key commands, and
 * reads row values from the printed frames. One test shows that a change made on the screen is
 * written to the settings file and restored in a second run. The other steps through the toggle,
 * cycle and slider rows on both tabs and the reset button.
 */
class SettingsScreenTest {

    @TempDir
    File dir;

    /** The value shown right of a row's label. */
    private static String value(GameRun.Frame frame, String label) {
        // Finds the value by matching the label's y and taking the first text right of x 480. A
        // missing label leaves row null, and the filter then throws a NullPointerException.
        FontRenderer.Drawn row = frame.find(label);
        return frame.texts.stream().filter(text -> text.y == row.y && text.x > 480).map(text -> text.text)
            .findFirst().orElse(null);
    }

    @Test
    void aChangeMadeOnTheScreenSurvivesARestart() throws Exception {
        File folder = new File(dir, "game");
        float minimap;
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // Detlas's minimap x before any change, to compare with the larger map later.
            float before = game.enter("Steve", 469, -1582).show().find("Detlas").x;
            GameRun.Frame open = game.send("hold 49 1").show();
            assertEquals(GuiSettings.class.getName(), open.screen);
            assertEquals("No", value(open, "Rotate Player: "));

            // Toggles Rotate Player, sets Map Size at 560 (about 0.89 of the way from 490 to 569),
            // closes the screen with key 1, and lets a tick pass before the frame is read.
            game.send("click 500 185", "click 560 225", "key 1", "tick");
            GameRun.Frame closed = game.show();
            assertEquals("none", closed.screen);
            minimap = closed.find("Detlas").x;
            assertTrue(minimap < before, "a larger minimap reaches further left");
        }
        // The first run must have left the settings file in the config folder.
        assertTrue(new File(folder, "config/WynncraftMinimapMod/worldmapsettings.dat").isFile());
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // The second run draws Detlas at exactly the same x, so the map size was restored as
            // it was saved.
            assertEquals(minimap, game.enter("Steve", 469, -1582).show().find("Detlas").x);
            assertEquals("Yes", value(game.send("hold 49 1").show(), "Rotate Player: "));
        }
    }

    @Test
    void theRowsToggleCycleAndSlide() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // The screen opens on the Visual tab, which lists Map Size but not the Logic row Show
            // Friends.
            GameRun.Frame visual = game.enter("Steve", 469, -1582).send("hold 49 1").show();
            assertTrue(visual.has("Visual settings") && visual.has("Map Size: ") && !visual.has("Show Friends: "), visual.toString());
            assertEquals("15m", value(visual, "Waypoint Distance Cap: "));

            // One click cycles Void Color from its default, Black, to Gray.
            assertEquals("Gray", value(game.send("click 500 305").show(), "Void Color: "));
            // Dragging the distance cap slider from its left end to its right end gives the top
            // value, 40m.
            GameRun.Frame dragged = game.send("drag 490 345 569 345").show();
            assertEquals("40m", value(dragged, "Waypoint Distance Cap: "));

            // A click at 480, 48 switches to the Logic tab.
            GameRun.Frame logic = game.send("click 480 48").show();
            assertTrue(logic.has("Logic settings") && logic.has("Show Friends: ") && !logic.has("Map Size: "), logic.toString());
            assertEquals("Waypoint", value(logic, "Render waypoints in world: "));
            // Each click moves one step through the cycle Waypoint, City, All, None.
            assertEquals("City", value(game.send("click 500 185").show(), "Render waypoints in world: "));
            assertEquals("All", value(game.send("click 500 185").show(), "Render waypoints in world: "));
            assertEquals("None", value(game.send("click 500 185").show(), "Render waypoints in world: "));

            // After the reset click at 580, 425 and another click at the tab position, the Visual
            // tab shows Void Color and the cap back at Black and 15m.
            GameRun.Frame reset = game.send("click 580 425", "click 480 48").show();
            assertEquals("Black", value(reset, "Void Color: "));
            assertEquals("15m", value(reset, "Waypoint Distance Cap: "));
            assertFalse(reset.has("Logic settings"));
        }
    }
}
