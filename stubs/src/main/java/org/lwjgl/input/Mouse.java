// Stand-in for LWJGL 2's Mouse: a queue of mouse events made by the stand-in game's commands, in
// display pixels with y up. Taking an event moves the pointer and sets the buttons to its state.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Deque;

public class Mouse {

    private static final Deque<int[]> EVENTS = new ArrayDeque<>();
    private static final boolean[] BUTTONS = new boolean[3];
    private static int x;
    private static int y;
    private static int[] event = {0, 0, 0, 0, 0, -1, 0};

    /** Queues a move to (x, y), with a button pressed or released there (-1 for none), and a wheel turn. */
    public static void add(int toX, int toY, int button, boolean pressed, int wheel) {
        int[] last = EVENTS.isEmpty() ? new int[] {x, y} : EVENTS.peekLast();
        EVENTS.add(new int[] {toX, toY, toX - last[0], toY - last[1], wheel, button, pressed ? 1 : 0});
    }

    public static boolean next() {
        event = EVENTS.poll();
        if (event == null) {
            event = new int[] {x, y, 0, 0, 0, -1, 0};
            return false;
        }
        x = event[0];
        y = event[1];
        if (event[5] >= 0) {
            BUTTONS[event[5]] = event[6] == 1;
        }
        return true;
    }

    public static boolean isButtonDown(int button) {
        return button >= 0 && button < BUTTONS.length && BUTTONS[button];
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getEventX() {
        return event[0];
    }

    public static int getEventY() {
        return event[1];
    }

    public static int getEventDX() {
        return event[2];
    }

    public static int getEventDY() {
        return event[3];
    }

    public static int getEventDWheel() {
        return event[4];
    }

    public static int getEventButton() {
        return event[5];
    }

    public static boolean getEventButtonState() {
        return event[6] == 1;
    }
}
