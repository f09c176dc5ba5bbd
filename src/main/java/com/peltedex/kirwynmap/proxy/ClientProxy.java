/*
 * Client-side lifecycle hooks: preInit caches the Minecraft instance, init calls KeyBindings.init,
 * and registerEvents puts an Outdated listener and a GuiMinimap on the Forge event bus.
 */
package com.peltedex.kirwynmap.proxy;

import com.peltedex.kirwynmap.gui.GuiMinimap;
import com.peltedex.kirwynmap.gui.Outdated;
import com.peltedex.kirwynmap.input.KeyBindings;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

public class ClientProxy implements CommonProxy {
	
	private Minecraft mc;
	
	public GuiMinimap minimap;
	
	@Override
	public void preInit() {
		this.mc = Minecraft.func_71410_x();
	}
	
	@Override
	public void init() {
		KeyBindings.init();
	}
	
	@Override
	public void postInit() {
		
	}
	
	@Override
	public void registerEvents() {
		MinecraftForge.EVENT_BUS.register(new Outdated(Minecraft.func_71410_x()));
		// Uses the instance cached in preInit, so preInit must run before this or the minimap gets
		// null.
		MinecraftForge.EVENT_BUS.register(this.minimap = new GuiMinimap(this.mc));
	}

}
