// Stand-in for Forge's RenderWorldLastEvent: posted once a frame after the world is drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderWorldLastEvent extends Event {
}
