// Stand-in for Minecraft's GuiScreen: a screen over the game that gets the mouse events and typed
// keys of each tick; Escape closes it.
package net.minecraft.client.gui;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {

    private int eventButton = -1;
    private long lastMouseEvent;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    public void func_73876_c() {
    }

    /** Hands the screen each queued mouse event, then each typed key. */
    public void handleInput() {
        try {
            while (Mouse.next()) {
                func_146274_d();
            }
            while (Keyboard.next()) {
                func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Turns the current mouse event into a click, a release or a drag, in scaled coordinates. */
    public void func_146274_d() throws IOException {
        int[] at = toScreen(Mouse.getEventX(), Mouse.getEventY());
        int x = at[0];
        int y = at[1];
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            eventButton = button;
            lastMouseEvent = System.currentTimeMillis();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            eventButton = -1;
            func_146286_b(x, y, button);
        } else if (eventButton != -1 && lastMouseEvent > 0L) {
            func_146273_a(x, y, eventButton, System.currentTimeMillis() - lastMouseEvent);
        }
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) {
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    public void func_146281_b() {
    }

    public void func_146276_q_() {
        GlStateManager.verticesDrawn += 4;
    }

    /** Draws the screen with the mouse where it is now, in scaled coordinates. */
    public void drawAtMouse(float partialTicks) {
        int[] at = toScreen(Mouse.getX(), Mouse.getY());
        func_73863_a(at[0], at[1], partialTicks);
    }

    /** A point of the display (pixels, y up) in scaled screen coordinates (y down). */
    private static int[] toScreen(int displayX, int displayY) {
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution scaled = new ScaledResolution(mc);
        return new int[] {
            displayX * scaled.func_78326_a() / mc.field_71443_c,
            scaled.func_78328_b() - displayY * scaled.func_78328_b() / mc.field_71440_d - 1
        };
    }
}
