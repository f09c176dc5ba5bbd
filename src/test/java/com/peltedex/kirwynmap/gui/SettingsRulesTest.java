package com.peltedex.kirwynmap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltedex.kirwynmap.logic.EQuestTracking;
import com.peltedex.kirwynmap.logic.EVoidColor;
import com.peltedex.kirwynmap.logic.EWorldNode;
import com.peltedex.kirwynmap.logic.Settings;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the settings screen and the Settings store inside this JVM. Clicks and drags go straight
 * to GuiSettings' mouse handlers as pixel coordinates, and a hand-written NBT file checks how load
 * treats each tag type. Settings is reached through static calls, so a value set in one step is
 * read back in the next.
 */
class SettingsRulesTest {

    @TempDir
    File dir;

    @Test
    void clicksHitTheButtonsAndSlidersOfTheShownPage() throws Exception {
        GuiSettings screen = new GuiSettings(new Minecraft(dir));
        // One frame is drawn before the page checks and the clicks, which rely on the layout of
        // the shown page.
        screen.func_73863_a(0, 0, 0F);
        // With a single page, next and previous both stay at page 0 and neither is available.
        assertEquals(1, screen.getPages());
        assertEquals(0, screen.nextPage());
        assertEquals(0, screen.prevPage());
        assertFalse(screen.hasNextPage() || screen.hasPrevPage());

        // The Rotate Player button spans x 490 to 569 and y 180 to 199.
        for (int[] miss : new int[][] {{489, 185}, {570, 185}, {500, 179}, {500, 200}}) {
            // Each miss lies one pixel outside one edge of the button. None of them toggles it, so
            // the bounds 490 to 569 and 180 to 199 are inclusive.
            screen.func_73864_a(miss[0], miss[1], 0);
        }
        assertFalse(Settings.getRotatePlayer());
        // The opposite corner, 569 and 199, is inside the button, so the toggle turns on.
        screen.func_73864_a(569, 199, 0);
        assertTrue(Settings.getRotatePlayer());
        // A press with button 1 on the top-left corner does not toggle it back off.
        screen.func_73864_a(490, 180, 1);
        assertTrue(Settings.getRotatePlayer(), "only the left button");

        // The Map Size slider: 490 is 0 and 569 is 1; a drag within 100 ms of the press is ignored.
        screen.func_73864_a(490, 225, 0);
        // Pressing at the slider's left end sets the value to 0.
        assertEquals(0F, Settings.getMapSize());
        // A drag 50 ms after the press is ignored. At 150 ms the drag applies, and x 600, past the
        // right end, clamps to 1.
        screen.func_146273_a(600, 225, 0, 50);
        assertEquals(0F, Settings.getMapSize());
        screen.func_146273_a(600, 225, 0, 150);
        assertEquals(1F, Settings.getMapSize());
        // After the release, a drag to 529, about halfway along, changes nothing.
        screen.func_146286_b(600, 225, 0);
        screen.func_146273_a(529, 225, 0, 300);
        assertEquals(1F, Settings.getMapSize(), "released");
        // A press beside every control leaves later drags without effect.
        screen.func_73864_a(100, 225, 0);
        // The press at x 100 hits no control, so this drag has no slider to move.
        screen.func_146273_a(529, 225, 0, 300);
        assertEquals(1F, Settings.getMapSize());
    }

    @Test
    void settingsAreClampedAndLoadedByType() throws Exception {
        // The setters clamp their input. Map size and icon scale are kept within 0 to 1. A
        // distance cap of 5 becomes the top, 40m, and a quest distance of -3 becomes the bottom,
        // 1m.
        Settings.setMapSize(-1F);
        assertEquals(0F, Settings.getMapSize());
        Settings.setIconScale(2F);
        assertEquals(1F, Settings.getIconScale());
        Settings.setDistanceCap(5F);
        assertEquals(40F, Settings.getDistanceCapMeters());
        Settings.setQuestsWorldDistance(-3F);
        assertEquals(1F, Settings.getQuestsWorldDistanceMeters());

        // Each value is written with its own tag type: size and rotate as floats, the enum ids as
        // bytes, and slim as a string.
        NBTTagCompound data = new NBTTagCompound();
        data.func_74776_a("size", 3F);
        data.func_74776_a("rotate", 1F);
        data.func_74774_a("worldnode", (byte) 3);
        data.func_74774_a("quest", (byte) 7);
        data.func_74774_a("voidcolor", (byte) 4);
        data.func_74778_a("slim", "0.5");
        NBTTagCompound file = new NBTTagCompound();
        file.func_74782_a("data", data);
        CompressedStreamTools.func_74795_b(file, new File(dir, "worldmapsettings.dat"));
        // Set to ALL before loading, so the test can see that load replaces it.
        Settings.setQuestTracker(EQuestTracking.ALL);

        // Size 3 is clamped to 1. Rotate, stored as a float, is skipped and stays false. Slim,
        // stored as a string, is not taken and reads 0. Worldnode 3 and voidcolor 4 load as ALL
        // and TRANSPARENT. Quest id 7 is unknown, so it falls back to TRACKED instead of keeping
        // ALL.
        Settings.load(dir);
        assertEquals(1F, Settings.getMapSize());
        assertFalse(Settings.getRotatePlayer(), "a float where a byte belongs is passed over");
        assertEquals(0F, Settings.getBorderSlim());
        assertEquals(EWorldNode.ALL, Settings.getWorldNode());
        assertEquals(EQuestTracking.TRACKED, Settings.getQuestTracker(), "an unknown id");
        assertEquals(EVoidColor.TRANSPARENT, Settings.getVoidColor());
    }
}
