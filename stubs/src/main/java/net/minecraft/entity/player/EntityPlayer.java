// Stand-in for Minecraft's EntityPlayer: a player's name and experience level.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityPlayer extends Entity {

    public int field_71068_ca;

    public EntityPlayer(World world, GameProfile profile) {
        super(world, profile.getName());
    }

    public String getDisplayNameString() {
        return func_70005_c_();
    }

    /** The profile's id, or the offline id derived from the name. */
    public static UUID func_146094_a(GameProfile profile) {
        UUID id = profile.getId();
        if (id == null) {
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(StandardCharsets.UTF_8));
        }
        return id;
    }
}
