// Stand-in for Minecraft 1.12.2's client (net.minecraft.client.Minecraft): the one instance with
// the player, the open screen and the 1920x1080 display, and the stand-in game's tick and frame.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.profiler.Profiler;
import net.minecraft.util.Session;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft {

    private static Minecraft instance;

    public EntityPlayerSP field_71439_g;
    public final Profiler field_71424_I = new Profiler();
    public final TextureManager field_71446_o = new TextureManager();
    public final FontRenderer field_71466_p = new FontRenderer();
    public GuiScreen field_71462_r;
    public final GameSettings field_71474_y = new GameSettings();
    /**
     * Fixed at 1920 by 1080 here; Minecraft takes the display size from its launch settings and
     * window.
     */
    public int field_71443_c = 1920;
    public int field_71440_d = 1080;

    /** The game's folder: mods get its config folder. */
    public final File gameDir;
    private ServerData currentServerData;
    private Session session = new Session("Player");
    private final SkinManager skinManager = new SkinManager();
    private int ticks;

    public Minecraft(File gameDir) {
        this.gameDir = gameDir;
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public ServerData func_147104_D() {
        return currentServerData;
    }

    /** Joins the server at this address; null or empty leaves. */
    public void setServer(String address) {
        currentServerData = address == null || address.isEmpty() ? null : new ServerData(address);
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * This stub only swaps the field and tells the old screen it closed. Minecraft also posts
     * Forge's GuiOpenEvent, shows another screen for null in some states, and sets up the new
     * screen with setWorldAndResolution.
     */
    public void func_147108_a(GuiScreen screen) {
        GuiScreen old = field_71462_r;
        field_71462_r = screen;
        if (old != null) {
            old.func_146281_b();
        }
    }

    /**
     * Always the player here; Minecraft returns its render view entity, which can be another
     * entity.
     */
    public Entity func_175606_aa() {
        return field_71439_g;
    }

    /** Frames are drawn halfway between two ticks. */
    public float func_184121_ak() {
        return 0.5F;
    }

    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    public Session func_110432_I() {
        return session;
    }

    public SkinManager func_152342_ad() {
        return skinManager;
    }

    public int getTicks() {
        return ticks;
    }

    /** One client tick: the open screen's input and update between the START and END events. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71462_r != null) {
            field_71462_r.handleInput();
        }
        if (field_71462_r != null) {
            field_71462_r.func_73876_c();
        }
        if (field_71439_g != null) {
            field_71439_g.onUpdate();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        ticks++;
    }

    private static final RenderGameOverlayEvent.ElementType[] HUD = {
        RenderGameOverlayEvent.ElementType.CROSSHAIRS, RenderGameOverlayEvent.ElementType.HEALTH,
        RenderGameOverlayEvent.ElementType.FOOD, RenderGameOverlayEvent.ElementType.HOTBAR,
        RenderGameOverlayEvent.ElementType.EXPERIENCE, RenderGameOverlayEvent.ElementType.TEXT,
        RenderGameOverlayEvent.ElementType.CHAT
    };

    /** One frame: the world and the HUD while in a world, then the open screen. */
    public void renderFrame() {
        field_71466_p.clearFrame();
        field_71446_o.clearFrame();
        GlStateManager.verticesDrawn = 0;
        if (field_71439_g != null) {
            MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(RenderGameOverlayEvent.ElementType.ALL));
            for (RenderGameOverlayEvent.ElementType type : HUD) {
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(type));
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(type));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        }
        if (field_71462_r != null) {
            field_71462_r.drawAtMouse(0.5F);
        }
    }
}
