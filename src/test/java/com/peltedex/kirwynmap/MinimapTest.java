package com.peltedex.kirwynmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the game in its own process and reads the drawn frames to check two things: that the
 * minimap follows the player's position, and that it stops drawing off the Wynncraft host.
 * GameRun.start serves version 1.2, which VersionCheckTest shows lets the mod operate.
 */
class MinimapTest {

    @TempDir
    File dir;

    @Test
    void theMinimapFollowsThePlayer() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // At 469, -1582 the player stands at Detlas, so its label is drawn. The x bound checks
            // where the label lands, not just that it was drawn.
            GameRun.Frame detlas = game.enter("Steve", 469, -1582).show();
            assertTrue(detlas.bound("kirwynmap:textures/worldmapfile.png") && detlas.bound("kirwynmap:textures/worldmap.png"), detlas.toString());
            assertTrue(detlas.has("Detlas") && detlas.find("Detlas").x > 700, detlas.toString());
            assertFalse(detlas.has("Ternaves"), detlas.toString());

            // Moving 346 blocks east and 15 north brings Ternaves into view and takes Detlas out,
            // so the view follows the player rather than a fixed point.
            GameRun.Frame ternaves = game.send("player Steve 815 70 -1597", "tick 2").show();
            assertTrue(ternaves.has("Ternaves") && !ternaves.has("Detlas"), ternaves.toString());

            // After switching to another host, neither the world map texture nor the city labels
            // may appear within two ticks.
            GameRun.Frame elsewhere = game.send("server mc.example.org", "tick 2").show();
            assertFalse(elsewhere.bound("kirwynmap:textures/worldmapfile.png") || elsewhere.has("Ternaves"), elsewhere.toString());
        }
    }

    @Test
    void theZoomKeysStayWithinTheirBounds() throws Exception {
        try (GameRun game = GameRun.start(dir, "1.2")) {
            // Between Almuj and Bremminglar, about 65 blocks from each on both axes.
            GameRun.Frame out = game.enter("Steve", 784.25, -2020.25).send("hold 74 70").show();
            assertTrue(out.has("Almuj") && out.has("Bremminglar"), out.toString());
            // The zoom-out hold of 70 ticks has already reached the outer bound, so holding 10
            // more ticks leaves Almuj at the same x.
            assertEquals(out.find("Almuj").x, game.send("hold 74 10").show().find("Almuj").x);

            // Zooming in pushes both cities, each about 65 blocks away on both axes, outside the
            // map.
            GameRun.Frame in = game.send("hold 78 70").show();
            assertFalse(in.has("Almuj") || in.has("Bremminglar"), in.toString());

            // 20 blocks from Detlas the city stays inside the map even fully zoomed in.
            GameRun.Frame near = game.send("player Steve 489 70 -1582", "tick 2").show();
            // Holding zoom in for 10 more ticks does not move Detlas, so the 70-tick hold had
            // already reached the inner bound.
            assertEquals(near.find("Detlas").x, game.send("hold 78 10").show().find("Detlas").x);
        }
    }
}
