// Stand-in for Minecraft's NBTUtil: a game profile as NBT ("Name", "Id") and back.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class NBTUtil {

    public static NBTTagCompound func_180708_a(NBTTagCompound tag, GameProfile profile) {
        if (profile.getName() != null) {
            tag.func_74778_a("Name", profile.getName());
        }
        if (profile.getId() != null) {
            tag.func_74778_a("Id", profile.getId().toString());
        }
        return tag;
    }

    public static GameProfile func_152459_a(NBTTagCompound tag) {
        String name = tag.func_150297_b("Name", 8) ? tag.func_74779_i("Name") : null;
        // A malformed Id throws here; Minecraft reads it as no id.
        UUID id = tag.func_150297_b("Id", 8) ? UUID.fromString(tag.func_74779_i("Id")) : null;
        return name == null && id == null ? null : new GameProfile(id, name);
    }
}
