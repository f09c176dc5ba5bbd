package com.peltedex.kirwynmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.FontRenderer;

import standin.WebServer;

/**
 * The stand-in game with this mod, started in a process of its own as the README starts it and
 * driven through its standard input. The version check and the party API point at the given web
 * server.
 */
public final class GameRun implements AutoCloseable {

    public static final String MOD = "com.peltedex.kirwynmap.WynnMinimap";
    public static final String QUEST_MOD = "com.peltedex.enhancewynn.EnhancedWynn";

    private final Process process;
    private final PrintWriter in;
    private final BufferedReader out;
    private final File errors;
    private WebServer web;

    /** Starts the game in this folder with these mods (the mod alone where none are named); a
     *  web port below 0 leaves the version check and the party API at their defaults. */
    public GameRun(File gameDir, int webPort, String... mods) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path")));
        if (webPort >= 0) {
            String site = "http://127.0.0.1:" + webPort + "/";
            command.add("-Dkirwynmap.versionUrl=" + site + "WynncraftEnhanced/minimap_version.txt");
            command.add("-Dkirwynmap.apiUrl=" + site + "map/getPlayerLocation/");
        }
        command.addAll(Arrays.asList("net.minecraft.client.main.Main", "--gameDir", gameDir.getPath()));
        command.addAll(Arrays.asList(mods.length == 0 ? new String[] {MOD} : mods));
        gameDir.mkdirs();
        errors = new File(gameDir, "stderr.log");
        process = new ProcessBuilder(command).redirectError(errors).start();
        // A game that hangs is ended, so that the test fails instead of waiting for good.
        Thread limit = new Thread(() -> {
            try {
                if (!process.waitFor(3, TimeUnit.MINUTES)) {
                    process.destroyForcibly();
                }
            } catch (InterruptedException e) {
                process.destroyForcibly();
            }
        });
        limit.setDaemon(true);
        limit.start();
        in = new PrintWriter(process.getOutputStream(), true);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** The game in dir/game, its version check answered with this text by a web server on this
     *  machine that serves dir/web (where the party API's answers go too); closing the game stops it. */
    public static GameRun start(File dir, String version, String... mods) throws IOException {
        WebServer web = web(new File(dir, "web"), version);
        GameRun game = new GameRun(new File(dir, "game"), web.getPort(), mods);
        game.web = web;
        return game;
    }

    /** A web root whose version file holds this text, served on a free port of this machine. */
    public static WebServer web(File root, String version) throws IOException {
        File file = new File(root, "WynncraftEnhanced/minimap_version.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), version.getBytes(StandardCharsets.UTF_8));
        return new WebServer(0, root);
    }

    public GameRun send(String... commands) {
        for (String command : commands) {
            in.println(command);
        }
        return this;
    }

    /** Joins a Wynncraft server as a level-5 player standing there, and lets two ticks pass. */
    public GameRun enter(String name, double x, double z) {
        return send("server play.wynncraft.com", "player " + name + " " + x + " 70 " + z + " 0 0 5", "tick 2");
    }

    /** Sends show and reads the frame it prints. */
    public Frame show() throws IOException {
        send("show");
        Frame frame = new Frame();
        for (String line; (line = out.readLine()) != null; ) {
            String[] words = line.split(" ", 5);
            if (words[0].equals("screen")) {
                frame.screen = words[1];
            } else if (words[0].equals("text")) {
                frame.texts.add(new FontRenderer.Drawn(words.length > 4 ? words[4] : "", Float.parseFloat(words[1]), Float.parseFloat(words[2]),
                    (int) Long.parseLong(words[3], 16)));
            } else if (words[0].equals("texture")) {
                frame.textures.put(words[1], Integer.parseInt(words[2]));
            } else if (words[0].equals("vertices")) {
                frame.vertices = Integer.parseInt(words[1]);
                return frame;
            } else if (line.startsWith("?")) {
                throw new AssertionError("the game refused a command: " + line);
            }
        }
        throw new AssertionError("the game stopped: " + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws InterruptedException {
        send("quit");
        boolean quit = process.waitFor(20, TimeUnit.SECONDS);
        process.destroyForcibly();
        if (web != null) {
            web.stop();
        }
        if (!quit) {
            throw new AssertionError("the game did not quit");
        }
    }

    /** What a frame drew and which screen was open. */
    public static final class Frame {
        public String screen;
        public final List<FontRenderer.Drawn> texts = new ArrayList<>();
        public final Map<String, Integer> textures = new LinkedHashMap<>();
        public int vertices;

        public boolean has(String text) {
            return find(text) != null;
        }

        public FontRenderer.Drawn find(String text) {
            for (FontRenderer.Drawn drawn : texts) {
                if (drawn.text.equals(text)) {
                    return drawn;
                }
            }
            return null;
        }

        /** The last string drawn with this text: on the open screen, where one is. */
        public FontRenderer.Drawn last(String text) {
            FontRenderer.Drawn last = null;
            for (FontRenderer.Drawn drawn : texts) {
                if (drawn.text.equals(text)) {
                    last = drawn;
                }
            }
            return last;
        }

        public boolean bound(String texture) {
            return textures.containsKey(texture);
        }

        @Override
        public String toString() {
            return screen + " " + texts + " " + textures + " vertices " + vertices;
        }
    }
}
