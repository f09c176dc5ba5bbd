// Stand-in for Minecraft's Entity: a named body with its position, last tick's position and look.
package net.minecraft.entity;

import net.minecraft.world.World;

public class Entity {

    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70177_z;
    public float field_70125_A;
    public World field_70170_p;
    private final String name;
    private boolean outsideBorder;

    public Entity(World world, String name) {
        this.field_70170_p = world;
        this.name = name;
    }

    public String func_70005_c_() {
        return name;
    }

    /** The stand-in world has no light: full daylight everywhere. */
    public float func_70013_c() {
        return 1.0F;
    }

    public void func_174821_h(boolean outsideBorder) {
        this.outsideBorder = outsideBorder;
    }

    /** A tick starts from where the entity stands: the last tick's position catches up. */
    public void onUpdate() {
        field_70142_S = field_70165_t;
        field_70137_T = field_70163_u;
        field_70136_U = field_70161_v;
    }
}
