// Stand-in for Minecraft's ResourceLocation: "domain:path", the domain "minecraft" by default.
package net.minecraft.util;

public class ResourceLocation {

    private final String domain;
    private final String path;

    public ResourceLocation(String location) {
        int colon = location.indexOf(':');
        // Case is kept here; Minecraft lowercases both parts.
        this.domain = colon > 0 ? location.substring(0, colon) : "minecraft";
        this.path = location.substring(colon + 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }
}
