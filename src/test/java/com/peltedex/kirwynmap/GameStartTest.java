/*
 * Loads the mod inside this JVM rather than through GameRun's separate process, so the test can
 * read the mod's static fields and the event bus afterwards. It points the version check at a
 * local web server, builds the game in a temporary folder, and then checks four things: the config
 * folder, the mod instance and proxy, the key bindings, and the listeners in the order they were
 * registered.
 */
package com.peltedex.kirwynmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltedex.kirwynmap.gui.GuiMinimap;
import com.peltedex.kirwynmap.gui.Outdated;
import com.peltedex.kirwynmap.proxy.ClientProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebServer;

class GameStartTest {

    @TempDir
    File dir;

    @Test
    void theStandInGameLoadsTheMod() throws Exception {
        WebServer web = GameRun.web(new File(dir, "web"), "1.2");
        // Set before Main is constructed, so the address is already in place when the game and the
        // mod start; it stays set for the rest of this JVM.
        System.setProperty("kirwynmap.versionUrl", "http://127.0.0.1:" + web.getPort() + "/WynncraftEnhanced/minimap_version.txt");
        File game = new File(dir, "game");

        new Main(game, Collections.singletonList(GameRun.MOD), System.out);

        assertTrue(new File(game, "config/WynncraftMinimapMod").isDirectory());
        assertTrue(WynnMinimap.instance != null && WynnMinimap.proxy instanceof ClientProxy);
        // Compared as lists, so both the key codes and their order must match.
        assertEquals(Arrays.asList(78, 74, 50, 49), ClientRegistry.getKeyBindings().stream()
            .map(KeyBinding::func_151463_i).collect(Collectors.toList()));
        // Takes the bus class's third declared field by position, so any change in that class's
        // field order breaks this test. Its value is read as a map whose keys are the registered
        // listener objects.
        Field listeners = MinecraftForge.EVENT_BUS.getClass().getDeclaredFields()[2];
        listeners.setAccessible(true);
        List<Class<?>> handlers = ((Map<?, ?>) listeners.get(MinecraftForge.EVENT_BUS)).keySet().stream()
            .map(Object::getClass).collect(Collectors.toList());
        // Comparing the key classes as a list requires the map to keep its insertion order and the
        // three handlers to be registered in exactly this order.
        assertEquals(Arrays.asList(BlockedHandler.class, Outdated.class, GuiMinimap.class), handlers);
        web.stop();
    }
}
