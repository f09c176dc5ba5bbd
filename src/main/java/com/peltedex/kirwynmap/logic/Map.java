/*
 * Keeps the minimap's model: a fixed list of named, coloured city nodes, a user-edited list of
 * waypoints, quest markers parsed from quest book pages, and the x, z and rotation passed to
 * MapHelper when nodes are projected. Clicks arrive in the click's own coordinate space. Every
 * waypoint test converts each stored waypoint back into that space with GuiMinimap's TEXTC offsets
 * and scales, then checks it against a window sized by GuiMinimapBig's zoom values. Waypoints are
 * read from waypoints.dat once, in the constructor. After that, update(delta) drives the periodic
 * work: a quest refresh every 2500 units and a save every 30000.
 */
package com.peltedex.kirwynmap.logic;

import com.peltedex.kirwynmap.WynnMinimap;
import com.peltedex.kirwynmap.gui.GuiMinimap;
import com.peltedex.kirwynmap.gui.GuiMinimapBig;
import com.peltedex.kirwynmap.util.MapHelper;
import com.peltedex.kirwynmap.util.ModLink;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.util.Constants.NBT;

public class Map {

	private Minecraft mc;
	
	/**
	 * Read by getVertex and getVertexRaw and passed to MapHelper.screenNode with every node. This
	 * class never assigns them, so they hold whatever was last set from outside, 0 at first.
	 */
	public float x, z;
	public float rotation;
	
	/**
	 * City nodes in registration order, filled in the constructor and never written to
	 * waypoints.dat.
	 */
	private List<MapNode.MapNodeCity> nodes = new ArrayList<MapNode.MapNodeCity>();
	/**
	 * Waypoints store positions as x / TEXTC_W + TEXTC_X (and the same for z), and the hit tests
	 * undo this with (getX - TEXTC_X) * TEXTC_W. This is the list saveWaypoints writes and
	 * readWaypoints replaces.
	 */
	private List<MapNode.MapNodeWaypoint> waypoints = new ArrayList<MapNode.MapNodeWaypoint>();
	
	public static final char SPACE_HOLDER_CHAR = 220;
	
