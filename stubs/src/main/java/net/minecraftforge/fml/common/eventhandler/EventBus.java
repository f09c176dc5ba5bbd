// Stand-in for Forge's EventBus: register finds each @SubscribeEvent method with one event
// parameter, post calls those that take the event. The listeners are in the third declared field,
// a map keyed by the registered objects, where Forge 1.12's bus has them and mods read them.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static int maxID = 0;
    private final int busID = maxID++;
    private final Map<Object, List<Method>> listeners = new LinkedHashMap<>();

    public void register(Object target) {
        List<Method> methods = new ArrayList<>();
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                methods.add(method);
            }
        }
        listeners.put(target, methods);
    }

    public void post(Event event) {
        for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(listeners.entrySet())) {
            for (Method method : entry.getValue()) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("bus " + busID + ": " + method + " failed", e.getCause());
                    }
                }
            }
        }
    }
}
