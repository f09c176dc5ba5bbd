// Stand-in for Minecraft's NBTBase: any NBT value, held as an adventure-nbt tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;

public abstract class NBTBase {

    abstract BinaryTag toTag();
}
