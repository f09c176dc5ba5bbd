/*
 * Draws a corner minimap on the HUD and world-space markers for cities, waypoints and quests, and
 * keeps the map state and a background ApiManager thread in step each client tick. The three event
 * handlers share one instance. onClientTick copies the player's position and yaw into the Map,
 * advances it, handles the zoom and screen keys, and starts or stops the ApiManager thread while
 * the show-friends setting is on. onRenderLast and onRenderOverlay read that Map to draw in the
 * world and on the HUD. Zoom lives in the static MAP_ZOOM, which every instance shares, while
 * sortByDistance and getSlimSize keep per-instance caches keyed by hashes of their inputs.
 */
package com.peltedex.kirwynmap.gui;

import com.peltedex.kirwynmap.WynnMinimap;
import com.peltedex.kirwynmap.input.KeyBindings;
import com.peltedex.kirwynmap.logic.ApiManager;
import com.peltedex.kirwynmap.logic.EVoidColor;
import com.peltedex.kirwynmap.logic.EWorldNode;
import com.peltedex.kirwynmap.logic.Map;
import com.peltedex.kirwynmap.logic.MapNode;
import com.peltedex.kirwynmap.logic.PartyMember;
import com.peltedex.kirwynmap.logic.Settings;
import com.peltedex.kirwynmap.util.MapHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Draw the minimap UI and nodes
 */
public class GuiMinimap extends Gui {

    /**
     * Client instance, set once in the constructor and used by every handler for the player,
     * textures, font, profiler and screens.
     */
    private Minecraft mc;

    /**
     * Builds the Map this instance updates and draws. The same Map object is later handed to
     * GuiMinimapBig when the big-map key opens it.
     */
    public GuiMinimap(Minecraft mcIn) {
        mc = mcIn;
        map = new Map(mcIn);

        // Field initializers have already run, so apiManager is null here and each instance creates
        // its own ApiManager.
        if (apiManager == null)
            apiManager = new ApiManager(mcIn);
    }

    /**
     * Map image sampled by the HUD quad in onRenderOverlay, with UVs derived from the player's
     * world position.
     */
    public static final ResourceLocation TEXTURE_MAP = new ResourceLocation("kirwynmap:textures/worldmapfile.png");
    /**
     * Atlas for markers, frame pieces, the arrow, quests and winds; UI_FACTOR turns its pixel
     * coordinates into UVs.
     */
    public static final ResourceLocation TEXTURE_UI = new ResourceLocation("kirwynmap:textures/worldmap.png");

    /**
     * Scale from texture-space offsets (after TEXTC_W and TEXTC_H) to UV space, applied last when
     * the overlay computes its four corner UVs.
     */
    public static final float TEXTS_W = 0.00021701389F;
    public static final float TEXTS_H = 0.00016276042F;

    /**
     * Extra multipliers on the texture-space offsets; they are public and mutable, and at 1.0 they
     * leave the offsets unchanged.
     */
    public static float TEXTC_W = 1.0F;
    public static float TEXTC_H = 1.0F;

    /**
     * Subtracting these from the player's x and z gives the texture-space position p_x, p_y in
     * onRenderOverlay; for example x = 0 gives p_x = 2561.
     */
    public static final float TEXTC_X = -2561;
    public static final float TEXTC_Y = -6145;

    /**
     * Starting value of MAP_ZOOM; mapSizeOld still returns it.
     */
    private static final float MAP_SIZE = 70;
    /**
     * Static, so all instances and the static accessors share one zoom. In onRenderOverlay it is
     * the distance in blocks from the player to each map corner, so in the north-up case with the
     * default 70 the view is a square of about 99 blocks a side (2 × 70 × cos 45°).
     */
    private static float MAP_ZOOM = MAP_SIZE;
    private static final float VIEW_FACTOR = MapHelper.getViewDistance() / MAP_ZOOM;

    /**
     * Lower bound of MAP_ZOOM, the closest view, despite the name; setZoom clamps to it and the
     * zoom keys stop before passing it.
     */
    private static final float MAP_ZOOM_MAX = 40;
    /**
     * Upper bound of MAP_ZOOM, the widest view.
     */
    private static final float MAP_ZOOM_MIN = 200;

    private static final float SLIMS_X = 1.4193548F;
    private static final float SLIMS_Y = 460F / 310F;


    /**
     * Half the side length, in scaled pixels, of the HUD map square; the overlay draws from s_x -
     * mapSize to s_x + mapSize. Settings.getMapSize is passed with 0..1 as the input range and
     * 50..100 as the output range.
     */
    public static final float mapSize() {
        return MapHelper.transformPoint(0, 1, 50, 100, Settings.getMapSize());
    }

    public static final float mapSizeOld() {
        return MAP_SIZE;
    }

    public static final float mapZoom() {
        return MAP_ZOOM;
    }

    /**
     * Clamps to 40..200: setZoom(10) stores 40, setZoom(500) stores 200 and setZoom(90) stores 90.
     * Unlike the held zoom keys in onClientTick, this lands exactly on a bound.
     */
    public static final void setZoom(float z) {
        if (z < MAP_ZOOM_MAX)
            MAP_ZOOM = MAP_ZOOM_MAX;
        else if (z > MAP_ZOOM_MIN)
            MAP_ZOOM = MAP_ZOOM_MIN;
        else
            MAP_ZOOM = z;
    }

    /**
     * Zoom divided by size; with zoom 70 and size 70 it returns 1, and doubling the zoom doubles
     * the result.
     */
    public static final float bpp(float zoom, float size) {
        return zoom / size;
    }

    private static final float slim(boolean xSlim) {
        if (xSlim)
            return 1 + ((26 / 62F) * Settings.getBorderSlim());
        else
            return 1 + ((30 / 62F) * Settings.getBorderSlim());
    }

    /**
     * Relative start and end distance of waypoints rendered in-world.
     */
    private float waypoint_near = Float.MAX_VALUE;
    private float waypoint_far = Float.MIN_VALUE;

    /**
     * Cache key and result map for {@link #sortByDistance(List)}
     */
    private int cache_sort_hash = -1;
    /**
     * On a cache hit each caller gets this same list object, so a caller that changed it would
     * change later results too. A hash of -1 only marks the empty cache; the null check at the
     * lookup covers a real key that happens to equal -1.
     */
    private List<MapNode.MapNodeColor> cache_sort_return = null;
    /**
     * Keep the nodes within render distance and sort them by distance to the player,
     * farthest first. The result is cached while the player stays on the same block column
     * and the same nodes are in range.
     *
     * @param input Input node list.
     * @return A new list of the nodes in range, sorted by distance.
     */
    private List<MapNode.MapNodeColor> sortByDistance(List<MapNode.MapNodeColor> input) {
        // Nodes in range and their squared distances are kept in two parallel lists, so the sort
        // below can swap both at the same index.
        List<MapNode.MapNodeColor> returnList = new ArrayList<>();
        List<Integer> returnDist = new ArrayList<>();

        // The key starts from the player's x and z cast to int; the in-range nodes are mixed in
        // further down, once they are known.
        int hash = 17;
        hash = 31 * hash + (int)mc.field_71439_g.field_70165_t;
        hash = 31 * hash + (int)mc.field_71439_g.field_70161_v;

        // The render distance setting, passed bounds 1 and 10000, is squared so it can be compared
        // against squared distances without a square root per node. Even at 10000 the square,
        // 100,000,000, fits in an int, so the (int) cast of an in-range distance cannot overflow.
        float rangeMax = Settings.getRenderDistance(1F, 10000F);
        rangeMax *= rangeMax;
        for (MapNode.MapNodeColor node : input) {
            // Null entries are dropped, so they never reach the sort or the renderer.
            if (node == null)
                continue;

            float x = node.getX() - (float) mc.field_71439_g.field_70165_t;
            float z = node.getZ() - (float) mc.field_71439_g.field_70161_v;
            float dist = (x * x) + (z * z);

            // Example: a node 30 blocks east and 40 north has a squared distance of 2500 and is
            // kept when the render distance is at least 50.
            if (dist <= rangeMax) {
                returnList.add(node);
                returnDist.add((int) dist);
            }
        }

        // The nodes in range are part of the key, so a changed setting, render distance or
        // waypoint sorts afresh. While the key matches, the earlier list is returned as is.
        hash = 31 * hash + returnList.hashCode();
        if (hash == cache_sort_hash && cache_sort_return != null)
            return cache_sort_return;
        cache_sort_hash = hash;

        // Bubble sort in descending distance, with at most input.size() passes, ending early after
        // a pass with no swap. Farthest-first order matters because onRenderLast draws with depth
        // testing off, so the nearer markers, drawn later, end up on top.
        int iterations = input.size();
        while (iterations > 0) {
            iterations--;
            boolean changed = false;

            for (int i = 0; i < returnDist.size() - 1; i++) {
                // Strict less-than swaps only when the next node is farther, so equal distances
                // keep their order. One pass turns [100, 400, 250] into [400, 250, 100], and the
                // second pass makes no swap and ends the loop.
                if (returnDist.get(i) < returnDist.get(i + 1)) {
                    // Swap the distances
                    int tmp = returnDist.get(i);

                    returnDist.set(i, returnDist.get(i + 1));
                    returnDist.set(i + 1, tmp);

                    // Swap the matching nodes
                    MapNode.MapNodeColor tmpNode = returnList.get(i);

                    returnList.set(i, returnList.get(i + 1));
                    returnList.set(i + 1, tmpNode);

                    changed = true;
                }
            }

            if (!changed)
                break;
        }

        // Stores the sorted list for the next call with the same key.
        cache_sort_return = returnList;
        return returnList;
    }

