// Stand-in for Minecraft's client World: the chunks within the view distance of the player are
// loaded, nothing else is.
package net.minecraft.world;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

public class World {

    /** The view distance in chunks. */
    public static final int VIEW_DISTANCE = 8;

    public boolean func_175667_e(BlockPos pos) {
        Entity player = Minecraft.func_71410_x().field_71439_g;
        if (player == null || pos.getY() < 0 || pos.getY() > 255) {
            return false;
        }
        int dx = (pos.getX() >> 4) - ((int) Math.floor(player.field_70165_t) >> 4);
        int dz = (pos.getZ() >> 4) - ((int) Math.floor(player.field_70161_v) >> 4);
        return Math.abs(dx) <= VIEW_DISTANCE && Math.abs(dz) <= VIEW_DISTANCE;
    }
}
