// Stand-in for Minecraft's TileEntitySkull. Filling a profile needs Mojang's profile service, a
// sign-in service: this plain stand-in gives the profile its offline id instead.
package net.minecraft.tileentity;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayer;

public class TileEntitySkull {

    public static GameProfile func_174884_b(GameProfile profile) {
        if (profile == null || profile.getName() == null) {
            return profile;
        }
        return new GameProfile(EntityPlayer.func_146094_a(profile), profile.getName());
    }
}
