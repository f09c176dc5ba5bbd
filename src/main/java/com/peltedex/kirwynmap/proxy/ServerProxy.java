package com.peltedex.kirwynmap.proxy;

/**
 * The dedicated-server side: nothing of this client mod runs there.
 */
public class ServerProxy implements CommonProxy {
	
	@Override
	public void preInit() {
		
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void postInit() {
		
	}
	
	@Override
	public void registerEvents() {
		
	}

}
