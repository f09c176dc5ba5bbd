/*
 * Forge entry point that sets up the proxy, the config folder and the settings, and gates mod
 * activity behind two checks. During preInit, a remote text file is compared with
 * Reference.VERSION, and a mismatch or an I/O error sets blockOperate. While blocked, operate()
 * returns false. Otherwise it is true only for a three-part host whose middle label is wynncraft
 * and a present player whose numeric field is at least 1.
 */
package com.peltedex.kirwynmap;

import com.peltedex.kirwynmap.logic.Settings;
import com.peltedex.kirwynmap.proxy.CommonProxy;
import com.peltedex.kirwynmap.util.MapHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

@Mod(modid = Reference.MOD_ID, name = Reference.NAME, version = Reference.VERSION, acceptedMinecraftVersions = Reference.MCVERSION)
public class WynnMinimap {
	
	private static Minecraft mc;
	
	@Mod.Instance(Reference.MOD_ID)
	public static WynnMinimap instance;
	
	@SidedProxy(clientSide = Reference.CLIENT_PROXY_CLASS, serverSide = Reference.SERVER_PROXY_CLASS)
	public static CommonProxy proxy;
	
	public static File modFolder;
	
	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		// Fetched early, but _operate() fetches it again if it is still null.
		mc = Minecraft.func_71410_x();

		// Runs first, so blockOperate is settled before postInit decides whether to register
		// BlockedHandler.
		updateBlocked();
		
		proxy.preInit();
		
		modFolder = new File(event.getModConfigurationDirectory(), "/WynncraftMinimapMod/");
		if (!modFolder.exists()) {
			modFolder.mkdirs();
		}
		
		Settings.setMapSize(MapHelper.transformPoint(50f, 100f, 0f, 1f, 70f));
		Settings.load(modFolder);
	}
	
	@Mod.EventHandler
	public void init(FMLInitializationEvent event) {
		proxy.init();
	}
	
	@Mod.EventHandler
	public void postInit(FMLPostInitializationEvent event) {
		proxy.postInit();
		
		// When the mod is already blocked, no handler is registered, so no tick ever repeats the
		// version check.
		if (!blockOperate) {
			MinecraftForge.EVENT_BUS.register(new BlockedHandler(this));
		}
		
		proxy.registerEvents();
	}
	
	private static boolean blockOperate = false;
	
	public static boolean operateBlocked() {
		return blockOperate;
	}
	
	public static boolean locked_player = false;
	private static boolean prevOperate;
	
	// Blocks the mod unless the remote version file matches this version
	public static void updateBlocked() {
		try {
			URL url = new URL(System.getProperty("kirwynmap.versionUrl", "http://mapmaker.example/WynncraftEnhanced/minimap_version.txt"));
			Scanner s = new Scanner(url.openStream());
			StringBuilder sb = new StringBuilder();
			
			while (s.hasNext()) {
				sb.append(s.next());
			}
			
			// Tokens are joined with no separators, so a file holding 1.2 and a trailing newline
			// yields exactly 1.2.
			String version = sb.toString().trim();
			if (Reference.VERSION.equals(version)) {
				return;
			}
			
			// The shown code never sets blockOperate back to false, so once set it stays set.
			blockOperate = true;
		} catch (IOException e) {
			// Block even if exception
			blockOperate = true;
		}
	}
	
	public static boolean operate() {
		if (blockOperate)
			return false;
		boolean oper = _operate();
		prevOperate = oper;
		return oper;
	}
	
	private static boolean _operate() {
		if (mc == null) {
			mc = Minecraft.func_71410_x();
		}
		
		ServerData data = mc.func_147104_D();
		if (data == null || data.field_78845_b == null || !validServer(data.field_78845_b.trim()))
			return false;
		if (mc.field_71439_g == null)
			return false;
		return mc.field_71439_g.field_71068_ca >= 1;
	}
	
	private static String cache_vS_ip = null;
	private static boolean cache_vS_valid = false;
	private static int cache_vS_hash = -1;
	
	// Accepts three-part hosts whose middle part is "wynncraft", caching the last result
	private static boolean validServer(String ip) {
		
		// The default port is removed, so a.wynncraft.net:25565 is checked as a.wynncraft.net. Any
		// other port stays in the last label.
		if (ip.endsWith(":25565")) {
			ip = ip.substring(0, ip.lastIndexOf(":25565"));
		}
		
		// The cache is keyed on hashCode alone, and -1 also marks an empty cache.
		if (cache_vS_hash == -1 || cache_vS_hash != ip.hashCode()) {
			cache_vS_hash = ip.hashCode();
			cache_vS_ip = new String(ip);
			
			// For example, a.wynncraft.net splits into three parts with wynncraft in the middle
			// and passes, while wynncraft.net has two parts and fails.
			String[] splits = ip.split("\\.");
			if (splits.length != 3) {
				cache_vS_valid = false;
				return false;
			}
			cache_vS_valid = "wynncraft".equalsIgnoreCase(splits[1]);
			if (!cache_vS_valid)
				return cache_vS_valid;
		}
		
		return cache_vS_valid;
	}

}