    /**
     * Returns the last result of {@link #sortByDistance(List)} without recalculating it.
     * @return The last sorted result, or null if none has been calculated yet.
     */
    public List<MapNode.MapNodeColor> getCalculatedByDistance() {
        return cache_sort_return;
    }
    private java.util.Map<MapNode.MapNodeColor, BlockPos> blockCache = new HashMap<>();
    private BlockPos blockPos(MapNode.MapNodeColor node) {
        BlockPos pos = null;
        if (blockCache.containsKey(node)) {
            pos = blockCache.get(node);
            if (pos != null)
                return pos;
        }
        pos = new BlockPos(node.getX(), 70.0, node.getZ());
        blockCache.put(node, pos);
        return pos;
    }

    /**
     * Draws world-space markers after the world, in two independent blocks: first the sorted city
     * and waypoint markers chosen by the world-node setting, then the quest icons when the
     * quests-in-world setting is on. Each block resets the modelview to identity and rotates it by
     * the player's pitch and yaw, so every position is an offset from the interpolated camera
     * position. Each block also restores the GL state it changed before it ends.
     */
    @SubscribeEvent
    public void onRenderLast(RenderWorldLastEvent event) {
        // Nothing is drawn while WynnMinimap.operate() is false or before a player exists, since
        // every offset below reads the player.
        if (!WynnMinimap.operate())
            return;
        if (mc.field_71439_g == null)
            return;

        // CITY adds the map's city nodes, WAYPOINT adds its waypoints and ALL adds both; the
        // combined list is then filtered and ordered by sortByDistance.
        if (Settings.getWorldNode() != EWorldNode.NONE) {
            List<MapNode.MapNodeColor> points = new ArrayList<>();
            if (Settings.getWorldNode() == EWorldNode.CITY || Settings.getWorldNode() == EWorldNode.ALL) {
                points.addAll(map.getNodes());
            }
            if (Settings.getWorldNode() == EWorldNode.WAYPOINT || Settings.getWorldNode() == EWorldNode.ALL) {
                points.addAll(map.getWaypoints());
            }

            points = sortByDistance(points);

            // Culling and depth testing go off and alpha testing and blending go on, so markers
            // stay visible through terrain and both faces of each quad draw; the matching restores
            // come at the end of this block.
            GlStateManager.func_179129_p();
            GlStateManager.func_179141_d();
            GlStateManager.func_179147_l();
            GlStateManager.func_179097_i();
            GlStateManager.func_179094_E();

            // The identity modelview drops the camera transform the world was drawn with; the two
            // rotations below rebuild only its orientation, with the camera at the origin.
            GlStateManager.func_179096_D();

            boolean thirdPersonFront = mc.field_71474_y.field_74320_O == 2; // 2 = third person front

            // Rotate with player look vector
            GlStateManager.func_179114_b(thirdPersonFront ? -mc.field_71439_g.field_70125_A : mc.field_71439_g.field_70125_A, 1.0f, 0.0f, 0.0f);
            // In third-person front view the camera looks back at the player, so the pitch is
            // negated above and the 180° yaw turn is skipped here.
            GlStateManager.func_179114_b(mc.field_71439_g.field_70177_z + (thirdPersonFront ? 0 : 180.0f), 0.0f, 1.0f, 0.0f);

            // Text scale: one font pixel becomes 1/16 of a block.
            final float scale = 0.0625F;

            // Markers farther than this many meters are pulled in to this distance along their own
            // direction.
            float range = Settings.getDistanceCapMeters();

            // Yaw is wrapped into [-180, 180] so it can be compared with the node angle below; for
            // example -500 becomes -140 and 400 becomes 40.
            float yaw = mc.field_71439_g.field_70177_z;
            while (yaw < -180)
                yaw += 360F;
            while (yaw > 180)
                yaw -= 360;

            // Distances are clamped to 1000..5000 and cut into 500-block steps numbered 0 to 8,
            // and each step picks an alpha between 1 and 0.35.
            int startLow = 1000;
            int lowStep = 500;
            int endLow = 5000;

            float startAlpha = 1F;
            float endAlpha = 0.35F;

            // Get the interpolated render position of entity.
            Entity entity = mc.func_175606_aa();
            double pt = mc.func_184121_ak();
            // Blending the last and current tick positions by the partial tick keeps markers from
            // jittering between ticks; for example a last x of 10, an x of 12 and a partial tick
            // of 0.25 give 10.5.
            double dx = entity.field_70142_S + ((entity.field_70165_t - entity.field_70142_S  ) * pt);
            double dz = entity.field_70136_U + ((entity.field_70161_v - entity.field_70136_U  ) * pt);

            MapNode.MapNodeColor node = null;
            for (int i = 0, pointCount = points.size(); i < pointCount; i++) {
                node = points.get(i);
                if (node == null)
                    continue;

                GlStateManager.func_179094_E();

                // These offsets use the interpolated camera entity position, not the raw player
                // position that the sort used.
                float x = node.getX() - (float) dx;
                float z = node.getZ() - (float) dz;
                float len = MathHelper.func_76129_c(x * x + z * z);
                // Markers rise with horizontal distance, one block per 1500, so a node 3000 blocks
                // away sits 2 blocks above the camera.
                float y = len / 1500F;

                // The unclamped offsets are kept for the column, which stands at the node's true
                // position.
                float ox = x;   // original x
                float oz = z;   // original z

                float lenTmp = len;
                boolean renderName = true;
                // Beyond range, the offset is scaled to length range in the same direction: with
                // range 100, an offset of (300, 400) with length 500 becomes (60, 80). The lift y
                // still comes from the full length.
                if (lenTmp > range) {
                    x /= len;
                    z /= len;
                    // Set them in range again
                    x *= range;
                    z *= range;

                    // xz is the pulled-in length, equal to range, and lookangle is the elevation
                    // of the marker as seen from the camera.
                    float xz = MathHelper.func_76129_c(x * x + z * z);

                    float lookangle = (float) Math.toDegrees(Math.atan2(y, xz));

                    // For pulled-in markers the name shows only when the pitch plus this angle
                    // is within 7 degrees of 0 and the direction angle below is within 5 degrees
                    // of yaw.
                    boolean pitchName = Math.abs(mc.field_71439_g.field_70125_A + lookangle) <= 7F;

                    // A pulled-in marker hides its name unless both the pitch test and the
                    // direction test pass; a marker in range always shows its name.
                    renderName = false;
                    if (pitchName) {
                        // Direction of the node in degrees, shifted by -90 and wrapped to [-180,
                        // 180] before yaw is subtracted.
                        float angle = (float) Math.toDegrees(Math.atan2(z, x)) - 90F;

                        while (angle < -180F) angle += 360F;
                        while (angle > 180F) angle -= 360F;

                        angle -= yaw;

                        if (angle >= -5F && angle <= 5F)
                            renderName = true;
                    }
                }

                // Fade examples: 800 clamps to 1000 and gives step 0; 2300 gives (2300 - 1000) /
                // 500 = 2; 6000 clamps to 5000 and gives step 8, the top of the 0..maxStep range,
                // since maxStep is (5000 - 1000) / 500 = 8.
                lenTmp = lenTmp < startLow ? startLow : (lenTmp > endLow ? endLow : lenTmp);
                lenTmp -= startLow;
                int step = ((int)lenTmp) / lowStep;
                int maxStep = (endLow - startLow) / lowStep;

                float waypointAlpha = MapHelper.transformPoint(0, maxStep, startAlpha, endAlpha, step);

                // The text colour is packed as ARGB, with alpha in the top byte followed by red,
                // green and blue; alpha 1 with red 1 and green and blue 0 gives 0xFFFF0000.
                int color = ((int)(waypointAlpha * 255F)) << 24;
                int col = (((int)(node.red() * 255F)) << 16) | (((int)(node.green() * 255F)) << 8) | ((int)(node.blue() * 255F));


                // Loaded nodes also get a column at the original offset ox, oz rather than the
                // pulled-in one. Its quads run between heights 0 and 255, less the player's y.
                if (node.loaded()) {
                    // Depth testing is on for the column so terrain hides it, and it goes off
                    // again afterwards so the marker quad and name stay on top.
                    GlStateManager.func_179126_j();
                    GlStateManager.func_179094_E();
                    GlStateManager.func_179137_b(ox, -mc.field_71439_g.field_70163_u, oz);

                    // Texture 0 is bound, so the column is a flat colour at alpha 0.25.
                    GlStateManager.func_179144_i(0);
                    GlStateManager.func_179131_c(node.red(), node.green(), node.blue(), 0.25F);

                    GlStateManager.func_187447_r(GL11.GL_QUADS);

                    float rad = 0.1F;
                    // Three nested square shells, each made of four side faces with no top or
                    // bottom. Their half-widths are 0.1, about 0.217 and about 0.333, since each
                    // pass adds 0.11666667. Where the shells overlap, their 0.25 alphas stack, so
                    // the core looks denser than the edge.
                    for (int count = 0; count < 3; count++) {
                        GlStateManager.func_187435_e(-rad, 255F, -rad);
                        GlStateManager.func_187435_e(+rad, 255F, -rad);
                        GlStateManager.func_187435_e(+rad, 0F, -rad);
                        GlStateManager.func_187435_e(-rad, 0F, -rad);

                        GlStateManager.func_187435_e(-rad, 255F, +rad);
                        GlStateManager.func_187435_e(+rad, 255F, +rad);
                        GlStateManager.func_187435_e(+rad, 0F, +rad);
                        GlStateManager.func_187435_e(-rad, 0F, +rad);

                        GlStateManager.func_187435_e(-rad, 255F, -rad);
                        GlStateManager.func_187435_e(-rad, 255F, +rad);
                        GlStateManager.func_187435_e(-rad, 0F, +rad);
                        GlStateManager.func_187435_e(-rad, 0F, -rad);

                        GlStateManager.func_187435_e(+rad, 255F, -rad);
                        GlStateManager.func_187435_e(+rad, 255F, +rad);
                        GlStateManager.func_187435_e(+rad, 0F, +rad);
                        GlStateManager.func_187435_e(+rad, 0F, -rad);

                        rad += 0.11666667F;
                    }

                    GlStateManager.func_187437_J();

                    // Pops the column translation and turns depth testing back off for the rest of
                    // this node.
                    GlStateManager.func_179121_F();
                    GlStateManager.func_179097_i();
                }

                // The marker quad uses the faded alpha from the distance step.
                GlStateManager.func_179131_c(node.red(), node.green(), node.blue(), waypointAlpha);

                GlStateManager.func_179094_E();

                // The translation uses the possibly pulled-in x and z together with the distance
                // lift y.
                GlStateManager.func_179109_b(x, y, z);

                // In first person the outer yaw turn was the player's yaw + 180. Adding 180 - yaw
                // makes 360, so the two turns cancel.
                GlStateManager.func_179114_b(-mc.field_71439_g.field_70177_z + 180.0F, 0.0f, 1.0f, 0.0f);

                // A 0.8 × 0.8 billboard textured from a fixed region of TEXTURE_UI, the same
                // region the HUD uses for city and waypoint icons.
                mc.field_71446_o.func_110577_a(TEXTURE_UI);
                GlStateManager.func_187447_r(GL11.GL_QUADS);
                GlStateManager.func_187426_b(0.40234375F, 0.0F);
                GlStateManager.func_187435_e(-0.4F, 0.4F, 0F);
                GlStateManager.func_187426_b(0.4609375F, 0.0F);
                GlStateManager.func_187435_e(0.4F, 0.4F, 0F);
                GlStateManager.func_187426_b(0.4609375F, 0.05859375F);
                GlStateManager.func_187435_e(0.4F, -0.4F, 0F);
                GlStateManager.func_187426_b(0.40234375F, 0.05859375F);
                GlStateManager.func_187435_e(-0.4F, -0.4F, 0F);
                GlStateManager.func_187437_J();

                // The label shows the full, unclamped distance in whole meters, even when the
                // marker was pulled in.
                if (renderName) {
                    String str = getName(node) + " (" + (int)len + "m)";
                    float half = mc.field_71466_p.func_78256_a(str) / 2F;

                    GlStateManager.func_179094_E();
                    // The negative y scale flips font coordinates, which grow downward, into the
                    // world's upward y. The string is centred by shifting it left by half its
                    // width and is drawn 8 font pixels, which is half a block, below the marker
                    // centre.
                    GlStateManager.func_179152_a(scale, -scale, scale);
                    mc.field_71466_p.func_175063_a(str, -half, 8F, col | color);

                    GlStateManager.func_179121_F();
                }

                // Two pops: one for the marker translation and one for the per-node push at the
                // top of the loop.
                GlStateManager.func_179121_F();
                GlStateManager.func_179121_F();

                node = null;
            }
            // Pops the identity-and-rotation matrix pushed before the loop, then turns depth
            // testing and culling back on and blending and alpha testing off.
            GlStateManager.func_179121_F();

            GlStateManager.func_179126_j();
            GlStateManager.func_179084_k();
            GlStateManager.func_179118_c();
            GlStateManager.func_179089_o();
        }

        // Quests are drawn whatever the world-node setting is, but only when the map returns a
        // non-null array.
        MapNode.MapNodeQuest[] quests = map.getQuests();
        if (Settings.getQuestsWorld() && quests != null) {
            GlStateManager.func_179129_p();
            GlStateManager.func_179141_d();
            GlStateManager.func_179147_l();
            GlStateManager.func_179097_i();
            GlStateManager.func_179094_E();

            GlStateManager.func_179096_D();

            boolean thirdPersonFront = mc.field_71474_y.field_74320_O == 2; // 2 = third person front

            // Rotate with player look vector
            GlStateManager.func_179114_b(thirdPersonFront ? -mc.field_71439_g.field_70125_A : mc.field_71439_g.field_70125_A, 1.0f, 0.0f, 0.0f);
            GlStateManager.func_179114_b(mc.field_71439_g.field_70177_z + (thirdPersonFront ? 0 : 180.0f), 0.0f, 1.0f, 0.0f);

            // Get the interpolated render position of entity.
            Entity entity = mc.func_175606_aa();
            double pt = mc.func_184121_ak();
            double dx = entity.field_70142_S + ((entity.field_70165_t - entity.field_70142_S  ) * pt);
            // Unlike cities and waypoints, quests have a y, so the vertical offset is interpolated
            // as well.
            double dy = entity.field_70137_T + ((entity.field_70163_u - entity.field_70137_T  ) * pt);
            double dz = entity.field_70136_U + ((entity.field_70161_v - entity.field_70136_U  ) * pt);

            float questDistance = Settings.getQuestsWorldDistanceMeters();
            float questDistanceSq = questDistance * questDistance;

            for (MapNode.MapNodeQuest quest : quests) {
                // A quest icon sits at the centre of its block, 0.5 in from x and z, and one block
                // above its y.
                float x = quest.getX() + 0.5f - (float) dx;
                float y = quest.getY() + 1f - (float) dy;
                float z = quest.getZ() + 0.5f - (float) dz;

                // Only horizontal distance is tested, as a square against the squared setting;
                // height does not count.
                if (x * x + z * z > questDistanceSq)
                    continue;

                GlStateManager.func_179094_E();
                GlStateManager.func_179109_b(x, y, z);

                // This is the same facing turn used for the markers above, so the icon faces the
                // camera in first person.
                GlStateManager.func_179114_b(-mc.field_71439_g.field_70177_z + 180.0F, 0.0f, 1.0f, 0.0f);

                renderQuest(quest);

                GlStateManager.func_179121_F();
            }

            // Pops the matrix pushed before the quest loop; the state restores after it mirror the
            // setup at the start of this block.
            GlStateManager.func_179121_F();

            GlStateManager.func_179126_j();
            GlStateManager.func_179084_k();
            GlStateManager.func_179118_c();
            GlStateManager.func_179089_o();
        }
    }

