/*
 * Polls a web endpoint on a background thread for the local player's position and party, and
 * publishes the outcome through PartyMember.setPartyMembers. run spins while the volatile active
 * flag is set, adding elapsed milliseconds to tick and fetching whenever it reaches 7500; failures
 * push tick negative to delay the next fetch. updatePartyMembers downloads the text, wraps it in a
 * players list, strips quotes from keys so JsonToNBT can read it, and collects complete entries
 * with unique names. active() must be called before run starts or the loop exits at once;
 * inactive() ends the loop and clears the members.
 */
package com.peltedex.kirwynmap.logic;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ApiManager implements Runnable
{

    private Minecraft mc;

    public ApiManager(Minecraft mcIn) {
        this.mc = mcIn;
    }

    private long lastMilli = -1;
    /**
     * Returns the milliseconds since the previous call. The first call after a reset only records
     * the time and returns 0, so time before activation is never counted.
     */
    private int delta() {
        long milli = System.currentTimeMillis();
        if (lastMilli == -1) {
            lastMilli = milli;
            return 0;
        }
        int delta = (int)(milli - lastMilli);
        lastMilli = milli;
        return delta;
    }

    private volatile boolean active = false;

    /**
     * Resetting tick and lastMilli makes the first fetch come a full interval after run starts
     * counting.
     */
    public void active() {
        this.active = true;
        this.tick = 0;
        this.lastMilli = -1;
    }

    public void inactive() {
        this.active = false;
        PartyMember.setPartyMembers(null);
    }

    private int tick = 0;
    private final int interval = 7500;
    public void run() {

        while (active) {
            tick += delta();
            if (tick >= interval) {
                while(tick >= interval) tick -= interval;
                ApiResult result = updatePartyMembers();

                // Back off longer depending on the kind of failure
                if (result.isInvalid()) {
                    // An invalid result waits 15 extra intervals (112500 ms), a web error 10 and a
                    // parse error 5 (37500 ms).
                    tick -= interval * 15;
                    continue;
                } else if (result.isWebError()) {
                    // With tick at 100 after wrapping, a web error leaves -74900, so the next
                    // fetch comes about 82400 ms later.
                    tick -= interval * 10;
                    continue;
                } else if (result.isParseError()) {
                    tick -= interval * 5;
                    continue;
                }

                PartyMember[] members = result.getResult();
                if (members == null)
                    members = new PartyMember[0];

                // Each successful fetch replaces the published list, even with an empty one.
                PartyMember.setPartyMembers(members);
            }
        }

        // Reached once active goes false. The list is cleared again here because a fetch that
        // finished after inactive() ran would otherwise leave members published.
        PartyMember.setPartyMembers(null);
    }

    private ApiResult updatePartyMembers() {

        String json = null;
        try {
            // The kirwynmap.apiUrl system property can override the default endpoint. The string
            // from the client call is appended with no separator.
            URL url = new URL(System.getProperty("kirwynmap.apiUrl", "https://api.wynncraft.com/map/getPlayerLocation/") + mc.func_110432_I().func_111285_a());
            Scanner s = new Scanner(url.openStream());
            StringBuilder sb = new StringBuilder();
            while (s.hasNext()) sb.append(s.next());
            s.close();
            json = sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new ApiResult(false);
        } catch (IOException e) {
            // IOException messages containing "429" are not printed, but any I/O failure still
            // counts as a web error.
            if (e.getMessage() == null || !e.getMessage().contains("429")) e.printStackTrace();
            return new ApiResult(false);
        }
        if (json == null) return new ApiResult(false);
        // The wrapper gives the reply a top-level compound with a players list, so a single object
        // or comma-separated objects both parse as list entries.
        json = "{\"players\":[" + json + "]}";

        // Drop quotes that don't follow a colon (e.g. around keys) so JsonToNBT can parse it
        char[] chars = json.toCharArray();
        boolean quoteMode = false;
        boolean preQuote = false;
        boolean escape = false;
        boolean add = false;
        StringBuilder newJson = new StringBuilder();
        char c = ' ';
        // Appending lags one step behind: each iteration first writes the previous character
        // unless add was cleared. pos runs one past the end so the last character is flushed.
        for (int pos = 0; pos <= chars.length; ) {
            if (add) newJson.append(c);
            add = true;
            if (pos == chars.length) break;
            c = chars[pos];
            // A backslash toggles escape, and the character after it skips the quote check, so an
            // escaped quote is copied and neither opens nor closes a string. A double backslash
            // cancels itself.
            if (c == '\\') {
                escape = !escape;
                pos++;
                continue;
            } else {
                if (escape) {
                    escape = false;
                    pos++;
                    continue;
                }
            }
            if (c == '"') {
                if (quoteMode) {
                    quoteMode = false;
                    // preQuote is set at the opening quote and also decides the closing one, so
                    // quotes are dropped or kept in pairs.
                    if (preQuote) {
                        add = false;
                    }
                    pos++;
                    continue;
                } else {
                    quoteMode = true;
                    // pos - 1 is always valid because the wrapper makes the first character '{'.
                    // For example, {"name":"Bob"} becomes {name:"Bob"}. Only a quote right after a
                    // colon survives, so quoted strings inside arrays lose their quotes too.
                    preQuote = chars[pos - 1] != ':';
                    if (preQuote) {
                        add = false;
                    }
                    pos++;
                    continue;
                }
            }
            pos++;
        }
        json = newJson.toString();

        List<PartyMember> members = new ArrayList<>();
        Set<String> memberNames = new HashSet<>();

        String name = null;
        int x = 0, y = 0, z = 0;
        float health = 0, maxHealth = 0;
        // Fields keep their values from the previous entry. Only name, x and z are required, and a
        // missing one sets complete to false.
        boolean complete = true;

        try {
            // Each top-level entry is read first, then its party list, both under the same field
            // rules.
            NBTTagCompound tag = JsonToNBT.func_180713_a(json);
            if (tag.func_74764_b("players")) {
                NBTTagList playerList = tag.func_150295_c("players", 10);
                int playerCount = playerList.func_74745_c();
                for (int j = 0; j < playerCount; ++j) {
                    NBTTagCompound playerTag = playerList.func_150305_b(j);
                    {
                        complete = true;
                        if (playerTag.func_74764_b("name")) name = playerTag.func_74779_i("name"); else complete = false;
                        if (playerTag.func_74764_b("x")) x = playerTag.func_74762_e("x"); else complete = false;
                        if (playerTag.func_74764_b("y")) y = playerTag.func_74762_e("y");
                        if (playerTag.func_74764_b("z")) z = playerTag.func_74762_e("z"); else complete = false;
                        if (playerTag.func_74764_b("health")) health = playerTag.func_74760_g("health");
                        if (playerTag.func_74764_b("maxHealth")) maxHealth = playerTag.func_74760_g("maxHealth");
                        // The name set keeps only the first complete entry for each name, so a
                        // player who also appears in their own party list is added once.
                        if (complete && !memberNames.contains(name)) {
                            PartyMember member = new PartyMember(x, z, name);
                            members.add(member);
                            memberNames.add(name);
                        }
                    }

                    if (playerTag.func_74764_b("party")) {
                        NBTTagList list = playerTag.func_150295_c("party", 10);
                        int count = list.func_74745_c();
                        NBTTagCompound memberTag = null;
                        for (int i = 0; i < count; ++i) {
                            // complete is reset for each party entry, so one incomplete entry does
                            // not block the next.
                            complete = true;
                            memberTag = list.func_150305_b(i);
                            if (memberTag.func_74764_b("name")) name = memberTag.func_74779_i("name"); else complete = false;
                            if (memberTag.func_74764_b("x")) x = memberTag.func_74762_e("x"); else complete = false;
                            if (memberTag.func_74764_b("y")) y = memberTag.func_74762_e("y");
                            if (memberTag.func_74764_b("z")) z = memberTag.func_74762_e("z"); else complete = false;
                            if (memberTag.func_74764_b("health")) health = memberTag.func_74760_g("health");
                            if (memberTag.func_74764_b("maxHealth")) maxHealth = memberTag.func_74760_g("maxHealth");
                            if (complete && !memberNames.contains(name)) {
                                PartyMember member = new PartyMember(x, z, name);
                                members.add(member);
                                memberNames.add(name);
                            }
                        }
                    }
                }
            }
        } catch (NBTException e) {
            // A parse failure discards everything read so far and reports a parse error.
            e.printStackTrace();
            return new ApiResult(true);
        }

        // With no players key this is an empty array, which still counts as success.
        PartyMember[] memberArray = new PartyMember[members.size()];
        members.toArray(memberArray);
        return new ApiResult(memberArray);

    }

    /**
     * Outcome of one fetch: a member array, or one of two error kinds chosen by the boolean
     * constructor.
     */
    private static class ApiResult
    {
        private final PartyMember[] result;
        private final boolean parseError;
        private final boolean webError;

        public ApiResult(PartyMember[] result) {
            this.result = result;
            this.parseError = false;
            this.webError = false;
        }

        /**
         * true marks a parse error and false a web error; result stays null either way.
         */
        public ApiResult(boolean errorType) {
            this.result = null;
            this.parseError = errorType;
            this.webError = !errorType;
        }

        public boolean isSuccess() {
            return result != null && !parseError && !webError;
        }

        public boolean isWebError() {
            return result == null && webError && !parseError;
        }

        public boolean isParseError() {
            return result == null && !webError && parseError;
        }

        /**
         * Covers any state that none of the three checks above matches; run gives it the longest
         * delay.
         */
        public boolean isInvalid() {
            return !isSuccess() && !isWebError() && !isParseError();
        }

        public PartyMember[] getResult() {
            return result;
        }
    }

}
