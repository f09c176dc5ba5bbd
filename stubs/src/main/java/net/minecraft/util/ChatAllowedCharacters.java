// Stand-in for Minecraft's ChatAllowedCharacters.
package net.minecraft.util;

public class ChatAllowedCharacters {

    public static boolean func_71566_a(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