    /**
     * Draws one quest icon as a billboard quad around the current origin, and draws it twice. The
     * first pass is dimmed to 0.6 grey with depth testing off and no depth writes, so it shows
     * through terrain. The second pass is full white with depth testing and writes on, so the part
     * not blocked by terrain appears brighter. The caller is expected to have translated and
     * turned the matrix already; this method pushes and pops its own matrix.
     */
    public void renderQuest(MapNode.MapNodeQuest quest) {
        GlStateManager.func_179094_E();
        GlStateManager.func_187432_a(0, 1, 0);
        GlStateManager.func_179140_f();
        GlStateManager.func_179132_a(false);

        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        // Colour is blended by source alpha, and the destination alpha is replaced by the source
        // alpha.
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);

        this.mc.field_71446_o.func_110577_a(TEXTURE_UI);
        GlStateManager.func_179131_c(0.6F, 0.6F, 0.6F, 1f);

        // The half-height is fixed at 0.8, and the half-width follows the atlas aspect: for a 16 ×
        // 32 region, base_size is 0.025, so the quad is 0.8 wide and 1.6 tall.
        float base_size = 0.8F / quest.vHeight();

        GlStateManager.func_187447_r(GL11.GL_QUADS);
        {
            GlStateManager.func_187426_b(quest.u() * UI_FACTOR, quest.v() * UI_FACTOR);
            GlStateManager.func_187435_e(-base_size * quest.uWidth(), base_size * quest.vHeight(), 0F);

            GlStateManager.func_187426_b((quest.u() + quest.uWidth()) * UI_FACTOR, quest.v() * UI_FACTOR);
            GlStateManager.func_187435_e(base_size * quest.uWidth(), base_size * quest.vHeight(), 0F);

            GlStateManager.func_187426_b((quest.u() + quest.uWidth()) * UI_FACTOR, (quest.v() + quest.vHeight()) * UI_FACTOR);
            GlStateManager.func_187435_e(base_size * quest.uWidth(), -base_size * quest.vHeight(), 0F);

            GlStateManager.func_187426_b(quest.u() * UI_FACTOR, (quest.v() + quest.vHeight()) * UI_FACTOR);
            GlStateManager.func_187435_e(-base_size * quest.uWidth(), -base_size * quest.vHeight(), 0F);
        }
        GlStateManager.func_187437_J();

