// Stand-in for Minecraft's entry point: a small game that loads the mods named on its command
// line as Forge does, then runs a tick and a frame every 50 ms of real time, taking typed commands
// from standard input between ticks. The display is 1920x1080 at GUI scale 2 (screens are 960x540).
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Session;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Loader;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Main {

    static final String USAGE = "commands: server [address] | player <name> <x> <y> <z> [yaw] [pitch] [level]"
        + " | tick [n] | hold <keyCode> <ticks> | key <keyCode> | type <text> | click <x> <y> [button]"
        + " | drag <x1> <y1> <x2> <y2> | wheel <n> | show | quit";

    private final Minecraft mc;
    private final PrintStream out;
    /** What to do before each of the coming ticks, one entry a tick. */
    private final Deque<Runnable> plan = new ArrayDeque<>();

    public Main(File gameDir, List<String> modClasses, PrintStream out) throws ReflectiveOperationException {
        this.mc = new Minecraft(gameDir);
        this.out = out;
        new Loader().loadMods(modClasses, new File(mc.gameDir, "config"));
    }

    public static void main(String[] args) throws Exception {
        File gameDir = new File(".");
        List<String> mods = new ArrayList<>();
        // Every argument but --gameDir and its value is taken as a mod class to load, where
        // Minecraft's Main reads named options such as --username and --version and Forge finds
        // mods itself in the mods folder.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) {
                gameDir = new File(args[++i]);
            } else {
                mods.add(args[i]);
            }
        }
        Main game = new Main(gameDir, mods, System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        game.run(lines);
        // Mods may leave threads of their own running, as they would in the real game.
        System.exit(0);
    }

    /** Ticks until quit, running the commands that wait whenever the last one is done. */
    public void run(BlockingQueue<String> lines) throws InterruptedException {
        long next = System.currentTimeMillis();
        while (true) {
            while (plan.isEmpty() && !lines.isEmpty()) {
                if (!command(lines.take())) {
                    return;
                }
            }
            Runnable before = plan.poll();
            if (before != null) {
                before.run();
            }
            // One frame follows each tick here, where the real client renders frames as fast as it
            // can, apart from its ticks.
            mc.runTick();
            mc.renderFrame();
            next += 50;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            } else {
                // Time lost to a slow tick is dropped here, where the real client's timer runs
                // extra ticks, up to ten a frame, to catch up.
                next = System.currentTimeMillis();
            }
        }
    }

    /** Runs one command line; false once the game is to quit. */
    public boolean command(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "quit":
                    return false;
                case "server":
                    mc.setServer(words.length > 1 ? words[1] : null);
                    break;
                case "player":
                    player(words);
                    break;
                case "tick":
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        plan.add(() -> { });
                    }
                    break;
                case "hold":
                    int keyCode = Integer.parseInt(words[1]);
                    plan.add(() -> Keyboard.setKeyDown(keyCode, true));
                    for (int i = Integer.parseInt(words[2]); i > 1; i--) {
                        plan.add(() -> { });
                    }
                    plan.add(() -> Keyboard.setKeyDown(keyCode, false));
                    break;
                case "key":
                    int key = Integer.parseInt(words[1]);
                    plan.add(() -> Keyboard.type((char) 0, key));
                    break;
                case "type":
                    String text = line.trim().substring(4).trim();
                    plan.add(() -> text.chars().forEach(c -> Keyboard.type((char) c, 0)));
                    break;
                case "click":
                    int x = displayX(Integer.parseInt(words[1]));
                    int y = displayY(Integer.parseInt(words[2]));
                    int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                    plan.add(() -> {
                        Mouse.add(x, y, -1, false, 0);
                        Mouse.add(x, y, button, true, 0);
                        Mouse.add(x, y, button, false, 0);
                    });
                    break;
                case "drag":
                    drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                    break;
                case "wheel":
                    int turn = Integer.parseInt(words[1]) * 120;
                    plan.add(() -> Mouse.add(Mouse.getX(), Mouse.getY(), -1, false, turn));
                    break;
                case "show":
                    show();
                    break;
                default:
                    out.println("? " + USAGE);
            }
        } catch (RuntimeException e) {
            out.println("? " + e + "; " + USAGE);
        }
        return true;
    }

    private void player(String[] words) {
        String name = words[1];
        EntityPlayerSP player = mc.field_71439_g;
        if (player == null || !player.func_70005_c_().equals(name)) {
            player = new EntityPlayerSP(new World(), new GameProfile(null, name));
            mc.field_71439_g = player;
            mc.setSession(new Session(name));
        }
        player.field_70165_t = Double.parseDouble(words[2]);
        player.field_70163_u = Double.parseDouble(words[3]);
        player.field_70161_v = Double.parseDouble(words[4]);
        if (words.length > 5) {
            player.field_70177_z = Float.parseFloat(words[5]);
        }
        if (words.length > 6) {
            player.field_70125_A = Float.parseFloat(words[6]);
        }
        if (words.length > 7) {
            player.field_71068_ca = Integer.parseInt(words[7]);
        }
    }

    /** A press at the start, the pointer moving there to the end over four ticks, a release. */
    private void drag(int x1, int y1, int x2, int y2) {
        plan.add(() -> {
            Mouse.add(displayX(x1), displayY(y1), -1, false, 0);
            Mouse.add(displayX(x1), displayY(y1), 0, true, 0);
        });
        for (int step = 1; step <= 4; step++) {
            int x = displayX(x1 + (x2 - x1) * step / 4);
            int y = displayY(y1 + (y2 - y1) * step / 4);
            plan.add(() -> Mouse.add(x, y, -1, false, 0));
        }
        plan.add(() -> Mouse.add(displayX(x2), displayY(y2), 0, false, 0));
    }

    private int displayX(int screenX) {
        return screenX * mc.field_71443_c / new ScaledResolution(mc).func_78326_a();
    }

    private int displayY(int screenY) {
        return mc.field_71440_d - 1 - screenY * mc.field_71440_d / new ScaledResolution(mc).func_78328_b();
    }

    /** Prints the open screen and what the last frame drew: strings, textures bound, vertices. */
    private void show() {
        out.println("frame " + mc.getTicks());
        out.println("screen " + (mc.field_71462_r == null ? "none" : mc.field_71462_r.getClass().getName()));
        for (FontRenderer.Drawn text : mc.field_71466_p.getDrawn()) {
            out.printf("text %.1f %.1f %08X %s%n", text.x, text.y, text.colour, text.text);
        }
        Map<ResourceLocation, Integer> textures = new LinkedHashMap<>();
        for (ResourceLocation texture : mc.func_110434_K().getBound()) {
            textures.merge(texture, 1, Integer::sum);
        }
        textures.forEach((texture, count) -> out.println("texture " + texture + " " + count));
        out.println("vertices " + GlStateManager.verticesDrawn);
        out.flush();
    }
}
