package com.peltedex.kirwynmap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.peltedex.kirwynmap.WynnMinimap;
import com.peltedex.kirwynmap.logic.EWorldNode;
import com.peltedex.kirwynmap.logic.Settings;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Renders world markers inside this JVM by calling GuiMinimap.onRenderLast and reading the labels
 * the font renderer recorded. setUp puts a level-5 player on a Wynncraft host, sets the mod folder
 * to the temporary directory, and sets markers to cities, so each test only moves and turns the
 * player.
 */
class WorldMarkerRulesTest {

    @TempDir
    File dir;

    private Minecraft mc;
    private GuiMinimap minimap;

    @BeforeEach
    void setUp() {
        mc = new Minecraft(dir);
        WynnMinimap.modFolder = dir;
        mc.setServer("play.wynncraft.com");
        mc.field_71439_g = new EntityPlayerSP(new World(), new GameProfile(null, "Steve"));
        mc.field_71439_g.field_71068_ca = 5;
        minimap = new GuiMinimap(mc);
        Settings.setWorldNode(EWorldNode.CITY);
    }

    /** Draws the markers seen from there, looking that way; returns the label with this name's
     *  distance, or null. */
    private FontRenderer.Drawn marker(double x, double z, float yaw, float pitch, String name) {
        EntityPlayerSP player = mc.field_71439_g;
        player.field_70165_t = player.field_70142_S = x;
        player.field_70161_v = player.field_70136_U = z;
        player.field_70177_z = yaw;
        player.field_70125_A = pitch;
        // Clears the recorded labels first, so the search below sees only this render's labels.
        mc.field_71466_p.clearFrame();
        minimap.onRenderLast(new RenderWorldLastEvent());
        // Labels are matched by the prefix "name (", as in Detlas (0m), and the first match is
        // returned.
        return mc.field_71466_p.getDrawn().stream().filter(text -> text.text.startsWith(name + " (")).findFirst().orElse(null);
    }

    @Test
    void markersPastTheCapAreNamedOnlyWhileLookedAt() {
        // Standing at Detlas, its label reads 0m. Ternaves, 346 blocks off and past the distance
        // cap, is named only with yaw -90 and pitch 0, and it is dropped once the player looks 30
        // degrees down.
        assertEquals("Detlas (0m)", marker(469, -1582, 180, 0, "Detlas").text);
        assertEquals(null, marker(469, -1582, 180, 0, "Ternaves"), "facing north");
        assertEquals("Ternaves (346m)", marker(469, -1582, -90, 0, "Ternaves").text);
        assertEquals(null, marker(469, -1582, -90, 30, "Ternaves"), "looking down");
    }

    @Test
    void markersFadeInStepsWithDistance() {
        // The top byte of colour is the alpha, 0xFF at 346 blocks. Splitting 0.65 into eight steps
        // of 0.08125, 2300 blocks gives 1 - 2 × 0.08125 = 0.8375, which is 213 or 0xD5, and the
        // floor of 0.35 gives 89, or 0x59.
        assertEquals(0xFF, marker(469, -1582, -90, 0, "Ternaves").colour >>> 24);
        // 2300 blocks: two 500-block steps past 1000, of eight down to 0.35.
        assertEquals(0xD5, marker(469 - 2300, -1582, -90, 0, "Detlas").colour >>> 24);
        // Past 5000 the last step holds; so far off the marker stands higher, 15 degrees up.
        assertEquals(0x59, marker(469 - 6000, -1582, -90, -15, "Detlas").colour >>> 24);
    }

    @Test
    void theRenderDistanceDropsFarMarkers() {
        assertTrue(marker(469, -1582, -90, 0, "Ternaves") != null);
        // A render distance of 0.03 cuts off at about 300 blocks. That drops Ternaves at 346
        // blocks and keeps Detlas at 0.
        Settings.setRenderDistance(0.03F);
        assertTrue(marker(469, -1582, -90, 0, "Ternaves") == null, "about 300 blocks");
        assertFalse(marker(469, -1582, -90, 0, "Detlas") == null);
    }
}
