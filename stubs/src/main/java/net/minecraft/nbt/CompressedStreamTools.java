// Stand-in for Minecraft's CompressedStreamTools: gzip-compressed binary NBT files, written and
// read by adventure-nbt.
package net.minecraft.nbt;

import java.io.File;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;

public class CompressedStreamTools {

    public static void func_74795_b(NBTTagCompound tag, File file) throws IOException {
        BinaryTagIO.writer().write(tag.toTag(), file.toPath(), BinaryTagIO.Compression.GZIP);
    }

    public static NBTTagCompound func_74797_a(File file) throws IOException {
        return new NBTTagCompound(BinaryTagIO.unlimitedReader().read(file.toPath(), BinaryTagIO.Compression.GZIP));
    }
}
