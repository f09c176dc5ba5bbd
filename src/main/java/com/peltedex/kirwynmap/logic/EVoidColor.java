/*
 * Selectable colors, each holding display text plus red, green, blue and alpha floats in the 0..1
 * range.
 */
package com.peltedex.kirwynmap.logic;

public enum EVoidColor
{

    BLUE        ("Blue",        0.0f, 0.0f, 1.0f),
    LIGHTBLUE   ("Light blue",  0.0f, 0.5f, 0.9f),
    BLACK       ("Black",       0.0f, 0.0f, 0.0f),
    GRAY        ("Gray",        0.6f, 0.6f, 0.6f),
    /**
     * The only entry with alpha below 1; the four-argument constructor gives the others 1.0.
     */
    TRANSPARENT ("None",        0.0f, 0.0f, 0.0f, 0.325f);

    private String text;
    private float r, g, b, a;

    private EVoidColor(String text, float r, float g, float b) {
        this(text, r, g, b, 1.0f);
    }

    private EVoidColor(String text, float r, float g, float b, float a) {
        this.text = text;
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public String getText() {
        return text;
    }

    public float red() { return r; }

    public float green() { return g; }

    public float blue() { return b; }

    public float alpha() { return a; }
    /**
     * Counts the entries before this one in values(), so BLACK gives 2. LIGHTBLUE's position is
     * returned only if the walk ran past the end.
     */
    public int index() {
        int count = 0;
        EVoidColor[] vals = values();
        int len = vals.length;
        int fallback = 0;

        for (EVoidColor node : vals) {
            if (node == this) break;
            if (node == LIGHTBLUE) fallback = count;
            ++count;
        }

        return count >= len ? fallback : count;
    }
}
