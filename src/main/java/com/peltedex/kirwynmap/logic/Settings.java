/*
 * Holds the world map's user options as static state shared across the program, and persists them
 * in a compressed NBT file. Most numeric options are stored as fractions from 0 to 1. They are
 * converted to real ranges through MapHelper.transformPoint only when read with bounds, and
 * setters clamp them. Scale and zoom are mirrored into GuiMinimap, and a render-distance change
 * raises a flag that isDirtyRD reports once. load applies stored values through the same setters,
 * and save writes every option after keeping the old file as a .bak copy.
 */
package com.peltedex.kirwynmap.logic;

import com.peltedex.kirwynmap.gui.GuiMinimap;
import com.peltedex.kirwynmap.util.MapHelper;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.common.util.Constants.NBT;

public class Settings {
	
	/**
	 * dirtyRenderDistance starts false, but reset and setRenderDistance set it so that the next
	 * isDirtyRD call reports a change.
	 */
	private static boolean rotatePlayer 	= false,
						   showFriends 		= true,
						   questsInWorld	= false,
						   dirtyRenderDistance = false,
						   rememberWorldmapPosition = false;
	
	/**
	 * Each of these is a 0 to 1 fraction. Some defaults are written in real units and converted;
	 * for example, a 15 m waypoint cap in the 10 to 40 range is 5/30, about 0.167, if the mapping
	 * is linear.
	 */
	private static float borderSlim 		= 0F,
					     mapSize 			= 0.5F,
					     iconScale 			= MapHelper.transformPoint(2F, 8F, 0F, 1F, 3F),
					     nodeRenderDistance 	= 0.7F,
					     questsInWorldDistance 	= MapHelper.transformPoint(1F, 50F, 0F, 1F, 40F),
					     waypointDistanceCap	= MapHelper.transformPoint(10F, 40F, 0F, 1F, 15F);
	
	/**
	 * These mirror values held by GuiMinimap: scale is pushed there on load, and zoom is read back
	 * from it.
	 */
	private static float mapScaleX 			= 1F,
						 mapScaleY 			= 1F,
						 mapZoom			= 0F;
	
	private static EWorldNode worldNode 	= EWorldNode.DEFAULT;
	private static EQuestTracking questTracker 	= EQuestTracking.defaultValue();
	private static EVoidColor voidColor		= EVoidColor.BLACK;
	
	/**
	 * Restores the same defaults as the field initializers, except that it sets the
	 * render-distance flag to true so consumers recompute.
	 */
	public static void reset() {
		Settings.rotatePlayer 			= false;
		Settings.borderSlim 			= 0F;
		Settings.showFriends 			= true;
		Settings.mapSize 				= 0.5F;
		Settings.iconScale 				= MapHelper.transformPoint(2F, 8F, 0F, 1F, 3F);
		Settings.worldNode 				= EWorldNode.DEFAULT;
		Settings.questTracker 			= EQuestTracking.defaultValue();
		Settings.voidColor				= EVoidColor.BLACK;
		Settings.nodeRenderDistance 	= 0.7F;
		Settings.questsInWorld			= false;
		Settings.questsInWorldDistance 	= MapHelper.transformPoint(1F, 50F, 0F, 1F, 40F);
		Settings.mapScaleX 				= 1F;
		Settings.mapScaleY 				= 1F;
		Settings.mapZoom 				= 0F;
		Settings.waypointDistanceCap	= MapHelper.transformPoint(10F, 40F, 0F, 1F, 15F);
		Settings.dirtyRenderDistance 	= true;
		Settings.rememberWorldmapPosition = false;
	}
	
	/**
	 * Reads the flag and clears it, so only the first caller after a change sees true.
	 */
	public static boolean isDirtyRD() {
		boolean dirty = Settings.dirtyRenderDistance;
		Settings.dirtyRenderDistance = false;
		return dirty;
	}
	
	public static void setRenderDistance(float f) {
		Settings.dirtyRenderDistance = true;
		// Clamps to 0..1. The flag is raised before clamping, so it is set even when the value
		// does not change.
		if (f < 0F) f = 0F; if (f > 1F) f = 1F;
		Settings.nodeRenderDistance = f;
	}
	
	public static float getRenderDistance() {
		return Settings.nodeRenderDistance;
	}
	
	/** Distances are used 0 to 1, not 0 to max for logic, max is only used if this render distance is used for actual viewdistance */
	public static float getRenderDistance(float min, float max) {
		// Besides returning the scaled value, this pushes it to MapHelper as the view distance, so
		// every call has that side effect.
		float val = MapHelper.transformPoint(0F, 1F, min, max, nodeRenderDistance);
		MapHelper.setViewDistance(val);
		return val;
	}
	
