// Stand-in for Minecraft's NBTTagList, on adventure-nbt's list tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.ListBinaryTag;

public class NBTTagList extends NBTBase {

    private ListBinaryTag list;

    public NBTTagList() {
        this(ListBinaryTag.empty());
    }

    NBTTagList(ListBinaryTag list) {
        this.list = list;
    }

    @Override
    ListBinaryTag toTag() {
        return list;
    }

    public void func_74742_a(NBTBase value) {
        // Stores the value now; Minecraft stores the object itself.
        list = list.add(value.toTag());
    }

    public int func_74745_c() {
        return list.size();
    }

    public NBTTagCompound func_150305_b(int index) {
        return new NBTTagCompound(list.getCompound(index));
    }
}
