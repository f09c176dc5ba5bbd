// Stand-in for Minecraft's MathHelper.
package net.minecraft.util.math;

public class MathHelper {

    public static final float field_180189_a = (float) Math.sqrt(2.0D);

    public static float func_76129_c(float value) {
        return (float) Math.sqrt(value);
    }

    public static int func_76141_d(float value) {
        return (int) Math.floor(value);
    }

    public static float func_76135_e(float value) {
        // Math.abs turns -0.0 into 0.0, unlike Minecraft, which returns -0.0.
        return Math.abs(value);
    }

    public static float func_76131_a(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
