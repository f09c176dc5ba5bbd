// Stand-in for LWJGL 2's Keyboard: which keys are held, and the keys typed to the open screen,
// both set by the stand-in game's commands instead of a window.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class Keyboard {

    private static final Set<Integer> HELD = new HashSet<>();
    private static final Deque<int[]> EVENTS = new ArrayDeque<>();
    private static int[] event;

    public static boolean isKeyDown(int keyCode) {
        return HELD.contains(keyCode);
    }

    public static void setKeyDown(int keyCode, boolean down) {
        if (down) {
            HELD.add(keyCode);
        } else {
            HELD.remove(keyCode);
        }
    }

    /** Queues a typed key: its character and its key code. */
    public static void type(char character, int keyCode) {
        EVENTS.add(new int[] {character, keyCode});
    }

    public static boolean next() {
        event = EVENTS.poll();
        return event != null;
    }

    public static char getEventCharacter() {
        return (char) event[0];
    }

    public static int getEventKey() {
        return event[1];
    }
}
