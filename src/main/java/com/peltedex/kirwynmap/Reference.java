/*
 * Holds the constants used by the Forge mod annotation and the sided proxy. VERSION must equal the
 * remote version text, or the mod blocks itself.
 */
package com.peltedex.kirwynmap;

public class Reference {
	
	public static final String MOD_ID = "kirwynmap";
	public static final String NAME = "Wynncraft Worldmap Mod";
	public static final String VERSION = "1.2";
	public static final String MCVERSION = "[1.12]";
	
	public static final String CLIENT_PROXY_CLASS = "com.peltedex.kirwynmap.proxy.ClientProxy";
	public static final String SERVER_PROXY_CLASS = "com.peltedex.kirwynmap.proxy.ServerProxy";

}
