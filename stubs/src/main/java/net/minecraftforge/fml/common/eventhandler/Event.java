// Stand-in for Forge's Event: anything posted on the bus.
package net.minecraftforge.fml.common.eventhandler;

public class Event {

    public boolean isCancelable() {
        return false;
    }
}