	public static void setDistanceCap(float f) {
		// Values outside 0..1 are clamped, so setDistanceCapMeters(50) ends at 1, the same as 40
		// m.
		if (f < 0F) f = 0F; else if (f > 1F) f = 1F;
		Settings.waypointDistanceCap = f;
	}
	
	/** 10 to 40 for 0 to 1 */
	public static void setDistanceCapMeters(float f) {
		// transformPoint maps the last argument from the first range to the second.
		// getDistanceCapMeters applies the reverse mapping to recover meters.
		setDistanceCap(MapHelper.transformPoint(10F, 40F, 0F, 1F, f));
	}
	
	public static float getDistanceCap() {
		return Settings.waypointDistanceCap;
	}
	
	public static float getDistanceCapMeters() {
		return MapHelper.transformPoint(0F, 1F, 10F, 40F, Settings.waypointDistanceCap);
	}
	
	public static boolean isInsideDistance(float min, float max, float value) {
		// Normalizes value within [min, max] and compares it with the stored fraction. With min 0,
		// max 100 and value 50, the fraction is 0.5, which is below the default 0.7, so the result
		// is true. Equality counts as outside.
		float fraction = MapHelper.transformPoint(min, max, 0F, 1F, value);
		return (fraction < Settings.nodeRenderDistance);
	}
	
	public static void setRotatePlayer(boolean state) {
		Settings.rotatePlayer = state;
	}
	
	public static void setBorderSlim(float slim) {
		if (slim < 0F)
			borderSlim = 0F;
		else if (slim > 1F)
			borderSlim = 1F;
		else
			borderSlim = slim;
	}
	
	/** Use float (min, max) */
	public static void setBorderSlim(float min, float max, float slim) {
		// Unlike the one-argument overload, this stores the mapped fraction without clamping, so a
		// slim outside [min, max] gives a fraction outside 0..1.
		borderSlim = MapHelper.transformPoint(min, max, 0F, 1F, slim);
	}
	
	public static void setShowFriends(boolean state) {
		Settings.showFriends = state;
	}
	
	public static void setWorldNode(EWorldNode wn) {
		Settings.worldNode = wn;
	}
	
	public static EVoidColor getVoidColor() {
		return voidColor;
	}
	
	public static void nextVoidColor() {
		// Finds the current color's position and steps to the next one, wrapping from the last to
		// index 0. If the current color is not found, the index runs to length, and after the
		// increment and modulo it lands on 1.
		EVoidColor[] colors = EVoidColor.values();
		int index = 0;
		while (index < colors.length && colors[index] != voidColor) index++;
		index++;
		index %= colors.length;
		voidColor = colors[index];
	}
	
	public static void setVoidColor(EVoidColor color) {
		voidColor = color;
	}
	
	/** 0 -- 1 */
	public static void setMapSize(float size) {
		if (size < 0F)
			mapSize = 0F;
		else if (size > 1F)
			mapSize = 1F;
		else
			mapSize = size;
	}
	
	/** 0 -- 1 */
	public static void setIconScale(float scale) {
		if (scale < 0F)
			iconScale = 0F;
		else if (scale > 1F)
			iconScale = 1F;
		else
			iconScale = scale;
	}
	
	public static void setQuestTracker(EQuestTracking tracker) {
		// A null tracker falls back to the default, so the field stays non-null through this path.
		questTracker = tracker == null ? EQuestTracking.defaultValue() : tracker;
	}
	
	public static void nextQuestTracker() {
		questTracker = questTracker == null ? EQuestTracking.defaultValue() : questTracker.next();
	}
	
	public static EQuestTracking getQuestTracker() {
		// Replaces a null tracker with the default before returning it, so callers such as
		// isQuestTracker can call methods on the result.
		if (questTracker == null)
			questTracker = EQuestTracking.defaultValue();
		return questTracker;
	}
	
	public static boolean isQuestTracker(EQuestTracking state) {
		EQuestTracking track = Settings.getQuestTracker();
		// Compares by getId rather than identity; a null state always gives false.
		return state == null ? false : (track.getId() == state.getId());
	}
	
	public static boolean getRotatePlayer() {
		return rotatePlayer;
	}
	
	public static float getBorderSlim() {
		return borderSlim;
	}
	
	public static boolean getShowFriends() {
		return showFriends;
	}
	
	public static EWorldNode getWorldNode() {
		return worldNode;
	}
	
	public static float getMapSize() {
		return mapSize;
	}
	
