// Stand-in for Minecraft's Gui: the textured-rectangle helpers draw nothing and count four
// vertices a rectangle.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.GlStateManager;

public class Gui {

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
        GlStateManager.verticesDrawn += 4;
    }

    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height, float tileWidth, float tileHeight) {
        GlStateManager.verticesDrawn += 4;
    }
}