        // Second pass: depth testing and depth writes go back on, and the colour is full
        // brightness.
        GlStateManager.func_179126_j();
        GlStateManager.func_179132_a(true);

        this.mc.field_71446_o.func_110577_a(TEXTURE_UI);
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        GlStateManager.func_187447_r(GL11.GL_QUADS);
        {
            GlStateManager.func_187426_b(quest.u() * UI_FACTOR, quest.v() * UI_FACTOR);
            GlStateManager.func_187435_e(-base_size * quest.uWidth(), base_size * quest.vHeight(), 0F);

            GlStateManager.func_187426_b((quest.u() + quest.uWidth()) * UI_FACTOR, quest.v() * UI_FACTOR);
            GlStateManager.func_187435_e(base_size * quest.uWidth(), base_size * quest.vHeight(), 0F);

            GlStateManager.func_187426_b((quest.u() + quest.uWidth()) * UI_FACTOR, (quest.v() + quest.vHeight()) * UI_FACTOR);
            GlStateManager.func_187435_e(base_size * quest.uWidth(), -base_size * quest.vHeight(), 0F);

            GlStateManager.func_187426_b(quest.u() * UI_FACTOR, (quest.v() + quest.vHeight()) * UI_FACTOR);
            GlStateManager.func_187435_e(-base_size * quest.uWidth(), -base_size * quest.vHeight(), 0F);
        }
        GlStateManager.func_187437_J();

