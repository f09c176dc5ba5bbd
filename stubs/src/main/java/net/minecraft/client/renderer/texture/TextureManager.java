// Stand-in for Minecraft's TextureManager: records each texture bound in the frame, and holds the
// textures registered with it (the skins to download).
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureManager {

    private final List<ResourceLocation> bound = new ArrayList<>();
    private final Map<ResourceLocation, Object> registered = new HashMap<>();

    public void func_110577_a(ResourceLocation resource) {
        bound.add(resource);
    }

    public List<ResourceLocation> getBound() {
        return bound;
    }

    public void clearFrame() {
        bound.clear();
    }

    public Object getTexture(ResourceLocation resource) {
        return registered.get(resource);
    }

    public void loadTexture(ResourceLocation resource, Object texture) {
        registered.put(resource, texture);
    }
}
