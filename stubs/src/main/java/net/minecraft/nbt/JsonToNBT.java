// Stand-in for Minecraft's JsonToNBT: Mojangson text read by adventure-nbt's string reader.
package net.minecraft.nbt;

import java.io.IOException;

import net.kyori.adventure.nbt.TagStringIO;

public class JsonToNBT {

    public static NBTTagCompound func_180713_a(String text) throws NBTException {
        try {
            return new NBTTagCompound(TagStringIO.get().asCompound(text));
        } catch (IOException e) {
            throw new NBTException(e.getMessage());
        }
    }
}
