/*
 * Creates four key bindings that share one category and registers each with Forge's
 * ClientRegistry. The public static fields stay null until init runs, so it has to be called
 * before anything reads them. Calling it again creates and registers new instances.
 */
package com.peltedex.kirwynmap.input;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.registry.ClientRegistry;

public class KeyBindings
{
    public static KeyBinding keyZoomIn;
    public static KeyBinding keyZoomOut;
    public static KeyBinding keyBigMap;
    public static KeyBinding keySettings;

    public static void init() {
        // The second argument is the default key code, given as a raw integer.
        keyZoomIn = new KeyBinding("key.zoom.in", 78, "key.categories.kirwynmap");
        keyZoomOut = new KeyBinding("key.zoom.out", 74, "key.categories.kirwynmap");
        keyBigMap = new KeyBinding("key.big.toggle", 50, "key.categories.kirwynmap");
        keySettings = new KeyBinding("key.map.settings", 49, "key.categories.kirwynmap");

        ClientRegistry.registerKeyBinding(keyZoomIn);
        ClientRegistry.registerKeyBinding(keyZoomOut);
        ClientRegistry.registerKeyBinding(keyBigMap);
        ClientRegistry.registerKeyBinding(keySettings);
    }

}
