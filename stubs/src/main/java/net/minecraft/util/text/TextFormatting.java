// Stand-in for Minecraft's TextFormatting: only the removal of formatting codes.
package net.minecraft.util.text;

public class TextFormatting {

    public static String func_110646_a(String text) {
        return text == null ? null : text.replaceAll("\u00a7.?", "");
    }
}
