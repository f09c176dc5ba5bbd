/*
 * The four lifecycle hooks each proxy implementation supplies.
 */
package com.peltedex.kirwynmap.proxy;

public interface CommonProxy {
	
	public void preInit();
	
	public void init();
	
	public void postInit();
	
	public void registerEvents();

}
