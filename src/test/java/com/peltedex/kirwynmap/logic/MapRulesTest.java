/*
 * Checks Map's waypoint rules: hitting and removing waypoints by position, keeping their
 * coordinates inside the map, and loading waypoints.dat, where entries that lack a field or hold
 * one of the wrong type are dropped. setUp builds a new Minecraft on a fresh temporary folder and
 * makes that the mod folder, so each test reads and writes its own waypoints.dat. It also sets the
 * map size that the hit area depends on.
 */
package com.peltedex.kirwynmap.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.peltedex.kirwynmap.WynnMinimap;
import com.peltedex.kirwynmap.gui.GuiMinimapBig;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapRulesTest {

    /** Detlas on the map texture, where the world map is centred. */
    private static final float X = 469 + 2561;
    private static final float Z = -1582 + 6145;

    @TempDir
    File dir;

    private Minecraft mc;

    @BeforeEach
    void setUp() {
        mc = new Minecraft(dir);
        WynnMinimap.modFolder = dir;
        // As the game's pre-init sets it: the world map then shows 270 map pixels each way from
        // its centre vertically, and a waypoint is hit within 27 on each axis.
        Settings.setMapSize(0.4F);
    }

    private static List<String> names(Map map) {
        return map.getWaypoints().stream().map(MapNode::getName).collect(Collectors.toList());
    }

    @Test
    void waypointsAreHitWithinARadiusAndTheNearestIsRemoved() {
        Map map = new Map(mc);
        // Its result is not kept; only building it matters before the hit tests.
        new GuiMinimapBig(mc, map);
        map.addWaypoint(X, Z, 0, 0, "A");
        // 26 on each axis is about 36.8 in a straight line, yet it still hits, so the check is per
        // axis rather than a circle.
        assertEquals("A", map.getWaypointAt(X + 26, Z - 26, 0, 0).getName());
        assertNull(map.getWaypointAt(X + 28, Z, 0, 0));
        assertNull(map.getWaypointAt(X, Z + 28, 0, 0));

        map.addWaypoint(X + 20, Z, 0, 0, "Overlapping");
        map.addWaypoint(X + 40, Z, 0, 0, "B");
        // Overlapping lies within 27 of A, and B within 27 of Overlapping, so one of the three
        // adds is refused.
        assertEquals(2, map.getWaypoints().size());
        // X + 25 is within 27 of every waypoint here, and A, at 25 away, is the farthest, so the
        // nearer one goes and A stays.
        map.removeWaypoint(X + 25, Z, 0, 0);
        assertEquals(1, map.getWaypoints().size());
        assertEquals("A", names(map).get(0));
    }

    @Test
    void waypointsAreKeptOnTheMap() {
        MapNode.MapNodeWaypoint corner = new MapNode.MapNodeWaypoint("Corner", -3000, 100);
        // -3000 is clamped up to -2379 and 100 down to -222.
        assertEquals(-2379, corner.getX());
        assertEquals(-222, corner.getZ());
        corner.setX(2000);
        assertEquals(-2379, corner.getX());
    }

    @Test
    void entriesThatLackAFieldOrHoldTheWrongTypeAreDropped() throws Exception {
        NBTTagList nodes = new NBTTagList();
        nodes.func_74742_a(node("Good", 1F, -1000F));
        NBTTagCompound noX = new NBTTagCompound();
        noX.func_74778_a("name", "NoX");
        noX.func_74776_a("z", -1000F);
        nodes.func_74742_a(noX);
        NBTTagCompound textX = node("TextX", 1F, -1000F);
        // Overwrites x with a string, so this entry has an x of the wrong type.
        textX.func_74778_a("x", "1");
        nodes.func_74742_a(textX);
        nodes.func_74742_a(node("Second\u00dcGood", 5F, -900F));
        NBTTagCompound data = new NBTTagCompound();
        data.func_74782_a("nodes", nodes);
        NBTTagCompound file = new NBTTagCompound();
        file.func_74782_a("data", data);
        // Written into the mod folder before the Map is built, so its constructor loads this file.
        CompressedStreamTools.func_74795_b(file, new File(dir, "waypoints.dat"));

        Map map = new Map(mc);
        // NoX and TextX are dropped, and the two good entries keep their order.
        assertEquals(2, map.getWaypoints().size());
        assertEquals("Good", map.getWaypoints().get(0).getNameForRender());
        assertEquals("Second Good", map.getWaypoints().get(1).getNameForRender());
        assertEquals(5F, map.getWaypoints().get(1).getX());
    }

    private static NBTTagCompound node(String name, float x, float z) {
        NBTTagCompound node = new NBTTagCompound();
        node.func_74778_a("name", name);
        node.func_74776_a("x", x);
        node.func_74776_a("z", z);
        return node;
    }
}
