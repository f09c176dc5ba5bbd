// Stand-in for Minecraft's ServerData: the address of the server the client is on.
package net.minecraft.client.multiplayer;

public class ServerData {

    public String field_78845_b;

    public ServerData(String address) {
        this.field_78845_b = address;
    }
}
