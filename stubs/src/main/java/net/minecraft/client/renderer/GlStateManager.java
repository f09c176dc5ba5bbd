// Stand-in for Minecraft's GlStateManager: the GL state calls do nothing; the vertices given
// between glBegin and glEnd are counted for the frame.
package net.minecraft.client.renderer;

public class GlStateManager {

    /** Vertices drawn in the current frame, by this class, Gui's helpers and the Tessellator. */
    public static int verticesDrawn;
    private static boolean begun;

    public enum SourceFactor { SRC_ALPHA, ONE, ZERO }

    public enum DestFactor { ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR, ZERO }

    public static void func_187447_r(int mode) {
        begun = true;
    }

    public static void func_187437_J() {
        begun = false;
    }

    /**
     * Counts the vertex instead of passing it to OpenGL; a vertex outside a begin/end pair is not
     * counted.
     */
    public static void func_187435_e(float x, float y, float z) {
        if (begun) {
            verticesDrawn++;
        }
    }

    /**
     * These are empty here; Minecraft's versions track and change OpenGL state.
     */
    public static void func_179094_E() { }
    public static void func_179121_F() { }
    public static void func_179096_D() { }
    public static void func_179109_b(float x, float y, float z) { }
    public static void func_179137_b(double x, double y, double z) { }
    public static void func_179114_b(float angle, float x, float y, float z) { }
    public static void func_179152_a(float x, float y, float z) { }
    public static void func_179131_c(float red, float green, float blue, float alpha) { }
    public static void func_179124_c(float red, float green, float blue) { }
    public static void func_179144_i(int texture) { }
    public static void func_179129_p() { }
    public static void func_179089_o() { }
    public static void func_179141_d() { }
    public static void func_179118_c() { }
    public static void func_179147_l() { }
    public static void func_179084_k() { }
    public static void func_179097_i() { }
    public static void func_179126_j() { }
    public static void func_179132_a(boolean flag) { }
    public static void func_179140_f() { }
    public static void func_179145_e() { }
    public static void func_187426_b(float u, float v) { }
    public static void func_187432_a(float x, float y, float z) { }
    public static void func_187428_a(SourceFactor srcColor, DestFactor dstColor, SourceFactor srcAlpha, DestFactor dstAlpha) { }
}
