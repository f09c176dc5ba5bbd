// Stand-in for Forge's RenderGameOverlayEvent: posted before (cancelable) and after each HUD
// element of a frame.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {

    public enum ElementType {
        ALL, HELMET, PORTAL, CROSSHAIRS, BOSSHEALTH, ARMOR, HEALTH, FOOD, AIR, HOTBAR, EXPERIENCE, TEXT,
        HEALTHMOUNT, JUMPBAR, CHAT, PLAYER_LIST, DEBUG
    }

    private final ElementType type;

    /**
     * Takes only the element type; Forge's events also carry the partial ticks and the scaled
     * resolution.
     */
    public RenderGameOverlayEvent(ElementType type) {
        this.type = type;
    }

    public ElementType getType() {
        return type;
    }

    public static class Pre extends RenderGameOverlayEvent {

        public Pre(ElementType type) {
            super(type);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    public static class Post extends RenderGameOverlayEvent {

        public Post(ElementType type) {
            super(type);
        }
    }
}
