/*
 * Projects map nodes onto a square minimap. screenNode rotates each node's offset from the player
 * and drops nodes past the shared view distance. It then scales by zoom and pins points outside
 * the square to its edge, giving coordinates from -1 to 1. Results are memoized in two static maps
 * that keep at most one entry per node. transformPoint is a separate clamped linear remap.
 */
package com.peltedex.kirwynmap.util;

import com.peltedex.kirwynmap.gui.GuiMinimap;
import com.peltedex.kirwynmap.logic.MapNode;
import com.peltedex.kirwynmap.logic.Settings;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class MapHelper {
	
	private MapHelper() {}
	
	/**
	 * Distance, in node-coordinate units, at or beyond which calculateScreenNode returns null; the
	 * check uses the straight-line distance from player to node.
	 */
	private static float viewDistance = 1000.0f;
	
	public static void setViewDistance(float distance) {
		viewDistance = distance;
	}
	
	public static float getViewDistance() {
		return viewDistance;
	}
	
	/**
	 * Maps each node to the key of its latest cached vertex, so the stale entry can be found and
	 * evicted when that node's inputs change.
	 */
	private static Map<MapNode, VertexCache> vertexCacheFast = new HashMap<>();
	private static Map<VertexCache, MapVertex> vertexCache = new HashMap<>();
	
	/**
	 * Runs the calculation between paired calls labelled map_screennode on the Minecraft
	 * instance's field_71424_I; returns null for nodes beyond the view distance.
	 */
	public static MapVertex screenNode(int mapSize, int mapZoom, float x, float z, float mrot, MapNode node) {
		Minecraft.func_71410_x().field_71424_I.func_76320_a("map_screennode");
		MapVertex vertex = calculateScreenNode(mapSize, mapZoom, x, z, mrot, node);
		Minecraft.func_71410_x().field_71424_I.func_76319_b();
		return vertex;
	}

	private static MapVertex calculateScreenNode(int mapSize, int mapZoom, float x, float z, float mrot, MapNode node) {
		// With player rotation on, rot + 180 is 0, giving cos 1 and sin 0, so no rotation is
		// applied. The cache key holds rot, so the setting is part of it.
		float rot = Settings.getRotatePlayer() ? -180.0F : mrot;
		VertexCache cacheObj = new VertexCache(mapSize, mapZoom, x, z, rot, node);
		// An exact key match returns the memoized vertex; otherwise the node's previous entry, if
		// any, is removed, so the cache holds at most one vertex per node.
		if (vertexCache.containsKey(cacheObj)) {
			return vertexCache.get(cacheObj);
		} else if (vertexCacheFast.containsKey(node)) {
			cacheObj = vertexCacheFast.get(node);
			if (vertexCache.containsKey(cacheObj))
				vertexCache.remove(cacheObj);
			vertexCacheFast.remove(node);
		}
		
        // The TEXTC offsets cancel in the differences below, so dx and dz are just node position
        // minus player position.
        float x_pos = x - GuiMinimap.TEXTC_X;
        float z_pos = z - GuiMinimap.TEXTC_Y;
        float SQRT_2 = (float)Math.sqrt(2);
        // The offset is rotated by rot + 180 degrees, then scaled by TEXTC_W or TEXTC_H and by the
        // square root of 2.
        float cos = (float)Math.cos(Math.toRadians(rot+180));
        float sin = (float)Math.sin(Math.toRadians(rot+180));
        
        float nx_pos = node.getX() - GuiMinimap.TEXTC_X;
        float nz_pos = node.getZ() - GuiMinimap.TEXTC_Y;
                        
        float dx_pos = nx_pos - x_pos;
        float dz_pos = nz_pos - z_pos;
        
        float rx_pos = (cos * (dx_pos) + (sin * (dz_pos))) * GuiMinimap.TEXTC_W * SQRT_2;
        float rz_pos = (cos * (dz_pos) - (sin * (dx_pos))) * GuiMinimap.TEXTC_H * SQRT_2;
        
        // Undoing that scale leaves the rotated offset's length, which equals sqrt(dx² + dz²)
        // because rotation keeps lengths; for example, dx 3 and dz 4 give 5.
        float r_len = (float)Math.sqrt((rx_pos / GuiMinimap.TEXTC_W / SQRT_2) * (rx_pos / GuiMinimap.TEXTC_W / SQRT_2) + (rz_pos / GuiMinimap.TEXTC_H / SQRT_2) * (rz_pos / GuiMinimap.TEXTC_H / SQRT_2));
        
        if (r_len >= viewDistance)
        	return null;
        
        // After dividing by zoom, values with magnitude up to 1 lie inside the map square.
        float mx_pos = rx_pos / mapZoom;
        float my_pos = rz_pos / mapZoom;       
        
        // State 1 or 2 means both axes are outside the square, with the larger axis chosen for
        // clamping; state 0 leaves the single-axis tests below to decide.
        int state = 0;
        if (Math.abs(mx_pos) >= 1 && Math.abs(my_pos) >= 1) {
        	if (Math.abs(mx_pos) >= Math.abs(my_pos)) {
        		state = 1;
        	} else {
        		state = 2;
        	}
        }
        
        // For example, mx -3 and my 2 give state 1, so my becomes 2/3 and mx becomes -1, keeping
        // the point on the same ray from the centre; mx 2 and my 0.5 have state 0 and become (1,
        // 0.25).
        if (state == 1 || (Math.abs(mx_pos) > 1 && state != 2)) {
        	// clamp to the horizontal edge: mx = +-1, my = my / |mx|
        	my_pos = my_pos / Math.abs(mx_pos);
        	if (mx_pos < 0) {
        		mx_pos = -1;
        	} else if (mx_pos > 0) {
        		mx_pos = 1;
        	}
        } else if (state == 2 || (Math.abs(my_pos) > 1 && state != 1)) {
        	// clamp to the vertical edge: my = +-1, mx = mx / |my|
        	mx_pos = mx_pos / Math.abs(my_pos);
        	if (my_pos < 0) {
        		my_pos = -1;
        	} else if (my_pos > 0) {
        		my_pos = 1;
        	}
        }
        
        MapVertex vertex = new MapVertex(mx_pos, my_pos);
        // The key is rebuilt because cacheObj may now hold the evicted old key.
        cacheObj = new VertexCache(mapSize, mapZoom, x, z, rot, node);
        vertexCache.put(cacheObj, vertex);
        vertexCacheFast.put(node, cacheObj);
		return vertex;
	}
	
	/**
	 * Clamps point into the source range and maps it linearly onto the destination; for example,
	 * (0, 10, 100, 200, 5) gives 150, and a point of 15 clamps to give 200. An empty source range
	 * yields the destination midpoint, and an empty destination yields destStart.
	 */
	public static float transformPoint(float srcStart, float srcEnd, float destStart, float destEnd, float point) {
		if (point < srcStart)
			point = srcStart;
		if (point > srcEnd)
			point = srcEnd;
		
		if (srcStart == srcEnd)
			return transformPoint(0, 1, destStart, destEnd, 0.5f);
		if (destStart == destEnd)
			return destStart;
		
		float ratio = (point - srcStart) / (srcEnd - srcStart);
		float result = destStart + ratio * (destEnd - destStart);
		if (destEnd < destStart) {
			result = destStart - ratio * (destStart - destEnd);
		}
		
		return result;
	}
	
	/**
	 * Immutable projected position; both coordinates run from -1 to 1 across the map.
	 */
	public static class MapVertex {
		
		public final float x;
		public final float y;
		
		public MapVertex(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
	}
	
	/**
	 * Memo key for one projection; equals compares each float exactly and the node by reference,
	 * so only the same node object with identical inputs hits.
	 */
	private static class VertexCache {
		
		public final float mapSize, mapZoom, x, z, mrot;
		public final MapNode node;
		
		public VertexCache(float ms, float mz, float x, float z, float mrot, MapNode node) {
			this.mapSize = ms;
			this.mapZoom = mz;
			this.x = x;
			this.z = z;
			this.mrot = mrot;
			this.node = node;
		}
		
		@Override
		public int hashCode() {
			// Prime numbers.
			final int BASE = 17;
			final int MULTIPLIER = 31;
			
			int result = BASE;
			result = MULTIPLIER * result + Float.hashCode(mapSize);
			result = MULTIPLIER * result + Float.hashCode(mapZoom);
			result = MULTIPLIER * result + Float.hashCode(x);
			result = MULTIPLIER * result + Float.hashCode(z);
			result = MULTIPLIER * result + Float.hashCode(mrot);
			result = MULTIPLIER * result + node.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (!(obj instanceof VertexCache))
				return false;
			VertexCache cache = (VertexCache)obj;
			return ((cache.mapSize == mapSize) &&
					(cache.mapZoom == mapZoom) &&
					(cache.x == x) &&
					(cache.z == z) &&
					(cache.mrot == mrot) &&
					(cache.node == node));
		}
		
	}

}