	/** Where min and max is the return bounds */
	public static float getMapSize(float min, float max) {
		return MapHelper.transformPoint(0F, 1F, min, max, mapSize);
	}
	
	public static float getIconScale() {
		return iconScale;
	}

	public static float getIconScale(float min, float max) {
		return MapHelper.transformPoint(0F, 1F, min, max, iconScale);
	}
	
	public static float getSlim(float min, float max) {
		return MapHelper.transformPoint(0F, 1F, min, max, borderSlim);
	}
	
	/** Do not use this. For config purposes only */
	public static float getScaleX() {
		return mapScaleX;
	}

	/** Do not use this. For config purposes only */
	public static float getScaleY() {
		return mapScaleY;
	}
	
	/** Do not use this. For config purposes only */
	private static void setScaleX(float s) {
		Settings.mapScaleX = s;
		GuiMinimap.TEXTC_W = s;
	}
	
	/** Do not use this. For config purposes only */
	private static void setScaleY(float s) {
		Settings.mapScaleY = s;
		GuiMinimap.TEXTC_H = s;
	}
	
	public static float getZoom() {
		// Refreshes the stored zoom from GuiMinimap on each read, so save writes the value the
		// minimap currently uses.
		Settings.mapZoom = GuiMinimap.mapZoom();
		return Settings.mapZoom;
	}
	
	public static void setZoom(float z) {
		// The zoom is stored as whatever GuiMinimap holds after setZoom, rather than the argument
		// itself.
		GuiMinimap.setZoom(z);
		Settings.mapZoom = GuiMinimap.mapZoom();
	}
	
	public static void setRememberPos(boolean state) {
		Settings.rememberWorldmapPosition = state;
	}
	
	public static void toggleRememberPos() {
		Settings.rememberWorldmapPosition = !Settings.rememberWorldmapPosition;
	}
	
	public static boolean getRememberPos() {
		return Settings.rememberWorldmapPosition;
	}
	
	public static boolean getQuestsWorld() {
		return Settings.questsInWorld;
	}
	
	public static void setQuestsWorld(boolean state) {
		Settings.questsInWorld = state;
	}
	
	/** 1 to 50 for 0 to 1 */
	public static float getQuestsWorldDistance() {
		return Settings.questsInWorldDistance;
	}
	
	/** 1 to 50  for 0 to 1 */
	public static float getQuestsWorldDistanceMeters() {
		// Stored as a fraction. The default comes from 40 in the 1 to 50 range, which is 39/49,
		// about 0.796, if the mapping is linear.
		return MapHelper.transformPoint(0F, 1F, 1F, 50F, Settings.questsInWorldDistance);
	}
	
	public static void setQuestsWorldDistance(float f) {
		Settings.questsInWorldDistance = MathHelper.func_76131_a(f, 0F, 1F);
	}
	
	/** 1 to 50 for 0 to 1 */
	public static void setQuestsWorldDistanceMeters(float f) {
		// Converts meters to a fraction, then clamps it to 0..1, so values below 1 or above 50
		// meters end at the bounds.
		Settings.questsInWorldDistance = MathHelper.func_76131_a(MapHelper.transformPoint(1F, 50F, 0F, 1F, f), 0F, 1F);
	}
	
