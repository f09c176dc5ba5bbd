// Stand-in for Forge's mod loader, on the client side: makes each named @Mod class, fills its
// @Mod.Instance and @SidedProxy fields, and calls its @Mod.EventHandler methods with pre-init,
// init and post-init, each phase for every mod in turn.
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class Loader {

    private final List<Object> mods = new ArrayList<>();

    /**
     * Loads the named classes in list order, whereas Forge finds mods by scanning and orders them
     * by their declared dependencies.
     */
    public void loadMods(List<String> classNames, File configDir) throws ReflectiveOperationException {
        for (String className : classNames) {
            Class<?> modClass = Class.forName(className);
            if (!modClass.isAnnotationPresent(Mod.class)) {
                throw new IllegalArgumentException(className + " is no @Mod class");
            }
            Object mod = modClass.getDeclaredConstructor().newInstance();
            for (Field field : modClass.getDeclaredFields()) {
                field.setAccessible(true);
                // Gives every @Mod.Instance field this mod and ignores the annotation's value,
                // which in Forge may name another mod to inject.
                if (field.isAnnotationPresent(Mod.Instance.class)) {
                    field.set(mod, mod);
                } else if (field.isAnnotationPresent(SidedProxy.class)) {
                    field.set(mod, Class.forName(field.getAnnotation(SidedProxy.class).clientSide()).getDeclaredConstructor().newInstance());
                }
            }
            mods.add(mod);
        }
        configDir.mkdirs();
        fire(new FMLPreInitializationEvent(configDir));
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
    }

    private void fire(Object event) throws IllegalAccessException {
        for (Object mod : mods) {
            for (Method method : mod.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.setAccessible(true);
                    try {
                        method.invoke(mod, event);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(mod.getClass().getName() + " failed to load", e.getCause());
                    }
                }
            }
        }
    }
}