	public Map(Minecraft mcIn) {
		mc = mcIn;
		
		// Each city gets a position and a colour given as red, green and blue fractions, all
		// between 0 and 1 in this list. Positions need not be whole numbers, as Bremminglar shows.
		registerMapNode("Detlas", 469, -1582, 0.00f, 0.30f, 0.00f);
		registerMapNode("Ragni", -882, -1576, 0.95f, 0.24f, 0.19f);
		registerMapNode("Troms", -874, -918, 0.55f, 0.56f, 0.56f);
		registerMapNode("Forgery", -860, -4926, 0.44f, 0.02f, 0.02f);
		registerMapNode("Cinfras", -446, -4940, 0.69f, 0.30f, 0.11f);
		registerMapNode("Lexdale", -611, -5458, 0.76f, 0.47f, 0.24f);
		registerMapNode("Gelibord", -1022, -5308, 0.54f, 0.27f, 0.04f);
		registerMapNode("Olux", -1743, -5534, 0.36f, 0.36f, 0.07f);
		registerMapNode("Llevigar", -1998, -4486, 0.98f, 0.98f, 0.98f);
		registerMapNode("Thanos", 286, -5242, 0.36f, 0.18f, 0.18f);
		registerMapNode("Thesead", 770, -5077, 0.35f, 0.29f, 0.05f);
		registerMapNode("Eltom", 935, -5498, 0.85f, 0.85f, 0.85f);
		registerMapNode("Rodoroc", 1045, -5135, 0.53f, 0.07f, 0.07f);
		registerMapNode("Ahmsord", 1012, -4546, 1.00f, 0.31f, 0.31f);
		registerMapNode("Nemract", 90, -2219, 0.11f, 0.23f, 0.42f);
		registerMapNode("Almuj", 850, -1957, 0.83f, 0.77f, 0.58f);
		registerMapNode("Rymek", 1296, -1311, 0.78f, 0.38f, 0.11f);
		registerMapNode("Nesaak", 104, -811, 0.63f, 0.81f, 0.79f);
		registerMapNode("Selchar", 113, -3183, 0.19f, 0.22f, 0.98f);
		registerMapNode("Lusuco", -204, -329, 0.28f, 0.85f, 1.00f);
		registerMapNode("Maltic", -543, -1918, 0.44f, 0.31f, 0.31f);
		registerMapNode("Ternaves", 815, -1597, 0.60f, 0.66f, 0.30f);
		registerMapNode("Elkurn", -10, -1163, 0.31f, 0.19f, 0.24f);
		registerMapNode("Aldorei", -512, -4445, 0.03f, 0.60f, 0.21f);
		registerMapNode("Efilim", -1058, -5015, 0.14f, 0.38f, 0.23f);
		registerMapNode("Kandon Beda", 746, -4468, 0.00f, 0.67f, 0.30f);
		registerMapNode("Jofash Dock", 1301, -4107, 0.54f, 0.56f, 0.33f);
		registerMapNode("Bremminglar", 718.5f, -2083.5f, 1.00f, 0.89f, 0.34f);
		registerMapNode("Relos", -1610, -2380, 0.37f, 0.39f, 0.60f);
		registerMapNode("Pirate Cove", -678, -3091, 0.00f, 0.53f, 0.43f);
		registerMapNode("Corkus City", -1614, -2923, 0.25f, 0.41f, 0.27f);
		registerMapNode("Legendary Island", -1114, -2427, 0.28f, 0.85f, 1.00f);
		
		// Java runs field initializers, including hasLoaded = false, before any constructor body
		// even though those fields are declared further down. The true set by loadWaypoints
		// therefore stands.
		loadWaypoints();
	}
	
	private void registerMapNode(String name, float x, float z, float r, float g, float b) {
		nodes.add(new MapNode.MapNodeCity(name, x, z, new MapNode.NodeColor(r, g, b)));
	}
	
