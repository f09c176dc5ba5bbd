// Stand-in for Minecraft's FontRenderer: every character is 6 wide and formatting codes have no
// width; each string drawn in a frame is recorded with its place and colour instead of drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {

    public int field_78288_b = 9;

    /** A string drawn in the current frame. */
    public static final class Drawn {
        public final String text;
        public final float x;
        public final float y;
        public final int colour;

        public Drawn(String text, float x, float y, int colour) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.colour = colour;
        }

        @Override
        public String toString() {
            return text + "@" + x + "," + y;
        }
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> getDrawn() {
        return drawn;
    }

    public void clearFrame() {
        drawn.clear();
    }

    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                width += func_78263_a(text.charAt(i));
            }
        }
        return width;
    }

    public int func_78263_a(char c) {
        return c == '\u00a7' ? 0 : 6;
    }

    public int func_175063_a(String text, float x, float y, int colour) {
        return func_175065_a(text, x, y, colour, true);
    }

    public int func_175065_a(String text, float x, float y, int colour, boolean shadow) {
        drawn.add(new Drawn(text, x, y, colour));
        return (int) x + func_78256_a(text) + (shadow ? 1 : 0);
    }

    public int func_78276_b(String text, int x, int y, int colour) {
        return func_175065_a(text, x, y, colour, false);
    }
}
