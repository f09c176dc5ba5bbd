// Stand-in for Minecraft's NBTTagCompound, on adventure-nbt's compound tag. Missing keys read as
// 0, "" or empty tags; number getters convert any number tag. A tag put into another is put as it
// is then: later changes to it stay out of the other.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

public class NBTTagCompound extends NBTBase {

    private CompoundBinaryTag tag;

    public NBTTagCompound() {
        this(CompoundBinaryTag.empty());
    }

    NBTTagCompound(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    @Override
    CompoundBinaryTag toTag() {
        return tag;
    }

    public void func_74774_a(String key, byte value) {
        tag = tag.putByte(key, value);
    }

    public void func_74776_a(String key, float value) {
        tag = tag.putFloat(key, value);
    }

    public void func_74778_a(String key, String value) {
        tag = tag.putString(key, value);
    }

    public void func_74782_a(String key, NBTBase value) {
        tag = tag.put(key, value.toTag());
    }

    public boolean func_74764_b(String key) {
        return tag.get(key) != null;
    }

    /** Whether the key holds a tag of this type; 99 is any number. */
    public boolean func_150297_b(String key, int type) {
        BinaryTag value = tag.get(key);
        return value != null && (value.type().id() == type || type == 99 && value instanceof NumberBinaryTag);
    }

    public byte func_74771_c(String key) {
        return tag.getByte(key);
    }

    public float func_74760_g(String key) {
        return tag.getFloat(key);
    }

    public int func_74762_e(String key) {
        return tag.getInt(key);
    }

    public String func_74779_i(String key) {
        return tag.getString(key);
    }

    public NBTTagCompound func_74775_l(String key) {
        return new NBTTagCompound(tag.getCompound(key));
    }

    /** The list at the key, or an empty one where it holds no list of that element type. */
    public NBTTagList func_150295_c(String key, int type) {
        ListBinaryTag list = tag.getList(key);
        return new NBTTagList(list.elementType().id() == type ? list : ListBinaryTag.empty());
    }

    public void func_82580_o(String key) {
        tag = tag.remove(key);
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
