/*
 * Re-runs the remote version check each time WynnMinimap.operate() changes from true to false,
 * tracking the previous tick's result in lastOperate. WynnMinimap registers it on the event bus
 * only when the mod was not already blocked.
 */
package com.peltedex.kirwynmap;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class BlockedHandler {

	public WynnMinimap instance;

	public BlockedHandler(WynnMinimap instance) {
		this.instance = instance;
	}
	
	private long lastMilli = -1L;
	
	/**
	 * Returns the milliseconds since the previous call, or 0 on the first call.
	 */
	private int delta() {
		long _milli = System.currentTimeMillis();
		if (lastMilli == -1L) {
			lastMilli = _milli;
			return 0;
		}
		
		int delta = (int)(_milli - lastMilli);
		lastMilli = _milli;
		return delta;
	}
	
	private int delta = 0;
	
	private boolean lastOperate = false;
	
	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		boolean operate = WynnMinimap.operate();
		// Re-check the remote version whenever operation stops
		if (!operate && lastOperate) {
			WynnMinimap.updateBlocked();
		}
		lastOperate = operate;
	}

}
