// Stand-in for the companion mod's quest tracker: the tracked quest's name in "quest" (null for
// none) and the quest book's pages, counted from 1. Both come from the quest-book file, read again
// on the first client tick after it changes:
// {"tracked": "<quest or null>", "pages": [{"name": "<quest>", "page": <Minecraft JSON text>}, ...]}
package com.peltedex.enhancewynn.logic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class QuestTracker {

    private String quest;
    private final File questBook;
    private long readVersion = -1L;
    private final List<String> names = new ArrayList<>();
    private final List<String> pages = new ArrayList<>();

    public QuestTracker(File questBook) {
        this.questBook = questBook;
        read();
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (questBook.lastModified() != readVersion) {
            read();
        }
    }

    private void read() {
        readVersion = questBook.lastModified();
        quest = null;
        names.clear();
        pages.clear();
        if (!questBook.isFile()) {
            return;
        }
        try (Reader in = Files.newBufferedReader(questBook.toPath(), StandardCharsets.UTF_8)) {
            JsonObject book = JsonParser.parseReader(in).getAsJsonObject();
            JsonElement tracked = book.get("tracked");
            quest = tracked == null || tracked.isJsonNull() ? null : tracked.getAsString();
            for (JsonElement entry : book.getAsJsonArray("pages")) {
                names.add(entry.getAsJsonObject().get("name").getAsString());
                pages.add(entry.getAsJsonObject().get("page").toString());
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("quest book " + questBook + " unreadable: " + e);
        }
    }

    public int findQuest(String name) {
        int index = names.indexOf(name);
        return index < 0 ? -1 : index + 1;
    }

    public String getPage(int page) {
        return page >= 1 && page <= pages.size() ? pages.get(page - 1) : null;
    }

    public String getQuestName(int page) {
        return page >= 1 && page <= names.size() ? names.get(page - 1) : null;
    }
}
