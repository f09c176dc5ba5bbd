// Stand-in for Minecraft's ItemStack: an item, its count and damage, and its NBT tag.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

public class ItemStack {

    private final Item item;
    private final int count;
    private final int meta;
    private NBTTagCompound tag;

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.count = count;
        this.meta = meta;
    }

    public boolean func_77942_o() {
        return tag != null;
    }

    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return count + "x" + item + "@" + meta;
    }
}
