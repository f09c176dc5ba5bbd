/*
 * Lazily built singleton that, when the EnhancedWynn class can be loaded, searches the Forge event
 * bus's registered listeners for that mod's QuestTracker. It binds that tracker's quest field and
 * its findQuest, getPage and getQuestName methods by reflection. The public getters read through
 * that binding and fall back to false, -1 or null when no link was made. Each caught failure
 * during linking leaves questTracker null rather than throwing.
 */
package com.peltedex.kirwynmap.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

public final class ModLink {
	
	/**
	 * Wraps a target object with ordered fields and methods: id indexes fields when field is true
	 * and methods otherwise. Caught reflective exceptions are swallowed, leaving the default
	 * return value.
	 */
	private class LinkObject {
		
		private Object obj;
		private Field[] fields;
		private Method[] methods;
		
		public LinkObject(Object obj, Field[] fields, Method[] methods) {
			this.obj = obj;
			this.fields = fields;
			this.methods = methods;
		}		
		
		/**
		 * Returns -1 with no target or on a caught reflection error, and 0 for a negative id;
		 * method results are unboxed from Integer.
		 */
		public int getInt(int id, boolean field, Object... args) {
			if (obj == null)
				return -1;
			if (id < 0)
				return 0;
			if (field && id > fields.length ||
				!field && id > methods.length)
				return -1;
			
			int ret = -1;
			try {
				if (field) {
					fields[id].setAccessible(true);
					ret = fields[id].getInt(obj);
				} else {
					Method method = methods[id];
					method.setAccessible(true);
					ret = (Integer)method.invoke(obj, args);
				}
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {}
							
			return ret;
		}
		
		/**
		 * Same lookup as getInt but returns the raw value, with null for no target, a negative id
		 * or a caught error.
		 */
		public Object get(int id, boolean field, Object... args) {
			if (obj == null)
				return null;
			if (id < 0)
				return null;
			if (field && id > fields.length ||
				!field && id > methods.length)
				return 0;
			
			Object ret = null;
			try {
				if (field) {
					fields[id].setAccessible(true);
					ret = fields[id].get(obj);
				} else {
					Method method = methods[id];
					method.setAccessible(true);
					ret = method.invoke(obj, args);
				}
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {}
							
			return ret;
		}
		
	}
	
	private static ModLink instance = null;
	
	/**
	 * Built on the first call, so the listener search runs once; if linking failed then, later
	 * calls keep getting the unlinked instance.
	 */
	public static ModLink getModLink() {
		if (instance == null) {
			instance = new ModLink(Minecraft.func_71410_x());
		}
		return instance;
	}
	
	private LinkObject questTracker = null; 
	
	private ModLink(Minecraft mc) {	
		try {
			Class.forName("com.peltedex.enhancewynn.EnhancedWynn");
		} catch (ClassNotFoundException e) {
			return;
		}
		
		Object bus = MinecraftForge.EVENT_BUS;
		
		// the event bus's third declared field holds the registered listeners
		Field field = bus.getClass().getDeclaredFields()[2];
		Map map = null;
		field.setAccessible(true);
		try {
			map = (Map) field.get(bus);
		} catch (IllegalArgumentException e) {
			return;
		} catch (IllegalAccessException e) {
			return;
		}
		
		// Only the first listener whose class name matches exactly is used.
		Set keys = map.keySet();
		Object entry = null;
		Object tracker = null;
		
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			entry = it.next();
			if (entry != null && entry.getClass().getName().equals("com.peltedex.enhancewynn.logic.QuestTracker")) {
				tracker = entry;
				break;
			}
		}
		
		if (tracker == null) return;
		
		Field questField = null;
		Method findQuestMethod = null;
		Method getPageMethod = null;
		Method getQuestNameMethod = null;
		
		try {
			questField = tracker.getClass().getDeclaredField("quest");
			findQuestMethod = tracker.getClass().getDeclaredMethod("findQuest", String.class);
			getPageMethod = tracker.getClass().getDeclaredMethod("getPage", int.class);
			getQuestNameMethod = tracker.getClass().getDeclaredMethod("getQuestName", int.class);
		} catch (NoSuchMethodException e) {
			return;
		} catch (SecurityException e) {
			return;
		} catch (NoSuchFieldException e) {
			return;
		}
		
		questField.setAccessible(true);
		findQuestMethod.setAccessible(true);
		getPageMethod.setAccessible(true);
		getQuestNameMethod.setAccessible(true);
		
		// The getters rely on this index order: field 0 is quest, and methods 0 to 2 are
		// findQuest, getPage and getQuestName.
		questTracker = new LinkObject(tracker, new Field[] {
			questField
		}, new Method[] {
			findQuestMethod, getPageMethod, getQuestNameMethod
		});
	}
	
	public boolean linked() {
		return questTracker != null;
	}
	
	/**
	 * True when the tracker's quest field, read as a String, is non-null.
	 */
	public boolean tracked() {
		if (!linked()) return false;
		
		String quest = (String)questTracker.get(0, true);
		return quest != null;
	}
	
	/**
	 * Passes the tracked quest name to findQuest and returns its int result, or -1 when unlinked,
	 * when nothing is tracked or when the call fails.
	 */
	public int getBookPage() {
		if (!linked()) return -1;
		
		String questName = (String)questTracker.get(0, true);
		if (questName == null) return -1;
		int page = questTracker.getInt(0, false, questName);
		return page;
	}
	
	/**
	 * Returns getPage(pageId) as a String, or null when unlinked or when the call fails.
	 */
	public String getBookPage(int pageId) {
		if (!linked()) return null;
		
		String page = (String)questTracker.get(1, false, pageId);
		return page;
	}
	
	/**
	 * Same pattern, calling getQuestName(pageId).
	 */
	public String getQuestName(int pageId) {
		if (!linked()) return null;
		
		String questName = (String)questTracker.get(2, false, pageId);
		return questName;
	}

}
