package com.peltedex.kirwynmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.peltedex.kirwynmap.gui.GuiMinimap;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Calls WynnMinimap.operate directly against a Minecraft object built in this JVM, steering its
 * answer through setServer and the player field. The mod operates only when a player exists, the
 * player is at least level one, and the server name is a Wynncraft host, with or without a port.
 */
class OperateRulesTest {

    @TempDir
    File dir;

    @Test
    void theModOperatesOnWynncraftServersFromLevelOne() {
        Minecraft mc = new Minecraft(dir);
        mc.setServer("play.wynncraft.com");
        assertFalse(WynnMinimap.operate(), "no player yet");

        mc.field_71439_g = new EntityPlayerSP(new World(), new GameProfile(null, "Steve"));
        assertFalse(WynnMinimap.operate(), "level 0");
        mc.field_71439_g.field_71068_ca = 1;
        assertTrue(WynnMinimap.operate());

        // A port suffix and another subdomain still count. The bare domain, a name that only
        // begins with the play host's name, an unrelated host and no server at all do not count.
        mc.setServer("lobby.wynncraft.net:25565");
        assertTrue(WynnMinimap.operate());
        mc.setServer("wynncraft.com");
        assertFalse(WynnMinimap.operate());
        mc.setServer("play.wynncraft.com.evil.org");
        assertFalse(WynnMinimap.operate());
        mc.setServer("mc.example.org");
        assertFalse(WynnMinimap.operate());
        mc.setServer(null);
        assertFalse(WynnMinimap.operate());
    }

    @Test
    void theZoomIsClampedToItsBounds() {
        // setZoom clamps to the range 40 to 200: 20 is raised to 40, 250 is lowered to 200, and 90
        // is kept as it is.
        GuiMinimap.setZoom(20);
        assertEquals(40, GuiMinimap.mapZoom());
        GuiMinimap.setZoom(250);
        assertEquals(200, GuiMinimap.mapZoom());
        GuiMinimap.setZoom(90);
        assertEquals(90, GuiMinimap.mapZoom());
    }
}
