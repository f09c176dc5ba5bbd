// Stand-in for Forge's Constants: the NBT type ids the mod names.
package net.minecraftforge.common.util;

public class Constants {

    public static class NBT {
        public static final int TAG_BYTE = 1;
        public static final int TAG_FLOAT = 5;
    }
}
