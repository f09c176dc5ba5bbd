// Stand-in for Minecraft's NBTException: Mojangson that could not be read.
package net.minecraft.nbt;

public class NBTException extends Exception {

    public NBTException(String message) {
        super(message);
    }
}