        // Relights, turns blending off and resets the colour to white before popping. Depth
        // testing is left on, and each call turns it off again at its start.
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        GlStateManager.func_179121_F();
    }

    /**
     * Cities and waypoints supply getNameForRender, and any other colour node falls back to
     * getName.
     */
    private String getName(MapNode.MapNodeColor node) {
        if (node instanceof MapNode.MapNodeWaypoint)
            return ((MapNode.MapNodeWaypoint) node).getNameForRender();
        else if (node instanceof MapNode.MapNodeCity)
            return ((MapNode.MapNodeCity) node).getNameForRender();

        return node.getName();
    }

    /**
     * Draws the HUD minimap in this order, so later items cover earlier ones: a void background,
     * the rotated map texture, the frame, city and waypoint icons with labels, quests, party
     * member heads, winds and the player arrow. Every position derives from the map centre s_x,
     * s_y and the half size mapSize. map.getVertex gives node positions in which -1 and 1 fall on
     * the map edges.
     */
    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Only the post events for EXPERIENCE and JUMPBAR pass, so the map is drawn after one of
        // these bars rather than once per overlay element; any cancelable event is skipped as
        // well.
        if (event.isCancelable() || (event.getType() != RenderGameOverlayEvent.ElementType.EXPERIENCE && event.getType() != RenderGameOverlayEvent.ElementType.JUMPBAR)) {
            return;
        }

        if (!WynnMinimap.operate())
            return;
        if (mc.field_71439_g == null)
            return;

        // This profiler section is closed by the last end call in this method, and the 'calc'
        // section started next is closed by the end call before it.
        mc.field_71424_I.func_76320_a("render_minimap");
        // counter falls by the partial ticks each frame, which sets how long getSlimSize keeps its
        // cache.
        counter -= mc.func_184121_ak();

        GlStateManager.func_179094_E();

        float mapSize = mapSize();

        mc.field_71424_I.func_76320_a("calc");
        // With the rotate-player setting the map stays fixed at -180 and the arrow turns instead;
        // otherwise the map turns with the yaw stored in map.rotation.
        float rot = Settings.getRotatePlayer() ? -180f : map.rotation;

        /**
         * Horizontal offset from the map origin
         */
        final float p_x = map.x - (TEXTC_X);
        /**
         * Vertical offset from the map origin
         */
        final float p_y = map.z - (TEXTC_Y);

        /**
         * The offset 45 deg rotated (horizontal)
         */
        final float cos = (float) Math.cos(Math.toRadians(rot + 180f + 45f));
        /**
         * The offset 45 deg rotated (vertical)
         */
        final float sin = (float) Math.sin(Math.toRadians(rot + 180f + 45f));

        /**
         * The corners relative to player
         */
        final float MAP_COS = MAP_ZOOM * cos;
        final float MAP_SIN = MAP_ZOOM * sin;

        /**
         * Horizontal positions (cos)
         */
        final float tex_x0 = (p_x - (MAP_COS)) * TEXTC_W;
        // The corners run top-left, top-right, bottom-right, bottom-left, matching the screen quad
        // below. With rot -180 the angle is 45°, so cos = sin ≈ 0.7071 and, at zoom 70, both
        // products are about 49.5. The corners are then p ± 49.5 on each axis, a north-up square
        // around the player.
        final float tex_x1 = (p_x + (MAP_SIN)) * TEXTC_W;
        final float tex_x2 = (p_x + (MAP_COS)) * TEXTC_W;
        final float tex_x3 = (p_x - (MAP_SIN)) * TEXTC_W;
        /**
         * Vertical positions (sin)
         */
        final float tex_y0 = (p_y - (MAP_SIN)) * TEXTC_H;
        final float tex_y1 = (p_y - (MAP_COS)) * TEXTC_H;
        final float tex_y2 = (p_y + (MAP_SIN)) * TEXTC_H;
        final float tex_y3 = (p_y + (MAP_COS)) * TEXTC_H;

        // The final UVs are the texture-space positions multiplied by the TEXTS factors.
        final float p_x0 = tex_x0 * TEXTS_W;
        final float p_y0 = tex_y0 * TEXTS_H;
        final float p_x1 = tex_x1 * TEXTS_W;
        final float p_y1 = tex_y1 * TEXTS_H;
        final float p_x2 = tex_x2 * TEXTS_W;
        final float p_y2 = tex_y2 * TEXTS_H;
        final float p_x3 = tex_x3 * TEXTS_W;
        final float p_y3 = tex_y3 * TEXTS_H;

        // The GUI-scaled width places the map centre 10 pixels, plus half its size, plus the frame
        // thickness in from the right edge, and the same distance down from the top.
        ScaledResolution scaled = new ScaledResolution(mc);

        float width = scaled.func_78326_a();

        // Example: a scaled width of 480, a mapSize of 50 and a frame thickness of 13 give s_x =
        // 480 - 10 - 50 - 13 = 407.
        float s_x = width - 10 - mapSize - getSlimSize(mapSize, Settings.getBorderSlim(), true, false);
        float s_y = 10 + mapSize + getSlimSize(mapSize, Settings.getBorderSlim(), false, false);

        float s_x0 = s_x - mapSize;
        float s_y0 = s_y - mapSize;

        float s_x1 = s_x + mapSize;
        float s_y1 = s_y + mapSize;

        mc.field_71424_I.func_76318_c("map");

        // Culling goes off, alpha testing and blending go on, and texture 0 is bound so the first
        // quad is a flat colour.
        GlStateManager.func_179129_p();
        GlStateManager.func_179141_d();
        GlStateManager.func_179147_l();
        GlStateManager.func_179144_i(0);

        EVoidColor vcolor = Settings.getVoidColor();
        // Background quad in the void colour, drawn beneath the map texture.
        GlStateManager.func_179131_c(vcolor.red(), vcolor.green(), vcolor.blue(), vcolor.alpha());

        GlStateManager.func_187447_r(GL11.GL_QUADS);

        GlStateManager.func_187435_e(s_x0, s_y0, 0f);
        GlStateManager.func_187435_e(s_x1, s_y0, 0f);
        GlStateManager.func_187435_e(s_x1, s_y1, 0f);
        GlStateManager.func_187435_e(s_x0, s_y1, 0f);

        GlStateManager.func_187437_J();

        mc.field_71446_o.func_110577_a(TEXTURE_MAP);
        // A white tint lets the map texture keep its own colours.
        GlStateManager.func_179124_c(1f, 1f, 1f);

        // Each screen corner gets its rotated UV, so the texture turns with the player while the
        // quad on screen stays square.
        GlStateManager.func_187447_r(GL11.GL_QUADS);

        GlStateManager.func_187426_b(p_x0, p_y0);
        GlStateManager.func_187435_e(s_x0, s_y0, 0f);

        GlStateManager.func_187426_b(p_x1, p_y1);
        GlStateManager.func_187435_e(s_x1, s_y0, 0f);

        GlStateManager.func_187426_b(p_x2, p_y2);
        GlStateManager.func_187435_e(s_x1, s_y1, 0f);

        GlStateManager.func_187426_b(p_x3, p_y3);
        GlStateManager.func_187435_e(s_x0, s_y1, 0f);

        GlStateManager.func_187437_J();

        mc.field_71446_o.func_110577_a(TEXTURE_UI);

        mc.field_71424_I.func_76318_c("frame");

        // Icon extents: an icon spans from -scale0 to +scale1 around its point, so with an icon
        // scale of 6 it runs 6 pixels left and 8 right (6 × 4/3), 14 pixels wide. Waypoints use
        // the same sizes, since waypointScaled is 1.
        float waypointScaled = 1F;
        float bigScale = 1.3333334F;

        float iconScale = Settings.getIconScale(2F, 8F);

        float scale0 = 1F * iconScale;
        float scale1 = scale0 * bigScale;

        float scale2 = scale0 * waypointScaled;
        float scale3 = scale1 * waypointScaled;

        GlStateManager.func_179124_c(1f, 1f, 1f);
        // renderMapFrame only emits texture-and-vertex pairs, so it must run between this begin
        // call and the end call below; it adds eight quads.
        GlStateManager.func_187447_r(GL11.GL_QUADS);

        renderMapFrame(s_x, s_y);

        GlStateManager.func_187437_J();

        mc.field_71424_I.func_76318_c("nodes");

        mc.field_71446_o.func_110577_a(TEXTURE_UI);
        List<MapNode.MapNodeCity> nodes = map.getNodes();
        MapNode.MapNodeCity node = null;
        MapHelper.MapVertex vertex = null;
        for (int i = 0; i < nodes.size(); i++) {
            node = nodes.get(i);

            // A null vertex means the map gives no position for the node, and the node is skipped.
            vertex = map.getVertex(node);
            if (vertex != null) {
                mc.field_71446_o.func_110577_a(TEXTURE_UI);
                float waypointAlpha = 1F;
                // Labels use full alpha in the top byte combined with the node's RGB.
                int color = ((int)(waypointAlpha * 255F)) << 24;
                int col = (((int)(node.red() * 255F)) << 16) | (((int)(node.green() * 255F)) << 8) | ((int)(node.blue() * 255F));
                GlStateManager.func_179124_c(node.red(), node.green(), node.blue());

                GlStateManager.func_187447_r(GL11.GL_QUADS);

                // Same atlas region as the in-world marker, tinted with the node colour.
                GlStateManager.func_187426_b(0.40234375F, 0.0F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x - scale0, s_y + mapSize * vertex.y - scale0, 0f);

                GlStateManager.func_187426_b(0.4609375F, 0.0F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x + scale1, s_y + mapSize * vertex.y - scale0, 0f);

                GlStateManager.func_187426_b(0.4609375F, 0.05859375F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x + scale1, s_y + mapSize * vertex.y + scale1, 0f);

                GlStateManager.func_187426_b(0.40234375F, 0.05859375F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x - scale0, s_y + mapSize * vertex.y + scale1, 0f);

                GlStateManager.func_187437_J();

                float c_x = s_x + mapSize * vertex.x;
                float c_y = s_y + mapSize * vertex.y;

                // A label appears only for an icon strictly inside the map square. It goes above
                // the icon, 10 pixels plus the font height up, unless the icon sits at vertex y
                // -0.9 or less near the top edge, in which case it goes 10 pixels below.
                if (vertex.x > -1 && vertex.y > -1 && vertex.x < 1 && vertex.y < 1)
                    mc.field_71466_p.func_175063_a(node.getNameForRender(), c_x - mc.field_71466_p.func_78256_a(node.getNameForRender()) / 2, c_y + (vertex.y > -0.9F ? (-10 - mc.field_71466_p.field_78288_b) : 10), col | color);
            }
        }
        node = null;

        List<MapNode.MapNodeWaypoint> waypoints = map.getWaypoints();
        for (int i = 0; i < waypoints.size(); i++) {
            MapNode.MapNodeWaypoint waypoint = waypoints.get(i);

            vertex = map.getVertex(waypoint);
            if (vertex != null) {
                mc.field_71446_o.func_110577_a(TEXTURE_UI);
                float waypointAlpha = 1F;
                int color = ((int)(waypointAlpha * 255F)) << 24;
                int col = (((int)(waypoint.red() * 255F)) << 16) | (((int)(waypoint.green() * 255F)) << 8) | ((int)(waypoint.blue() * 255F));
                // Waypoint icons are tinted with double their colour components.
                GlStateManager.func_179124_c(waypoint.red() * 2F, waypoint.green() * 2F, waypoint.blue() * 2F);

                GlStateManager.func_187447_r(GL11.GL_QUADS);

                GlStateManager.func_187426_b(0.40234375F, 0.0F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x - scale2, s_y + mapSize * vertex.y - scale2, 0f);

                GlStateManager.func_187426_b(0.4609375F, 0.0F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x + scale3, s_y + mapSize * vertex.y - scale2, 0f);

                GlStateManager.func_187426_b(0.4609375F, 0.05859375F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x + scale3, s_y + mapSize * vertex.y + scale3, 0f);

                GlStateManager.func_187426_b(0.40234375F, 0.05859375F);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x - scale2, s_y + mapSize * vertex.y + scale3, 0f);

                GlStateManager.func_187437_J();

                float c_x = s_x + mapSize * vertex.x;
                float c_y = s_y + mapSize * vertex.y;

                // Same label placement rule as for cities.
                if (vertex.x > -1 && vertex.y > -1 && vertex.x < 1 && vertex.y < 1)
                    mc.field_71466_p.func_175063_a(waypoint.getNameForRender(), c_x - mc.field_71466_p.func_78256_a(waypoint.getNameForRender()) / 2, c_y + (vertex.y > -0.9F ? (-10 - mc.field_71466_p.field_78288_b) : 10), col | color);
            }
        }
        MapNode.MapNodeQuest[] questNodes = map.getQuests();
        MapNode.MapNodeQuest questNode = null;
        // The null check in the loop condition skips quests when the map has none.
        for (int questIndex = 0; questNodes != null && questIndex < questNodes.length; questIndex++) {
            questNode = questNodes[questIndex];

            vertex = map.getVertex(questNode);
            if (vertex != null) {
                mc.field_71446_o.func_110577_a(TEXTURE_UI);
                GlStateManager.func_179124_c(2F, 2F, 2F);

                GlStateManager.func_187447_r(GL11.GL_QUADS);

                // The quad is centred on the point using width() and height(), while its UVs come
                // from u, v, uWidth and vHeight scaled by UI_FACTOR, so the drawn size need not
                // match the atlas size.
                GlStateManager.func_187426_b(questNode.u() * UI_FACTOR, questNode.v() * UI_FACTOR);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x - questNode.width() / 2,
                        s_y + mapSize * vertex.y - questNode.height() / 2, 0f);

                GlStateManager.func_187426_b((questNode.u() + questNode.uWidth()) * UI_FACTOR, questNode.v() * UI_FACTOR);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x + questNode.width() / 2,
                        s_y + mapSize * vertex.y - questNode.height() / 2, 0f);

                GlStateManager.func_187426_b((questNode.u() + questNode.uWidth()) * UI_FACTOR, (questNode.v() + questNode.vHeight()) * UI_FACTOR);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x + questNode.width() / 2,
                        s_y + mapSize * vertex.y + questNode.height() / 2, 0f);

                GlStateManager.func_187426_b(questNode.u() * UI_FACTOR, (questNode.v() + questNode.vHeight()) * UI_FACTOR);
                GlStateManager.func_187435_e(s_x + mapSize * vertex.x - questNode.width() / 2,
                        s_y + mapSize * vertex.y + questNode.height() / 2, 0f);

                GlStateManager.func_187437_J();
            }
        }

        // Each member is wrapped in a temporary grey MapNodeColor only so that map.getVertex can
        // be reused.
        PartyMember[] members = PartyMember.getPartyMembers();
        // Formatting codes are stripped and spaces trimmed from the player's own name before it is
        // compared.
        String ownName = TextFormatting.func_110646_a(mc.field_71439_g.func_70005_c_().trim());
        MapNode.MapNodeColor memberNode = null;
        for (int i = 0; i < members.length; i++) {
            PartyMember member = members[i];

            // The local player is skipped, matched case-insensitively as on the world map.
            if (member.getName().equalsIgnoreCase(ownName))
                continue;

            memberNode = new MapNode.MapNodeColor(member.getName(), member.getX(), member.getZ(), 0.7F, 0.7F, 0.7F);

            vertex = map.getVertex(memberNode);

            if (vertex != null) {

                GlStateManager.func_179094_E();

                member.bindTexture();
                GlStateManager.func_179124_c(1F, 1F, 1F);

                float c_x = s_x + mapSize * vertex.x;
                float c_y = s_y + mapSize * vertex.y;

                GlStateManager.func_179144_i(0);
                GlStateManager.func_179124_c(0F, 0F, 0F);

                GlStateManager.func_187447_r(GL11.GL_QUADS);

                // A black 18 × 18 square around the truncated centre, drawn untextured, leaves a
                // one-pixel border around the 16 × 16 head drawn next.
                GlStateManager.func_187435_e((int)c_x - 9F, (int)c_y - 9, 0f);
                GlStateManager.func_187435_e((int)c_x + 9F, (int)c_y - 9, 0f);
                GlStateManager.func_187435_e((int)c_x + 9F, (int)c_y + 9, 0f);
                GlStateManager.func_187435_e((int)c_x - 9F, (int)c_y + 9, 0f);

                GlStateManager.func_187437_J();

                member.bindTexture();
                GlStateManager.func_179124_c(1F, 1F, 1F);

                // Draws the 8 × 8 region at (8, 8) of the member's 64 × 64 texture, scaled up to
                // 16 × 16 from c - 8 to c + 8.
                func_152125_a((int)c_x - 8, (int)c_y - 8, 8F, 8F, 8, 8, 16, 16, 64F, 64F);

                // Member names use a fixed grey and the same placement rule as the other labels.
                if (vertex.x > -1 && vertex.y > -1 && vertex.x < 1 && vertex.y < 1)
                    mc.field_71466_p.func_175063_a(member.getName(), c_x - mc.field_71466_p.func_78256_a(member.getName()) / 2, c_y + (vertex.y > -0.9F ? (-10 - mc.field_71466_p.field_78288_b) : 10), 0xAAAAAA);

                GlStateManager.func_179121_F();
            }
        }

        mc.field_71446_o.func_110577_a(TEXTURE_UI);

        vertex = null;

        // Winds are drawn after the party heads and before the arrow, so the arrow covers them.
        renderWinds(s_x, s_y);

        GlStateManager.func_179124_c(1F, 1F, 1F);
        // With rotate-player on, the arrow turns about the map centre by yaw + 180: the matrix is
        // translated to the centre, rotated around z and translated back. Otherwise the map itself
        // turns and the arrow points up.
        if (Settings.getRotatePlayer()) {
            GlStateManager.func_179094_E();

            GlStateManager.func_179109_b(s_x, s_y, 0f);
            GlStateManager.func_179114_b(map.rotation + 180.0F, 0.0f, 0.0f, 1.0f);
            GlStateManager.func_179109_b(-s_x, -s_y, 0f);

            // The arrow quad is 13 × 16 pixels, centred on the player's position.
            GlStateManager.func_187447_r(GL11.GL_QUADS);

            GlStateManager.func_187426_b(0.34765625F, 0.0F);
            GlStateManager.func_187435_e(s_x - 6.5F, s_y - 8, 0f);

            GlStateManager.func_187426_b(0.3984375F, 0.0F);
            GlStateManager.func_187435_e(s_x + 6.5F, s_y - 8, 0f);

            GlStateManager.func_187426_b(0.3984375F, 0.0625F);
            GlStateManager.func_187435_e(s_x + 6.5F, s_y + 8, 0f);

            GlStateManager.func_187426_b(0.34765625F, 0.0625F);
            GlStateManager.func_187435_e(s_x - 6.5F, s_y + 8, 0f);

            GlStateManager.func_187437_J();

            GlStateManager.func_179121_F();
        } else {
            GlStateManager.func_187447_r(GL11.GL_QUADS);

            GlStateManager.func_187426_b(0.34765625F, 0.0F);
            GlStateManager.func_187435_e(s_x - 6.5F, s_y - 8, 0f);

            GlStateManager.func_187426_b(0.3984375F, 0.0F);
            GlStateManager.func_187435_e(s_x + 6.5F, s_y - 8, 0f);

            GlStateManager.func_187426_b(0.3984375F, 0.0625F);
            GlStateManager.func_187435_e(s_x + 6.5F, s_y + 8, 0f);

            GlStateManager.func_187426_b(0.34765625F, 0.0625F);
            GlStateManager.func_187435_e(s_x - 6.5F, s_y + 8, 0f);

            GlStateManager.func_187437_J();
        }

        // Closes the 'nodes' profiler section; the final end call closes 'render_minimap'.
        mc.field_71424_I.func_76319_b();

        // Turns blending and alpha testing off, unbinds the texture and turns culling back on,
        // then pops the matrix pushed at the start.
        GlStateManager.func_179084_k();
        GlStateManager.func_179118_c();
        GlStateManager.func_179144_i(0);
        GlStateManager.func_179089_o();

        GlStateManager.func_179121_F();

        mc.field_71424_I.func_76319_b();
    }

    /**
     * Draws every MapWind value at its raw map vertex, at half its atlas size. The vertex is
     * dereferenced without a null check, so getVertexRaw has to return a vertex for each wind.
     */
    private void renderWinds(float s_x, float s_y) {
        float mapSize = mapSize();

        MapNode.MapWind node = null;
        MapHelper.MapVertex vertex = null;

        MapNode.MapWind[] nodes = MapNode.MapWind.values();
        for (int i = 0; i < nodes.length; i++) {
            node = nodes[i];

            vertex = map.getVertexRaw(node);

            // The width() × height() region at (u, v) of a 256 × 256 texture is drawn at half
            // size, and subtracting width()/4 shifts the draw position left and up by a quarter of
            // the width.
            func_152125_a((int)(s_x + mapSize * vertex.x) - node.width() / 4, (int)(s_y + mapSize * vertex.y) - node.width() / 4, node.u(), node.v(), node.width(), node.height(), node.width() / 2, node.height() / 2, 256f, 256f);
        }

    }

    /**
     * Equals 1/256; it turns atlas pixel coordinates from the quest u, v, uWidth and vHeight into
     * UVs, matching the 256-pixel texture size that renderWinds passes.
     */
    private final float UI_FACTOR = 0.00390625F;

    /**
     * Emits eight textured quads for the frame, with no begin or end calls: first four corner
     * pieces, then top and bottom strips and left and right strips that fill the gaps between the
     * corners. Each corner piece reaches outward by the corner thickness and inward by the reduced
     * thickness from the calls with a trailing 0. The strips sit outside the map edge, between the
     * inner ends of the corner pieces.
     */
    private void renderMapFrame(float s_x, float s_y) {
        // The frame uses the floored half size, so 62.7 gives 62, while the map quad uses the
        // unfloored value.
        float mapSize = MathHelper.func_76141_d(mapSize());

        // The border slim setting is rescaled from 0..1 into 0.005..1 before being passed as slim.
        float slim = MapHelper.transformPoint(0, 1, 0.005F, 1F, Settings.getBorderSlim());
        // X0 names the vertical thickness (xAxis false) and X1 the horizontal one; C1 marks the
        // corner calls, and M marks the calls with a trailing 0, which return the reduced inner
        // size.
        float slimX0C0 = getSlimSize(mapSize, slim, false, false);
        float slimX1C0 = getSlimSize(mapSize, slim, true, false);
        float slimX0C1 = getSlimSize(mapSize, slim, false, true);
        float slimX1C1 = getSlimSize(mapSize, slim, true, true);

        float slimX0M = getSlimSize(mapSize, slim, false, true, 0);
        float slimX1M = getSlimSize(mapSize, slim, true, true, 0);

        GlStateManager.func_187426_b(0.0f, 0.0f);
        GlStateManager.func_187435_e(s_x - mapSize - slimX1C1, s_y - mapSize - slimX0C1, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.0f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y - mapSize - slimX0C1, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.06640625f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.0f, 0.06640625f);
        GlStateManager.func_187435_e(s_x - mapSize - slimX1C1, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.0f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y - mapSize - slimX0C1, 0f);

        GlStateManager.func_187426_b(0.34375f, 0.0f);
        GlStateManager.func_187435_e(s_x + mapSize + slimX1C1, s_y - mapSize - slimX0C1, 0f);

        GlStateManager.func_187426_b(0.34375f, 0.06640625f);
        GlStateManager.func_187435_e(s_x + mapSize + slimX1C1, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.06640625f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.0f, 0.29296875f);
        GlStateManager.func_187435_e(s_x - mapSize - slimX1C1, s_y + mapSize - slimX0M, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.29296875f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y + mapSize - slimX0M, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.359375f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y + mapSize + slimX0C1, 0f);

        GlStateManager.func_187426_b(0.0f, 0.359375f);
        GlStateManager.func_187435_e(s_x - mapSize - slimX1C1, s_y + mapSize + slimX0C1, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.29296875f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y + mapSize - slimX0M, 0f);

        GlStateManager.func_187426_b(0.34375f, 0.29296875f);
        GlStateManager.func_187435_e(s_x + mapSize + slimX1C1, s_y + mapSize - slimX0M, 0f);

        GlStateManager.func_187426_b(0.34375f, 0.359375f);
        GlStateManager.func_187435_e(s_x + mapSize + slimX1C1, s_y + mapSize + slimX0C1, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.359375f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y + mapSize + slimX0C1, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.0f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y - mapSize - slimX0C0, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.0f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y - mapSize - slimX0C0, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.05859375f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y - mapSize, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.05859375f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y - mapSize, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.30078125f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y + mapSize, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.30078125f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y + mapSize, 0f);

        GlStateManager.func_187426_b(0.28125f, 0.359375f);
        GlStateManager.func_187435_e(s_x + mapSize - slimX1M, s_y + mapSize + slimX0C0, 0f);

        GlStateManager.func_187426_b(0.0625f, 0.359375f);
        GlStateManager.func_187435_e(s_x - mapSize + slimX1M, s_y + mapSize + slimX0C0, 0f);

        GlStateManager.func_187426_b(0.0f, 0.06640625f);
        GlStateManager.func_187435_e(s_x - mapSize - slimX1C0, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.05078125f, 0.06640625f);
        GlStateManager.func_187435_e(s_x - mapSize, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.05078125f, 0.29296875f);
        GlStateManager.func_187435_e(s_x - mapSize, s_y + mapSize - slimX0M, 0f);

        GlStateManager.func_187426_b(0.0f, 0.29296875f);
        GlStateManager.func_187435_e(s_x - mapSize - slimX1C0, s_y + mapSize - slimX0M, 0f);

        GlStateManager.func_187426_b(0.29296875f, 0.06640625f);
        GlStateManager.func_187435_e(s_x + mapSize, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.34375f, 0.06640625f);
        GlStateManager.func_187435_e(s_x + mapSize + slimX1C0, s_y - mapSize + slimX0M, 0f);

        GlStateManager.func_187426_b(0.34375f, 0.29296875f);
        GlStateManager.func_187435_e(s_x + mapSize + slimX1C0, s_y + mapSize - slimX0M, 0f);

        GlStateManager.func_187426_b(0.29296875f, 0.29296875f);
        GlStateManager.func_187435_e(s_x + mapSize, s_y + mapSize - slimX0M, 0f);
    }

    /**
     * Combines every argument in the usual 17/31 pattern to build the cache key for getSlimSize.
     * The extra ints are hashed as an array, so calls with and without a trailing 0 get different
     * keys.
     */
    private int getSlimHash(float mapSize, float slim, boolean xAxis, boolean corner, int... more) {
        final int BASE = 17;
        final int MULTIPLIER = 31;
        int result = BASE;

        result = MULTIPLIER * result + Float.hashCode(mapSize);
        result = MULTIPLIER * result + Float.hashCode(slim);
        result = MULTIPLIER * result + Boolean.hashCode(xAxis);
        result = MULTIPLIER * result + Boolean.hashCode(corner);
        result = MULTIPLIER * result + Arrays.hashCode(more);

        return result;
    }

    /**
     * Frame budget for the getSlimSize cache: onRenderOverlay subtracts the partial tick each
     * frame, and once the budget reaches 0 the next getSlimSize call clears the cache and resets
     * the budget to counter_constant.
     */
    private float counter = 0F;
    private final float counter_constant = 5F;
    /**
     * Keyed by getSlimHash; the values are thicknesses in pixels.
     */
    private java.util.Map<Integer, Float> get_slim_size_cache = new HashMap<>();

    /**
     * Returns a frame thickness in pixels for one axis, cached by argument hash. Example, assuming
     * transformPoint maps its input range linearly: at slim 0 the ratio is the minimum, 13 / (2 ×
     * mapSize) on x, so the result is 13 pixels on x and 15 on y whatever mapSize is. At slim 1
     * with a mapSize of 50, the x result is 100 × 13/62 ≈ 21.
     */
    private float getSlimSize(float mapSize, float slim, boolean xAxis, boolean corner, int... more) {
        int hash = getSlimHash(mapSize, slim, xAxis, corner, more);

        // When the budget has run out, the whole cache is dropped and this call recomputes, even
        // if its key was present.
        if (counter <= 0) {
            counter = counter_constant;
            get_slim_size_cache.clear();
        } else if (get_slim_size_cache.containsKey(hash))
            return get_slim_size_cache.get(hash);

        // Only the presence of extra ints affects the result, and an empty varargs array counts as
        // none.
        if (more != null && more.length <= 0)
            more = null;

        // 13 on x and 15 on y appear in all three ratios. The two transformPoint calls first place
        // slim between the minimum and 13/99.995, then stretch that span up to 13/62 (15/62 on y).
        float maxRatio2 = (xAxis ? 13F : 15F) / 62F;
        float maxRatio = (xAxis ? 13F : 15F) / 99.995F;
        float minRatio = (xAxis ? 13F : 15F) / (mapSize*2F);
        float ratio = MapHelper.transformPoint(0F, 1F, minRatio, maxRatio, slim);
        ratio = MapHelper.transformPoint(minRatio, maxRatio, minRatio, maxRatio2, ratio);
        // With extra ints the thickness is scaled by 3/13 on x or 2/15 on y, so 13 becomes 3, 15
        // becomes 2, and 21 on x becomes about 4.8.
        if (more != null) {
            float scaledSize = mapSize*2F*ratio;
            float axisScale = (xAxis ? 3F : 2F) / (xAxis ? 13F : 15F);
            float ret = scaledSize * axisScale;
            get_slim_size_cache.put(hash, ret);
            return ret;
        }
        float ret = mapSize*2F*ratio;
        get_slim_size_cache.put(hash, ret);
        return ret;
    }

    /**
     * -1 marks that delta() has not run yet.
     */
    private long lastMilli = -1L;
    private int delta;
    /**
     * Returns the milliseconds since the previous call, cast to int; the first call returns 0 and
     * only records the time.
     */
    public int delta() {
        long milli = System.currentTimeMillis();
        if (lastMilli == -1) {
            lastMilli = milli;
            return 0;
        } else {
            int delta = (int)(milli - lastMilli);
            lastMilli = milli;
            return delta;
        }
    }

    /**
     * Milliseconds of held zoom key not yet turned into zoom steps.
     */
    private int changeTick = 0;
    /**
     * Key and operate states from the previous tick, so that action is taken only on the tick a
     * key goes down or operate changes.
     */
    private boolean lastBigMap = false;
    private boolean lastSettings = false;
    private int partyMembersTick = 0;
    private final int partyMembersInterval = 2500;
    private boolean last_toggle_mw = false;
    private boolean lastOperate = false;
    /**
     * Runs on every client tick. It manages the ApiManager thread from the operate flag and the
     * show-friends setting. While operating, it then copies the player's position and yaw into the
     * Map and advances the map and the winds. It also toggles the big-map and settings screens on
     * key presses and applies held zoom keys.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // delta is taken before the operate check so lastMilli stays current; otherwise the first
        // tick after operate turns on would receive the whole idle time as its delta.
        this.delta = delta();

        boolean operate = WynnMinimap.operate();

        // Rising edge of operate with friends shown: any running thread is stopped, then a new one
        // is started. A Thread that has been started cannot be started again, so a new Thread is
        // built unless the old one is still NEW.
        if (operate && !lastOperate && Settings.getShowFriends()) {
            apiManager.inactive();
            if (this.apiThread != null) {
                Thread.State state = apiThread.getState();
                if (state != Thread.State.NEW) {
                    if (state != Thread.State.TERMINATED) {
                        try {
                            // join blocks this client tick until the old thread has ended.
                            apiThread.join();
                        } catch (InterruptedException e) { }
                    }
                    apiThread = new Thread(apiManager);
                }
            } else {
                apiThread = new Thread(apiManager);
            }
            apiManager.active();
            this.apiThread.start();
        }

        // Falling edge of operate: the manager is marked inactive and the tick waits for the
        // thread to end.
        if (!operate && lastOperate) {
            apiManager.inactive();
            try {
                if (apiThread != null)
                    apiThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // While operating with friends shown, a thread that is missing, never ran or has ended is
        // replaced and started. This cannot overlap the rising-edge case, which needs lastOperate
        // to be false.
        if (operate && lastOperate && Settings.getShowFriends() && (apiThread == null || apiThread.getState() == Thread.State.NEW || apiThread.getState() == Thread.State.TERMINATED)) {
            this.apiThread = new Thread(apiManager);
            apiManager.active();
            this.apiThread.start();
        }

        // Updated before the early return, so the next tick sees this tick's state.
        lastOperate = operate;

        if (!operate)
            return;

        // If friends are turned off while the thread is alive, it is stopped and the tick waits
        // for it.
        if (apiThread != null && apiThread.getState() != Thread.State.NEW && apiThread.getState() != Thread.State.TERMINATED && !Settings.getShowFriends()) {
            apiManager.inactive();
            try {
                apiThread.join();
            } catch (InterruptedException e) { }
        }

        mc.field_71424_I.func_76320_a("update_minimap");

        // The Map takes the raw position and yaw, not the interpolated values used for drawing,
        // and advances by the measured milliseconds.
        map.x = (float)mc.field_71439_g.field_70165_t;
        map.z = (float)mc.field_71439_g.field_70161_v;
        map.rotation = mc.field_71439_g.field_70177_z;
        map.update(this.delta);

        mc.field_71424_I.func_76320_a("winds");
        MapNode.updateWinds(map.x, map.z);

        mc.field_71424_I.func_76318_c("input");

        // Zoom in lowers MAP_ZOOM and zoom out raises it; holding both keys gives 0.
        int change = 0;
        if (Keyboard.isKeyDown(KeyBindings.keyZoomIn.func_151463_i()))
            change--;
        if (Keyboard.isKeyDown(KeyBindings.keyZoomOut.func_151463_i()))
            change++;

        boolean bigMap = Keyboard.isKeyDown(KeyBindings.keyBigMap.func_151463_i());
        // Acts once per press: it opens the big map when no screen is open, or closes it when it
        // is the current screen and canClose allows. Any other screen is left alone.
        if (bigMap && !lastBigMap) {
            if (mc.field_71462_r instanceof GuiMinimapBig) {
                if (((GuiMinimapBig) mc.field_71462_r).canClose())
                    mc.func_147108_a(null);
            } else if (mc.field_71462_r == null) {
                mc.func_147108_a(new GuiMinimapBig(mc, map));
            }
        }

        boolean settings = Keyboard.isKeyDown(KeyBindings.keySettings.func_151463_i());
        // The same toggle for the settings screen, without a close check.
        if (settings && !lastSettings) {
            if (mc.field_71462_r instanceof GuiSettings) {
                mc.func_147108_a(null);
            } else if (mc.field_71462_r == null) {
                mc.func_147108_a(new GuiSettings(mc));
            }
        }

        lastBigMap = bigMap;
        lastSettings = settings;

        mc.field_71424_I.func_76318_c("tick");

        // Zoom changes only while no screen is open. Each full 25 ms of held key is one step of
        // 1.25, which makes 50 per second; a 60 ms tick starting from 0 gives two steps and leaves
        // 10 ms.
        if (mc.field_71462_r == null) {
            float fChange = change * 1.25F;
            if (change != 0) {
                changeTick += this.delta;
                while (changeTick >= 25) {
                    changeTick -= 25;
                    // Check the bound against the current zoom on every step
                    float fChangeMap = fChange + MAP_ZOOM;
                    // A step that would pass a bound is skipped rather than clamped, so zooming in
                    // from 41 stops at 41, because 39.75 is below 40.
                    if (change < 0 && fChangeMap >= MAP_ZOOM_MAX || change > 0 && fChangeMap <= MAP_ZOOM_MIN)
                        MAP_ZOOM += fChange;
                }
            } else {
                // Releasing the keys resets the remainder, so a new press waits a full 25 ms for
                // its first step.
                changeTick = 0;
            }
        }

        mc.field_71424_I.func_76319_b();
        mc.field_71424_I.func_76319_b();
    }

    /**
     * Shared with GuiMinimapBig when the big map opens; onClientTick writes it and both render
     * handlers read it.
     */
    private Map map;

    /**
     * The thread running apiManager; a new Thread is built whenever it must restart.
     */
    private Thread apiThread = null;
    /**
     * One per instance, created in the constructor and reused by every new thread.
     */
    private ApiManager apiManager = null;
}
