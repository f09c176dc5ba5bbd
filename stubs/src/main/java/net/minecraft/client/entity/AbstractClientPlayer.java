// Stand-in for Minecraft's AbstractClientPlayer: where a player's skin texture lives, and its
// registration with the texture manager.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class AbstractClientPlayer extends EntityPlayer {

    public AbstractClientPlayer(World world, GameProfile profile) {
        super(world, profile);
    }

    /**
     * This puts the name into the path as given, unlike Minecraft, which first strips formatting
     * codes from it.
     */
    public static ResourceLocation func_110311_f(String name) {
        return new ResourceLocation("skins/" + name);
    }

    public static ThreadDownloadImageData func_110304_a(ResourceLocation resource, String name) {
        TextureManager textures = Minecraft.func_71410_x().func_110434_K();
        Object texture = textures.getTexture(resource);
        if (!(texture instanceof ThreadDownloadImageData)) {
            texture = new ThreadDownloadImageData(name);
            textures.loadTexture(resource, texture);
        }
        return (ThreadDownloadImageData) texture;
    }
}
