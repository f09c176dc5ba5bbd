// Stand-in for Minecraft's ITextComponent: text in Minecraft's JSON chat format ("text", "extra",
// colours and styles), read with Gson, and its formatted form: each piece of text behind its style's
// formatting codes and followed by a reset.
package net.minecraft.util.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

public interface ITextComponent {

    String func_150254_d();

    class Serializer {

        private static final List<String> COLOURS = Arrays.asList("black", "dark_blue", "dark_green",
            "dark_aqua", "dark_red", "dark_purple", "gold", "gray", "dark_gray", "blue", "green", "aqua",
            "red", "light_purple", "yellow", "white");
        private static final String[][] STYLES = {
            {"obfuscated", "k"}, {"bold", "l"}, {"strikethrough", "m"}, {"underlined", "n"}, {"italic", "o"}
        };

        public static ITextComponent func_150699_a(String json) {
            StringBuilder formatted = new StringBuilder();
            append(JsonParser.parseString(json), "", "", formatted);
            String text = formatted.toString();
            return () -> text;
        }

        /** A string is text; an array is its first element followed by the rest; an object has its
         *  own text and style, handed down to its "extra" pieces. */
        private static void append(JsonElement element, String colour, String styles, StringBuilder out) {
            if (element.isJsonPrimitive()) {
                appendText(element.getAsString(), colour, styles, out);
            } else if (element.isJsonArray()) {
                for (JsonElement part : element.getAsJsonArray()) {
                    append(part, colour, styles, out);
                }
            } else if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("color") && COLOURS.contains(object.get("color").getAsString())) {
                    colour = "\u00a7" + Integer.toHexString(COLOURS.indexOf(object.get("color").getAsString()));
                }
                for (String[] style : STYLES) {
                    if (object.has(style[0])) {
                        styles = styles.replace("\u00a7" + style[1], "");
                        if (object.get(style[0]).getAsBoolean()) {
                            styles += "\u00a7" + style[1];
                        }
                    }
                }
                appendText(object.has("text") ? object.get("text").getAsString() : "", colour, styles, out);
                if (object.has("extra")) {
                    append(object.get("extra"), colour, styles, out);
                }
            }
        }

        private static void appendText(String text, String colour, String styles, StringBuilder out) {
            if (!text.isEmpty()) {
                out.append(colour).append(styles).append(text).append("\u00a7r");
            }
        }
    }
}
