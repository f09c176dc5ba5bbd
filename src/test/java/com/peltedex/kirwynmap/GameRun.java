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
        in = new PrintWriter(process.getOutputStream(), true);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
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
                frame.texts.add(new Text(Float.parseFloat(words[1]), Float.parseFloat(words[2]),
                    (int) Long.parseLong(words[3], 16), words.length > 4 ? words[4] : ""));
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
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the game did not quit");
        }
    }

    /** What a frame drew and which screen was open. */
    public static final class Frame {
        public String screen;
        public final List<Text> texts = new ArrayList<>();
        public final Map<String, Integer> textures = new LinkedHashMap<>();
        public int vertices;

        public boolean has(String text) {
            return find(text) != null;
        }

        public Text find(String text) {
            for (Text drawn : texts) {
                if (drawn.text.equals(text)) {
                    return drawn;
                }
            }
            return null;
        }

        /** The last string drawn with this text: on the open screen, where one is. */
        public Text last(String text) {
            Text last = null;
            for (Text drawn : texts) {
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

    /** A string drawn, with its place and colour. */
    public static final class Text {
        public final float x;
        public final float y;
        public final int colour;
        public final String text;

        Text(float x, float y, int colour, String text) {
            this.x = x;
            this.y = y;
            this.colour = colour;
            this.text = text;
        }

        @Override
        public String toString() {
            return text + "@" + x + "," + y;
        }
    }
}
