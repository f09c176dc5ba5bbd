// Stand-in for Minecraft's ThreadDownloadImageData: a player skin to download. The stand-in has
// no skin server, so nothing is downloaded and the name is all it keeps.
package net.minecraft.client.renderer;

public class ThreadDownloadImageData {

    private final String playerName;

    public ThreadDownloadImageData(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public String toString() {
        return "skin of " + playerName;
    }
}