	/**
	 * Uses the same window and radius tests as clickDistance. A true result therefore
	 * means removeWaypoint will find something to remove.
	 */
	private boolean near(float x, float y, float bppX, float bppZ) {
		MapNode.MapNodeWaypoint point = null;
		for (int i = 0; i < waypoints.size(); i++) {
			point = waypoints.get(i);
			// Undo the stored transform so the waypoint is in the same space as the click.
			float _x = (point.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
			float _z = (point.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
    		if (_x < (x - GuiMinimapBig.getXZoom()) || _z < (y - GuiMinimapBig.getZoom())) {
    			continue;
    		}
    		if (_x >= (x + GuiMinimapBig.getXZoom()) || _z >= (y + GuiMinimapBig.getZoom())) {
    			continue;
    		}
    		// Maps the point to the range -0.5 up to 0.5 across the window, with 0 at the click.
    		// With XZoom 100 and a click at x 500, a waypoint at 550 gives (550 - 400) / 200 - 0.5
    		// = 0.25. That value is then scaled by mc.field_71443_c before the size test.
    		_x = (((_x - (x - GuiMinimapBig.getXZoom())) / (GuiMinimapBig.getXZoom() * 2.0f)) - 0.5f);
    		_z = (((_z - (y - GuiMinimapBig.getZoom())) / (GuiMinimapBig.getZoom() * 2.0f)) - 0.5f);
    		_x = MathHelper.func_76135_e(_x * mc.field_71443_c);
    		_z = MathHelper.func_76135_e(_z * mc.field_71440_d);
    		// The hit radius is a twentieth of the smaller display side. With 1920x1080 it is 54,
    		// so a point must be within 54 on each axis.
    		float size = Math.min((float)mc.field_71443_c, (float)mc.field_71440_d);
    		size /= 20.0f;
    		if (_x < size && _z < size) {
    			return true;
    		}
		}
		
		return false;
	}
	
	/**
	 * Adds nothing if any waypoint already lies within hit range of the click. The default name
	 * uses the click coordinates before conversion: a click at 12.5, 3.0 is named wp:12.5:3.0,
	 * while the stored position is 12.5 / TEXTC_W + TEXTC_X and 3.0 / TEXTC_H + TEXTC_Y.
	 */
	public void addWaypoint(float x, float y, float bppX, float bppZ) {
		if (near(x, y, bppX, bppZ)) {
			return;
		}
			
		waypoints.add(new MapNode.MapNodeWaypoint("wp:" + String.valueOf(x) + ":" + String.valueOf(y), (x / GuiMinimap.TEXTC_W + GuiMinimap.TEXTC_X), (y / GuiMinimap.TEXTC_H + GuiMinimap.TEXTC_Y)));
	}
	
	/**
	 * Same as the unnamed overload but with a name chosen by the caller, which is not checked
	 * here.
	 */
	public void addWaypoint(float x, float y, float bppX, float bppZ, String name) {
		if (near(x, y, bppX, bppZ)) {
			return;
		}
		waypoints.add(new MapNode.MapNodeWaypoint(name, (x / GuiMinimap.TEXTC_W + GuiMinimap.TEXTC_X), (y / GuiMinimap.TEXTC_H + GuiMinimap.TEXTC_Y)));
	}
	
	/**
	 * Removes at most one waypoint, the one with the smallest non-negative clickDistance. Ties
	 * keep the earlier index because the comparison is strict. A distance of exactly 0 ends the
	 * scan since nothing can be closer. With no waypoint in range the list is left unchanged.
	 */
	public void removeWaypoint(float x, float y, float bppX, float bppZ) {
		MapNode.MapNodeWaypoint point = null;
		float minRange = Float.MAX_VALUE;
		int index = -1;
		float range;
		for (int i = 0; i < waypoints.size(); i++) {
			point = waypoints.get(i);
			if ((range = clickDistance(point, x, y, bppX, bppZ)) >= 0f &&
					range < minRange) {
				index = i;
				minRange = range;
			}
			if (minRange == 0f) {
				break;
			}
		}
		if (index < 0) {
			return;
		}
		waypoints.remove(index);
	}
	
	/**
	 * Returns the first waypoint in list order that passes the same window and radius tests, not
	 * the nearest one that removeWaypoint picks. With overlapping waypoints the two methods can
	 * therefore choose different entries.
	 */
	public MapNode.MapNodeWaypoint getWaypointAt(float x, float y, float bppX, float bppZ) {
		MapNode.MapNodeWaypoint point = null;
		for (int i = 0; i < waypoints.size(); i++) {
			point = waypoints.get(i);
			float _x = (point.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
			float _z = (point.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
    		if (_x < (x - GuiMinimapBig.getXZoom()) || _z < (y - GuiMinimapBig.getZoom())) {
    			point = null;
    			continue;
    		}
    		if (_x >= (x + GuiMinimapBig.getXZoom()) || _z >= (y + GuiMinimapBig.getZoom())) {
    			point = null;
    			continue;
    		}

    		_x = (((_x - (x - GuiMinimapBig.getXZoom())) / (GuiMinimapBig.getXZoom() * 2.0f)) - 0.5f);
    		_z = (((_z - (y - GuiMinimapBig.getZoom())) / (GuiMinimapBig.getZoom() * 2.0f)) - 0.5f);
    		_x = MathHelper.func_76135_e(_x * mc.field_71443_c);
    		_z = MathHelper.func_76135_e(_z * mc.field_71440_d);
    		float size = Math.min((float)mc.field_71443_c, (float)mc.field_71440_d);
    		size /= 20.0f;
    		if (_x < size && _z < size) {
    			return point;
    		}
    		point = null;
		}
		
		return null;
	}

	/**
	 * addWaypoint repeats the near check, and since the list is not changed in between, the add in
	 * the else branch goes through.
	 */
	public void toggleWaypoint(float x, float y, float bppX, float bppZ) {
		boolean near = near(x, y, bppX, bppZ);
		if (near) {
			removeWaypoint(x, y, bppX, bppZ);
		}
		else {
			addWaypoint(x, y, bppX, bppZ);
		}
	}
	
	/**
	 * Scores one waypoint against a click: -1 when it is outside the window of XZoom by Zoom
	 * around (x, y), else its distance from the click after scaling by the display size. The
	 * window is half-open, so a point exactly on the upper edge is outside.
	 */
	private float clickDistance(MapNode.MapNodeWaypoint point, float x, float y, float bppX, float bppZ) {
		float _x = (point.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
		float _z = (point.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
		if (_x < (x - GuiMinimapBig.getXZoom()) || _z < (y - GuiMinimapBig.getZoom())) {
			return -1f;
		}
		if (_x >= (x + GuiMinimapBig.getXZoom()) || _z >= (y + GuiMinimapBig.getZoom())) {
			return -1f;
		}
		_x = (((_x - (x - GuiMinimapBig.getXZoom())) / (GuiMinimapBig.getXZoom() * 2.0f)) - 0.5f);
		_z = (((_z - (y - GuiMinimapBig.getZoom())) / (GuiMinimapBig.getZoom() * 2.0f)) - 0.5f);
		_x = MathHelper.func_76135_e(_x * mc.field_71443_c);
		_z = MathHelper.func_76135_e(_z * mc.field_71440_d);
		float size = Math.min((float)mc.field_71443_c, (float)mc.field_71440_d);
		size /= 20.0f;
		if (_x < size && _z < size) {
			return MathHelper.func_76129_c(_x * _x + _z * _z);
		}
		return -1f;
	}
	
	/**
	 * Quest markers from the last updateQuestpoints call. It is null before the first refresh and
	 * after any refresh that stops early, and it can be an empty array after a refresh in ALL
	 * mode.
	 */
	private MapNode.MapNodeQuest[] trackedQuest = null;
	/**
	 * Accumulators for update's two periods, counted in the delta values passed in.
	 */
	private int questpointTicks = 0;
	private int waypointSavingTicks = 0;
	private boolean hasLoaded = false;
	
	public void update(int delta) {
		questpointTicks += delta;
		waypointSavingTicks += delta;
		// The loop keeps only the remainder, so a large delta triggers a single refresh: 5100
		// leaves 100 and calls updateQuestpoints once.
		if (questpointTicks >= 2500) {
			while (questpointTicks >= 2500) {
				questpointTicks -= 2500;
			}
			updateQuestpoints();
		}
		// The counter is reduced even when the save below is skipped, so a skipped save waits a
		// full 30000 before the next try.
		if (waypointSavingTicks >= 3 * 10000) {
			while (waypointSavingTicks >= 3 * 10000) {
				waypointSavingTicks -= 3 * 10000;
			}
			if (hasLoaded) {
				// While mc.field_71462_r is a GuiMinimapBig, saving happens only if its canClose()
				// returns true.
				if (!(mc.field_71462_r instanceof GuiMinimapBig) || ((GuiMinimapBig)mc.field_71462_r).canClose())
					saveWaypoints();
			}
		}
	}
	
	private void saveWaypoints() {
		File folder = WynnMinimap.modFolder;
		File file = new File(folder, "waypoints.dat");
		
		// The previous file is kept as a .bak copy, in place of an older one. If the rename did
		// not take effect, the old file is deleted so the write starts from an empty path.
		if (file.exists()) {
			new File(folder, "waypoints.dat.bak").delete();
			file.renameTo(new File(folder, "waypoints.dat.bak"));
			file = new File(folder, "waypoints.dat");
		}
		if (file.exists()) {
			file.delete();
			file = new File(folder, "waypoints.dat");
		}
		
		// Written layout: a root compound holding data, which holds a list named nodes of
		// compounds with name, x and z. readWaypoints expects exactly this shape.
		NBTTagCompound tag = new NBTTagCompound();
		NBTTagCompound data = new NBTTagCompound();
		NBTTagList nodes = new NBTTagList();
		
		int count = waypoints.size();
		
		MapNode.MapNodeWaypoint waypoint = null;
		for (int i = 0; i < count; i++) {
			waypoint = waypoints.get(i);
			// Null entries are skipped instead of being written.
			if (waypoint == null) {
				continue;
			}
			NBTTagCompound nodeTag = new NBTTagCompound();
			nodeTag.func_74778_a("name", waypoint.name);
			nodeTag.func_74776_a("x", waypoint.x);
			nodeTag.func_74776_a("z", waypoint.z);
			nodes.func_74742_a(nodeTag);
		}
		
		data.func_74782_a("nodes", nodes);
		tag.func_74782_a("data", data);
		try {
			// A failed write is only printed. The list in memory stays as it is, and the next save
			// period tries again.
			CompressedStreamTools.func_74795_b(tag, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadWaypoints() {
		readWaypoints();
		// Set even when the file was missing or unreadable, since readWaypoints catches
		// IOException itself.
		hasLoaded = true;
	}
	
	private void readWaypoints() {
		File folder = WynnMinimap.modFolder;
		File file = new File(folder, "waypoints.dat");

		// With no file the list keeps its current contents, which are empty when called from the
		// constructor.
		if (!file.exists())
			return;
		
		try {
			NBTTagCompound tag = CompressedStreamTools.func_74797_a(file);
			// The list is cleared only after the data compound and its nodes list are found, so a
			// file without them leaves the current waypoints untouched.
			if (!tag.func_74764_b("data")) {
				return;
			}
			NBTTagCompound data = tag.func_74775_l("data");
			if (!data.func_150297_b("nodes", 9)) {
				return;
			}
			NBTTagList nodes = data.func_150295_c("nodes", 10);
			int count = nodes.func_74745_c();
			waypoints.clear();
			
			NBTTagCompound nodeTag = null;
			for (int i = 0; i < count; i++) {
				nodeTag = nodes.func_150305_b(i);
				String name = null;
				float x = 0.0f, z = 0.0f;
				// An entry is kept only if name, x and z are all present with the expected types,
				// x and z as NBT.TAG_FLOAT. A partial entry is dropped whole rather than filled
				// with 0 or null.
				boolean good = true;
				
				if (nodeTag.func_150297_b("name", 8)) {
					name = nodeTag.func_74779_i("name");
				}
				else {
					good = false;
				}
				if (nodeTag.func_150297_b("x", NBT.TAG_FLOAT)) {
					x = nodeTag.func_74760_g("x");
				}
				else {
					good = false;
				}
				if (nodeTag.func_150297_b("z", NBT.TAG_FLOAT)) {
					z = nodeTag.func_74760_g("z");
				}
				else {
					good = false;
				}
				
				if (good) {
					MapNode.MapNodeWaypoint waypoint = new MapNode.MapNodeWaypoint(name, x, z);
					waypoints.add(waypoint);
				}
				nodeTag = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds trackedQuest from quest book pages read through ModLink. It clears the array first,
	 * so every early return leaves getQuests returning null, as does the NONE setting or a link
	 * that is not up.
	 */
	public void updateQuestpoints() {
		trackedQuest = null;
		if (!Settings.isQuestTracker(EQuestTracking.NONE)) {
			ModLink link = ModLink.getModLink();
			if (!link.linked()) {
				return;
			}
			
			if (Settings.isQuestTracker(EQuestTracking.TRACKED)) {
				// The page index comes from link.getBookPage() only when link.tracked() is true.
				// Otherwise -1 ends the refresh.
				int tracked = (link.tracked() ? link.getBookPage() : -1);
				if (tracked < 0) {
					return;
				}
				
				String page = link.getBookPage(tracked);
				if (page == null) {
					return;
				}
				// The page is parsed as a serialized text component and turned back into a string
				// by func_150254_d. Formatting codes are stripped only later, before the status
				// search.
				ITextComponent component = ITextComponent.Serializer.func_150699_a(page);
				page = component.func_150254_d();
				if (page == null) {
					return;
				}
				page = page.trim();
	
				// Coordinates are the three comma-separated integers between the first '[' and the
				// next ']'. A page holding [-120, 64, 2040] gives x -120, y 64, z 2040. Any other
				// count of parts, or a part that is not an integer, drops the quest.
				int indexOf = page.indexOf('[');
				if (indexOf < 0) {
					return;
				}
				int indexOfClose = page.indexOf(']', indexOf + 1);
				if (indexOfClose < 0) {
					return;
				}
				String coordSpace = page.substring(indexOf + 1, indexOfClose);
				String[] coords = coordSpace.split(",");
				if (coords.length != 3) {
					return;
				}
				int x = 0, y = 0, z = 0;
				try{
					x = Integer.parseInt(coords[0].trim());
					y = Integer.parseInt(coords[1].trim());
					z = Integer.parseInt(coords[2].trim());
				}catch(NumberFormatException nfe){
					return;
				}
				
				// This search runs on the page before formatting codes are stripped, so the digits
				// must directly follow the label. With no digits, parseInt gets an empty string
				// and the refresh ends. With no label at all, the level stays -1.
				indexOf = page.indexOf("Lv. min: ");
				int level = -1;
				if (indexOf >= 0) {
					indexOf += "Lv. min: ".length();
					StringBuilder sb = new StringBuilder();
					char c;
					while ((c = page.charAt(indexOf)) >= '0' && c <= '9') {
						sb.append(c);
						indexOf += 1;
					}
					String levelText = sb.toString();
					
					try {
						level = Integer.parseInt(levelText);
					}catch(NumberFormatException nfe){
						return;
					}
				}

				String questName = link.getQuestName(tracked);
				
				if (questName == null) {
					return;
				}
				
				// Formatting codes are stripped before searching for the status. The status is the
				// text after "Status: " up to the next space or the end of the page, and only
				// "Started" counts as started.
				page = TextFormatting.func_110646_a(page);
				if (page == null) {
					return;
				}
				indexOf = page.indexOf("Status: ");
				if (indexOf < 0) {
					return;
				}
				indexOf += 8;
				int end = page.indexOf(' ', indexOf);
				String status = page.substring(indexOf, end < 0 ? page.length() : end);
				if (status == null) {
					return;
				} else {
					status = status.trim();
				}
				
				boolean started = status.equals("Started");
				
				// TRACKED mode yields at most one marker.
				trackedQuest = new MapNode.MapNodeQuest[] { new MapNode.MapNodeQuest(x, y, z, questName, level, started) };
			} else if (Settings.isQuestTracker(EQuestTracking.ALL)) {
				List<MapNode.MapNodeQuest> quests = new ArrayList<>();
				// ALL mode scans page indices 1 to 199. Unlike TRACKED mode, it skips a page that
				// fails any check instead of ending the refresh.
				for (int tracked = 1; tracked < 200; tracked++) {
					String page = link.getBookPage(tracked);
					if (page == null) continue;
					ITextComponent component = ITextComponent.Serializer.func_150699_a(page);
					page = component.func_150254_d();
					if (page == null) continue;
					page = page.trim();
		
					int indexOf = page.indexOf('[');
					if (indexOf < 0) continue;
					int indexOfClose = page.indexOf(']', indexOf + 1);
					if (indexOfClose < 0) continue;
					String coordSpace = page.substring(indexOf + 1, indexOfClose);
					String[] coords = coordSpace.split(",");
					if (coords.length != 3) continue;
					int x = 0, y = 0, z = 0;
					try{
						x = Integer.parseInt(coords[0].trim());
						y = Integer.parseInt(coords[1].trim());
						z = Integer.parseInt(coords[2].trim());
					}catch(NumberFormatException nfe){
						continue;
					}
					
					indexOf = page.indexOf("Lv. min: ");
					int level = -1;
					if (indexOf >= 0) {
						indexOf += "Lv. min: ".length();
						StringBuilder sb = new StringBuilder();
						char c;
						while ((c = page.charAt(indexOf)) >= '0' && c <= '9') {
							sb.append(c);
							indexOf += 1;
						}
						String levelText = sb.toString();
						
						try {
							level = Integer.parseInt(levelText);
						}catch(NumberFormatException nfe){
							continue;
						}
					}

					String questName = link.getQuestName(tracked);
					
					if (questName == null) continue;
					
					page = TextFormatting.func_110646_a(page);
					if (page == null) continue;
					indexOf = page.indexOf("Status: ");
					if (indexOf < 0) continue;
					indexOf += 8;
					int end = page.indexOf(' ', indexOf);
					String status = page.substring(indexOf, end < 0 ? page.length() : end);
					if (status == null) continue;
					else {
						status = status.trim();
					}
					
					boolean started = status.equals("Started");
					quests.add(new MapNode.MapNodeQuest(x, y, z, questName, level, started));
				}
				// The result may be an empty array, but it is not null.
				trackedQuest = new MapNode.MapNodeQuest[quests.size()];
				quests.toArray(trackedQuest);
			}
			
			// When the player's level is at least 1, only quests whose level does not exceed it are
			// kept. A quest with no level (-1) always passes.
			if (mc.field_71439_g != null && mc.field_71439_g.field_71068_ca >= 1) {
				List<MapNode.MapNodeQuest> filter = new ArrayList<>();
				
				for (MapNode.MapNodeQuest quest : trackedQuest)
					if (quest.getLevel() <= mc.field_71439_g.field_71068_ca)
						filter.add(quest);
				
				trackedQuest = new MapNode.MapNodeQuest[filter.size()];
				filter.toArray(trackedQuest);
			}
		}
	}
	
	public MapNode.MapNodeQuest[] getQuests() {
		return trackedQuest;
	}
	
	/**
	 * Returns the list itself, so changes made by the caller change this map's cities.
	 */
	public List<MapNode.MapNodeCity> getNodes() {
		return nodes;
	}
	
	/**
	 * Returns the list itself, so edits by the caller are written by the next saveWaypoints.
	 */
	public List<MapNode.MapNodeWaypoint> getWaypoints() {
		return waypoints;
	}
	
	public MapHelper.MapVertex getVertex(MapNode node) {
		// mapSize and mapZoom are cast to int, which drops fractions: 2.7 becomes 2.
		MapHelper.MapVertex vertex = MapHelper.screenNode((int)GuiMinimap.mapSize(), (int)GuiMinimap.mapZoom(), x, z, rotation, 
				node);
		return vertex;
	}
	
	public MapHelper.MapVertex getVertexRaw(MapNode node) {
		// MapHelper's view distance is shared state. It is set to Float.MAX_VALUE for this one
		// screenNode call and then put back, so other callers see their earlier value.
		float vd = MapHelper.getViewDistance();
		MapHelper.setViewDistance(Float.MAX_VALUE);
		MapHelper.MapVertex vertex = MapHelper.screenNode((int)GuiMinimap.mapSize(), (int)GuiMinimap.mapZoom(), x, z, rotation, 
				node);
		MapHelper.setViewDistance(vd);
		
		return vertex;
	}
}
