// Stand-in for Forge's ClientRegistry: the key bindings mods register.
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {

    private static final List<KeyBinding> KEY_BINDINGS = new ArrayList<>();

    /**
     * Keeps the binding in this list, whereas Forge adds it to the game settings.
     */
    public static void registerKeyBinding(KeyBinding binding) {
        KEY_BINDINGS.add(binding);
    }

    public static List<KeyBinding> getKeyBindings() {
        return KEY_BINDINGS;
    }
}
