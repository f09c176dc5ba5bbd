// Stand-in for Minecraft's GameSettings: only the camera view (0 first person, 1 third person
// behind, 2 third person front).
package net.minecraft.client.settings;

public class GameSettings {

    public int field_74320_O = 0;
}
