// Stand-in for Minecraft's Items: the skull, the only item the mod uses.
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {

    public static final Item field_151144_bL = new Item("skull");
}
