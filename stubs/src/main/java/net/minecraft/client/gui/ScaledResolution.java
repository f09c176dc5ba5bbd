// Stand-in for Minecraft's ScaledResolution: the display at GUI scale 2.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {

    /**
     * Minecraft instead derives the scale from the GUI-scale setting and the display size.
     */
    private static final int SCALE = 2;
    private final int width;
    private final int height;

    public ScaledResolution(Minecraft mc) {
        this.width = (mc.field_71443_c + SCALE - 1) / SCALE;
        this.height = (mc.field_71440_d + SCALE - 1) / SCALE;
    }

    public int func_78326_a() {
        return width;
    }

    public int func_78328_b() {
        return height;
    }
}