	public static void load(File folder) {
		File file = new File(folder, "worldmapsettings.dat");
		// A missing file or a missing data compound leaves every current value unchanged.
		if (!file.exists()) return;
		try {
			NBTTagCompound tag = CompressedStreamTools.func_74797_a(file);
			if (!tag.func_74764_b("data")) return;
			NBTTagCompound data = tag.func_74775_l("data");
			// Each key is applied only when it is stored with the expected tag type, so files
			// lacking newer keys keep the current values for them. Boolean bytes count as true
			// only when equal to 1.
			if (data.func_150297_b("friends", NBT.TAG_BYTE)) {
				setShowFriends((data.func_74771_c("friends") == 1));
			}
			if (data.func_150297_b("slim", NBT.TAG_FLOAT)) {
				setBorderSlim(data.func_74760_g("slim"));
			}
			if (data.func_150297_b("rotate", NBT.TAG_BYTE)) {
				setRotatePlayer((data.func_74771_c("rotate") == 1));
			}
			if (data.func_150297_b("size", NBT.TAG_FLOAT)) {
				setMapSize(data.func_74760_g("size"));
			}
			if (data.func_150297_b("icons", NBT.TAG_FLOAT)) {
				setIconScale(data.func_74760_g("icons"));
			}
			if (data.func_150297_b("worldnode", NBT.TAG_BYTE)) {
				// The byte is used directly as an index into EWorldNode.values(), matching the
				// index() written by save.
				setWorldNode(EWorldNode.values()[data.func_74771_c("worldnode")]);
			}
			if (data.func_150297_b("quest", NBT.TAG_BYTE)) {
				setQuestTracker(EQuestTracking.getSettingFromId(data.func_74771_c("quest")));
			}
			if (data.func_150297_b("voidcolor", NBT.TAG_BYTE)) {
				setVoidColor(EVoidColor.values()[data.func_74771_c("voidcolor")]);
			}
			if (data.func_150297_b("rendermax", NBT.TAG_FLOAT)) {
				// Goes through setRenderDistance, so loading also raises the render-distance flag.
				setRenderDistance(data.func_74760_g("rendermax"));
			}
			if (data.func_150297_b("quests_world", NBT.TAG_BYTE)) {
				setQuestsWorld(data.func_74771_c("quests_world") == 1);
			}
			if (data.func_150297_b("quests_world_dist", NBT.TAG_FLOAT)) {
				setQuestsWorldDistance(data.func_74760_g("quests_world_dist"));
			}
			if (data.func_150297_b("distance_cap", NBT.TAG_FLOAT)) {
				setDistanceCap(data.func_74760_g("distance_cap"));
			}
			if (data.func_150297_b("scalex", NBT.TAG_FLOAT)) {
				// Scale and zoom setters also update GuiMinimap, so loading changes the minimap
				// state directly.
				setScaleX(data.func_74760_g("scalex"));
			}
			if (data.func_150297_b("scaley", NBT.TAG_FLOAT)) {
				setScaleY(data.func_74760_g("scaley"));
			}
			if (data.func_150297_b("zoom", NBT.TAG_FLOAT)) {
				setZoom(data.func_74760_g("zoom"));
			}
			if (data.func_150297_b("rememberpos", NBT.TAG_BYTE)) {
				setRememberPos(data.func_74771_c("rememberpos") == 1);
			}
		} catch (IOException e) {
			// Only IOException is caught. Values applied before a failure stay applied, and the
			// rest keep their current values.
			e.printStackTrace();
		}
	}
	
	public static void save(File folder) {
		File file = new File(folder, "worldmapsettings.dat");
		
		// Any older .bak is deleted first so that the rename can take its name.
		if (file.exists()) {
			// The previous file is kept as a .bak copy before writing, in place of an older one.
			new File(folder, "worldmapsettings.dat.bak").delete();
			file.renameTo(new File(folder, "worldmapsettings.dat.bak"));
			file = new File(folder, "worldmapsettings.dat");
		}
		// If the rename did not move the file, the current file is deleted so that the write
		// starts fresh.
		if (file.exists()) {
			file.delete();
			file = new File(folder, "worldmapsettings.dat");
		}

		NBTTagCompound tag = new NBTTagCompound();
		NBTTagCompound data = new NBTTagCompound();
		// Booleans are written as 1 or 0 bytes, and enums as index or id bytes, matching the
		// checks in load.
		data.func_74774_a("friends", getShowFriends() ? (byte)1 : (byte)0);
		data.func_74774_a("rotate", getRotatePlayer() ? (byte)1 : (byte)0);
		data.func_74776_a("slim", getBorderSlim());
		data.func_74776_a("size", getMapSize());
		data.func_74776_a("icons", getIconScale());
		data.func_74774_a("worldnode", (byte)getWorldNode().index());
		data.func_74774_a("quest", (byte)EQuestTracking.getIdFromSetting(getQuestTracker()));
		data.func_74774_a("voidcolor", (byte)getVoidColor().index());
		data.func_74776_a("rendermax", getRenderDistance());
		data.func_74774_a("quests_world", getQuestsWorld() ? (byte)1:(byte)0);
		data.func_74776_a("quests_world_dist", getQuestsWorldDistance());
		data.func_74776_a("distance_cap", getDistanceCap());
		data.func_74776_a("scalex", getScaleX());
		data.func_74776_a("scaley", getScaleY());
		// getZoom reads the live value from GuiMinimap, so the saved zoom reflects the minimap
		// rather than the last loaded value.
		data.func_74776_a("zoom", getZoom());
		data.func_74774_a("rememberpos", getRememberPos() ? (byte)1:(byte)0);
		tag.func_74782_a("data", data);
		
		try {
			// A write failure is printed, not rethrown. If the rename succeeded, the previous
			// settings survive only in the .bak file.
			CompressedStreamTools.func_74795_b(tag, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
