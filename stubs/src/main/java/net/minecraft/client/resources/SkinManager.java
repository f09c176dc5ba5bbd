// Stand-in for Minecraft's SkinManager. Skins come from Mojang's profile service, a sign-in
// service that the stand-in has not: no profile has skin textures, and none can be loaded.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Collections;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class SkinManager {

    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> func_152788_a(GameProfile profile) {
        return Collections.emptyMap();
    }

    public ResourceLocation func_152792_a(MinecraftProfileTexture texture, MinecraftProfileTexture.Type type) {
        throw new UnsupportedOperationException("no skin textures without the profile service");
    }
}
