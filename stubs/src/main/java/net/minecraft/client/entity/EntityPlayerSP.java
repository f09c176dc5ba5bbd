// Stand-in for Minecraft's EntityPlayerSP: the player of this client.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {

    public EntityPlayerSP(World world, GameProfile profile) {
        super(world, profile);
    }
}
