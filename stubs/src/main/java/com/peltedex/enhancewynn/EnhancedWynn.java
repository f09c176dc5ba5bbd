// Stand-in for the companion quest-tracker mod: loaded by the game like any mod, it registers its
// QuestTracker on the event bus at init, reading the quest book from <config>/questbook.json.
package com.peltedex.enhancewynn;

import com.peltedex.enhancewynn.logic.QuestTracker;

import java.io.File;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

@Mod(modid = "enhancewynn", name = "Quest tracker stand-in")
public class EnhancedWynn {

    private File questBook;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        questBook = new File(event.getModConfigurationDirectory(), "questbook.json");
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new QuestTracker(questBook));
    }
}
