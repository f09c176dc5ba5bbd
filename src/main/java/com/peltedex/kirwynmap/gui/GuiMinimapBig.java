/*
 * Full-screen map view that draws a 4608×6144 map texture around a movable centre and overlays
 * cities, party members, quest icons and waypoints, plus a panel for creating, renaming, moving or
 * deleting a waypoint. The view state is a centre (x, z) in texture pixels and a static
 * half-height zoom. The constructor seeds that state either from the map's position and
 * GuiMinimap's zoom or from a static copy kept between openings. Mouse input pans, zooms,
 * recentres on double-click and opens the waypoint editor on right-click, while key input edits
 * the focused editor field. The render pass clamps the view into the texture, projects each
 * overlay into screen space, draws the editor from the one Editing object both input handlers
 * share, and advances the cursor blink from measured frame time.
 */
package com.peltedex.kirwynmap.gui;

import com.peltedex.kirwynmap.WynnMinimap;
import com.peltedex.kirwynmap.logic.EVoidColor;
import com.peltedex.kirwynmap.logic.Map;
import com.peltedex.kirwynmap.logic.MapNode;
import com.peltedex.kirwynmap.logic.PartyMember;
import com.peltedex.kirwynmap.logic.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ChatAllowedCharacters;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextFormatting;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class GuiMinimapBig extends GuiScreen {

    /**
     * Shared by every instance and assigned by each constructor; getXZoom and isOwn read it, so
     * they rely on a screen having been constructed first.
     */
    private static Minecraft mc;
    /**
     * Source of the map position, cities, quests and waypoints; waypoint lookup, adding and
     * removal all go through it.
     */
    private Map map;

    /**
     * Half the visible map height in texture pixels: rendering shows z - zoom to z + zoom
     * vertically. Being static, getZoom and getXZoom report the value of the most recent screen.
     */
    private static float zoom;
    /**
     * View centre in texture pixels, derived from world coordinates as (world -
     * GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W, with the TEXTC_Y/TEXTC_H pair for z; panning,
     * double-click and the bounds clamp all change it.
     */
    private float x;
    private float z;
    /**
     * View remembered across openings while Settings.getRememberPos() is on; the render pass
     * copies x, z and zoom here every frame while has_static is set.
     */
    private static float static_x;
    private static float static_z;
    private static float static_zoom;
    /**
     * True once a remembered view has been seeded; each constructor sets it to match the current
     * setting.
     */
    private static boolean has_static = false;

    /**
     * Scaled GUI size from ScaledResolution, refreshed at the start of each render; overlays and
     * the editor panel are laid out in it, and mouse hit tests convert display pixels into it.
     */
    private int width;
    private int height;

    /**
     * These are the map texture size in pixels.
     */
    private final int tex_w = 4608;
    private final int tex_h = 6144;

    /**
     * Milliseconds since the previous frame, set by delta() and used only to advance the cursor
     * blink.
     */
    private int delta;

    public static float getZoom() {
        return zoom;
    }

    /**
     * Half the visible width in texture pixels, scaled by the display's aspect ratio. For a
     * 1920×1080 display and zoom 540 this gives 960.
     */
    public static float getXZoom() {
        return ((float) mc.field_71443_c / mc.field_71440_d) * zoom;
    }

    /**
     * Seeds the view from four cases of has_static and the remember setting: not yet remembered
     * with remember on seeds the static copy from the map position; remembered with remember off
     * clears it; neither clears it; both keeps the previous static view, so the last screen's
     * position returns. The view is then taken from the static copy or computed afresh.
     */
    public GuiMinimapBig(Minecraft mcIn, Map mapIn) {

        mc = mcIn;
        this.map = mapIn;

        ScaledResolution scaled = new ScaledResolution(mc);
        this.width = scaled.func_78326_a();
        this.height = scaled.func_78328_b();

        // Scales GuiMinimap.mapZoom() by half this screen's height over GuiMinimap.mapSize(). For
        // example, height 270, mapSize 90 and mapZoom 40 give 1.5 * 40 = 60 texture pixels above
        // and below the centre.
        float heightRatio = height / 2F / GuiMinimap.mapSize();
        float minimapZoom = GuiMinimap.mapZoom();

        boolean remember = Settings.getRememberPos();

        if (!has_static && remember) {
            static_x = (map.x - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
            static_z = (map.z - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            static_zoom = heightRatio * minimapZoom;
        } else if (has_static && !remember) {
            has_static = false;
            static_x = 0;
            static_z = 0;
            static_zoom = 0;
        } else if (!remember) {
            static_x = 0;
            static_z = 0;
            static_zoom = 0;
        }
        has_static = remember;
        if (remember) {

            x = static_x;
            z = static_z;
            zoom = static_zoom;
        } else {

            x = (map.x - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
            z = (map.z - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            zoom = heightRatio * minimapZoom;
        }
    }

    /**
     * -1 marks that no frame has been timed yet.
     */
    private long lastMilli = -1;
    /**
     * Measures wall-clock time between calls. The first call stores the current time, so its
     * difference and the delta are 0; later calls store the gap since the previous call, e.g. 16
     * after calls at 1000 and 1016 ms.
     */
    private void delta()
    {
        long milli = System.currentTimeMillis();
        if (lastMilli < 0) {
            lastMilli = milli;
            this.delta = 0;
        }

        int delta = (int) (milli - lastMilli);
        lastMilli = milli;
        this.delta = delta;
    }

    /**
     * Converts texel positions in the 256×256 UI texture to normalized texture coordinates; 103 *
     * ui_factor is about 0.402.
     */
    private final float ui_factor = 1F / 256F;

    /**
     * Reports whether the waypoint editor is closed.
     */
    public boolean canClose()
    {
        return this.editing == null;
    }

    private final int coordPad = 2 + Math.max(Minecraft.func_71410_x().field_71466_p.func_78263_a('X'), Minecraft.func_71410_x().field_71466_p.func_78263_a('Z'));

    /**
     * Caches formatting-stripped names per raw name; it is static, so entries persist across
     * screens and are never removed.
     */
    private static final java.util.Map<String, String> strippedNames = new HashMap<>();

    /**
     * Returns the cached stripped form, computing it with TextFormatting.func_110646_a on the
     * first request for each name.
     */
    private static String stripFormatting(String name)
    {
        if (strippedNames.containsKey(name))
            return strippedNames.get(name);

        String stripped = null;
        strippedNames.put(name, stripped = TextFormatting.func_110646_a(name));
        return stripped;
    }

    /**
     * Compares names after stripping formatting and ignoring case, so a party entry matches the
     * local player even if it carries colour codes.
     */
    private static boolean isOwn(String name)
    {
        String playerOwn = stripFormatting(mc.field_71439_g.getDisplayNameString());
        String playerTest = stripFormatting(name);
        return playerOwn.equalsIgnoreCase(playerTest);
    }

    /**
     * Renders one frame in layers: void colour, map texture, city markers, party heads, quest
     * icons, waypoints, centre crosshair, editor panel and coordinate readout, each drawn over the
     * earlier ones. If WynnMinimap.operate() is false it passes null to mc.func_147108_a and draws
     * nothing.
     */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {

        if (!WynnMinimap.operate()) {
            mc.func_147108_a(null);
            return;
        }

        // Saves the view before clamping; any clamp adjustment below rewrites x, z or zoom and is
        // saved on the next frame.
        if (has_static) {
            static_x = x;
            static_z = z;
            static_zoom = zoom;
        }

        // Runs once per frame so the blink timer at the end advances by real time.
        delta();

        mc.field_71424_I.func_76320_a("render_bigmap");
        mc.field_71424_I.func_76320_a("calc");

        // Re-read every frame so a window resize changes the aspect ratio and projection
        // immediately.
        ScaledResolution scaled = new ScaledResolution(mc);
        this.width = scaled.func_78326_a();
        this.height = scaled.func_78328_b();

        // Half the visible width in texture pixels. With a 480×270 GUI and zoom 100, xZoom is
        // about 177.8, so the view spans x - 177.8 to x + 177.8.
        float xZoom = ((float) width / height) * zoom;

        float x0 = x - xZoom;
        float x1 = x + xZoom;
        float y0 = z - zoom;
        float y1 = z + zoom;

        // A view past the left or top edge is shifted right or down, moving the centre with it.
        // xDiff and yDiff record that shift so the far-edge checks can tell a view too big for the
        // texture from one merely past its far side.
        float xDiff = 0;
        float yDiff = 0;
        if (x0 < 0) {
            xDiff = -x0;
            x0 += xDiff;
            x1 += xDiff;
            x += xDiff;
        }
        if (y0 < 0) {
            yDiff = -y0;
            y0 += yDiff;
            y1 += yDiff;
            z += yDiff;
        }

        // Past the right edge after a left shift, the view is wider than the texture: the
        // half-width becomes 2304, half of tex_w, zoom is derived back through the aspect ratio
        // and the centre moves back by half the overshoot. With x0 = 0 and x1 = 2·xZoom, x ends at
        // 2303.5, so x0 and x1 truncate to 0 and 4607. Otherwise the view slides left until x1 is
        // tex_w - 1, e.g. x1 = 4700 gives diff 93 and x1 = 4607.
        if (x1 >= tex_w) {
            float diff = x1 - tex_w + 1.0F;
            if (xDiff > 0) {
                float wDiff = diff / 2F;
                x -= wDiff;
                xZoom = 2304F;
                zoom = xZoom / ((float) width / height);
                x0 = (int) (x - xZoom);
                x1 = (int) (x + xZoom);
                y0 = (int) (z - zoom);
                y1 = (int) (z + zoom);
            }
            else {
                x0 -= diff;
                x1 -= diff;
                x -= diff;
            }
        }

        // Same rule vertically with 3072, half of tex_h, as the half-height; xZoom and the
        // horizontal bounds are recomputed from the new zoom and the current x.
        if (y1 >= tex_h) {
            float diff = y1 - tex_h + 1.0F;
            if (yDiff > 0) {
                float hDiff = diff / 2F;
                z -= hDiff;
                zoom = 3072f;
                xZoom = ((float) width / height) * zoom;
                x0 = (int) (x - xZoom);
                x1 = (int) (x + xZoom);
                y0 = (int) (z - zoom);
                y1 = (int) (z + zoom);
            }
            else {
                y0 -= diff;
                y1 -= diff;
                z -= diff;
            }
        }

        mc.field_71424_I.func_76318_c("map");
        // The void colour is drawn first as an untextured full-screen quad (texture 0), so any
        // area the map texture leaves transparent shows it.
        GlStateManager.func_179129_p();
        GlStateManager.func_179147_l();
        GlStateManager.func_179141_d();
        GlStateManager.func_179144_i(0);
        GlStateManager.func_187447_r(GL11.GL_QUADS);
        EVoidColor vc = Settings.getVoidColor();
        GlStateManager.func_179131_c(vc.red(), vc.green(), vc.blue(), vc.alpha());
        GlStateManager.func_187435_e(0, 0, 0);
        GlStateManager.func_187435_e(width, 0, 0);
        GlStateManager.func_187435_e(width, height, 0);
        GlStateManager.func_187435_e(0, height, 0);
        GlStateManager.func_187437_J();
        mc.field_71446_o.func_110577_a(GuiMinimap.TEXTURE_MAP);
        GlStateManager.func_187447_r(GL11.GL_QUADS);
        GlStateManager.func_179131_c(1, 1, 1, 1);
        // Texture coordinates are the view rectangle in texture pixels scaled by
        // GuiMinimap.TEXTS_W and TEXTS_H, stretched across the whole screen, which is what turns a
        // smaller zoom into magnification.
        GlStateManager.func_187426_b(GuiMinimap.TEXTS_W * x0, GuiMinimap.TEXTS_H * y0);
        GlStateManager.func_187435_e(0, 0, 0);
        GlStateManager.func_187426_b(GuiMinimap.TEXTS_W * x1, GuiMinimap.TEXTS_H * y0);
        GlStateManager.func_187435_e(width, 0, 0);
        GlStateManager.func_187426_b(GuiMinimap.TEXTS_W * x1, GuiMinimap.TEXTS_H * y1);
        GlStateManager.func_187435_e(width, height, 0);
        GlStateManager.func_187426_b(GuiMinimap.TEXTS_W * x0, GuiMinimap.TEXTS_H * y1);
        GlStateManager.func_187435_e(0, height, 0);
        GlStateManager.func_187437_J();

        mc.field_71424_I.func_76318_c("nodes");
        // Every overlay uses the same projection: world to texture pixels, skip if outside the
        // half-open view rectangle, then a linear map to the screen. Example: x0 = 1000, x1 =
        // 2000, width 500 and a point at 1500 lands at screen x 250.
        List<MapNode.MapNodeCity> cities = map.getNodes();
        for (int i = 0; i < cities.size(); i++) {
            MapNode.MapNodeCity city = cities.get(i);
            float c_x = (city.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
            float c_y = (city.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            if (c_x < x0 || c_y < y0 || c_x >= x1 || c_y >= y1) continue;
            c_x = ((c_x - x0) / (x1 - x0)) * width;
            c_y = ((c_y - y0) / (y1 - y0)) * height;

            // Texels 103 to 118 across and 0 to 15 down of the UI texture, tinted with the city
            // colour, drawn as a 7×7 screen square from c - 3 to c + 4.
            mc.field_71446_o.func_110577_a(GuiMinimap.TEXTURE_UI);
            GlStateManager.func_187447_r(GL11.GL_QUADS);
            GlStateManager.func_179124_c(city.red(), city.green(), city.blue());
            GlStateManager.func_187426_b(103f * ui_factor, 0);
            GlStateManager.func_187435_e(c_x - 3, c_y - 3, 0);
            GlStateManager.func_187426_b(118f * ui_factor, 0);
            GlStateManager.func_187435_e(c_x + 4, c_y - 3, 0);
            GlStateManager.func_187426_b(118f * ui_factor, 15 * ui_factor);
            GlStateManager.func_187435_e(c_x + 4, c_y + 4, 0);
            GlStateManager.func_187426_b(103f * ui_factor, 15 * ui_factor);
            GlStateManager.func_187435_e(c_x - 3, c_y + 4, 0);
            GlStateManager.func_187437_J();

            // The label sits the font height plus 5 pixels above the marker, centred by the width
            // of getName() while drawing getNameForRender(). The colour packs the 0–1 channels
            // into ARGB with opaque alpha: red 1, green 0.5, blue 0 gives 0xFFFF7F00.
            mc.field_71466_p.func_175065_a(city.getNameForRender(), (int) c_x - mc.field_71466_p.func_78256_a(city.getName()) / 2, (((int) c_y - 5) - mc.field_71466_p.field_78288_b), (int) (city.red() * 255F) << 16 | (int) (city.green() * 255F) << 8 | (int) (city.blue() * 255F) | 0xFF000000, true);
        }

        PartyMember[] members = PartyMember.getPartyMembers();
        for (int i = 0; i < members.length; i++) {
            PartyMember member = members[i];
            float c_x;
            float c_y;
            // The local player's entry takes its position from mc.field_71439_g instead of the
            // party record's getX and getZ.
            if (isOwn(member.getName())) {
                c_x = ((float) mc.field_71439_g.field_70165_t - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
                c_y = ((float) mc.field_71439_g.field_70161_v - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            }
            else {
                c_x = (member.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
                c_y = (member.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            }
            if (c_x < x0 || c_y < y0 || c_x >= x1 || c_y >= y1) continue;
            c_x = ((c_x - x0) / (x1 - x0)) * width;
            c_y = ((c_y - y0) / (y1 - y0)) * height;
            // Texture 0 gives an untextured black 18×18 square that frames the 16×16 head drawn
            // next.
            GlStateManager.func_179144_i(0);
            GlStateManager.func_179124_c(0, 0, 0);
            GlStateManager.func_187447_r(GL11.GL_QUADS);
            GlStateManager.func_187435_e((int) c_x - 9, (int) c_y - 9, 0);
            GlStateManager.func_187435_e((int) c_x + 9, (int) c_y - 9, 0);
            GlStateManager.func_187435_e((int) c_x + 9, (int) c_y + 9, 0);
            GlStateManager.func_187435_e((int) c_x - 9, (int) c_y + 9, 0);
            GlStateManager.func_187437_J();
            member.bindTexture();
            GlStateManager.func_179124_c(1, 1, 1);
            // Draws the 8×8 region at (8, 8) of the member's bound 64×64 texture, scaled to 16×16
            // and centred on the point.
            func_152125_a((int) c_x - 8, (int) c_y - 8, 8, 8, 8, 8, 16, 16, 64, 64);
            mc.field_71466_p.func_175063_a(member.getName(), c_x - mc.field_71466_p.func_78256_a(member.getName()) / 2, (c_y - 10) - mc.field_71466_p.field_78288_b, 0x333333);
        }

        MapNode.MapNodeQuest questNodes[] = map.getQuests();
        MapNode.MapNodeQuest questNode = null;
        // A null array and null entries are both skipped.
        for (int questIndex = 0; questNodes != null && questIndex < questNodes.length; questIndex++) {
            questNode = questNodes[questIndex];

            if (questNode == null)
                continue;

            float c_x = (questNode.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
            float c_y = (questNode.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            if (c_x < x0 || c_y < y0 || c_x >= x1 || c_y >= y1) continue;

            c_x = ((c_x - x0) / (x1 - x0)) * width;
            c_y = ((c_y - y0) / (y1 - y0)) * height;

            mc.field_71446_o.func_110577_a(GuiMinimap.TEXTURE_UI);
            GlStateManager.func_179124_c(2f, 2f, 2f);
            // Each quest icon carries its own UV rectangle in the 256×256 UI texture and its own
            // on-screen size, and is centred on its projected point.
            func_152125_a((int) c_x - (questNode.width()/2), (int) c_y - (questNode.height()/2), questNode.u(), questNode.v(), questNode.uWidth(), questNode.vHeight(), questNode.width(), questNode.height(), 256f, 256f);
        }

        List<MapNode.MapNodeWaypoint> waypoints = map.getWaypoints();
        for (int i = 0; i < waypoints.size(); i++) {
            MapNode.MapNodeWaypoint waypoint = waypoints.get(i);
            float c_x = (waypoint.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
            float c_y = (waypoint.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            if (c_x < x0 || c_y < y0 || c_x >= x1 || c_y >= y1) continue;
            c_x = ((c_x - x0) / (x1 - x0)) * width;
            c_y = ((c_y - y0) / (y1 - y0)) * height;

            // Same UI texels as the city marker, but drawn 10×10, from c - 4.29 to c + 5.71.
            mc.field_71446_o.func_110577_a(GuiMinimap.TEXTURE_UI);
            GlStateManager.func_187447_r(GL11.GL_QUADS);
            GlStateManager.func_179124_c(waypoint.red(), waypoint.green(), waypoint.blue());
            GlStateManager.func_187426_b(103f * ui_factor, 0);
            GlStateManager.func_187435_e(c_x - 4.29F, c_y - 4.29F, 0);
            GlStateManager.func_187426_b(118f * ui_factor, 0);
            GlStateManager.func_187435_e(c_x + 5.71F, c_y - 4.29F, 0);
            GlStateManager.func_187426_b(118f * ui_factor, 15 * ui_factor);
            GlStateManager.func_187435_e(c_x + 5.71F, c_y + 5.71F, 0);
            GlStateManager.func_187426_b(103f * ui_factor, 15 * ui_factor);
            GlStateManager.func_187435_e(c_x - 4.29F, c_y + 5.71F, 0);
            GlStateManager.func_187437_J();
            mc.field_71466_p.func_175065_a(waypoint.getNameForRender(), (int) c_x - mc.field_71466_p.func_78256_a(waypoint.getName()) / 2, (((int) c_y - 5) - mc.field_71466_p.field_78288_b), (int) (waypoint.red() * 255F) << 16 | (int) (waypoint.green() * 255F) << 8 | (int) (waypoint.blue() * 255F) | 0xFF000000, true);
        }

        // Centre crosshair in one quad batch: a 1-pixel-wide, 5-tall vertical bar and two 2-pixel
        // arms beside it, marking the view centre that waypoint lookup, creation and deletion use.
        GlStateManager.func_179144_i(0);
        GlStateManager.func_187447_r(GL11.GL_QUADS);
        GlStateManager.func_179131_c(0, 0, 0, 1);
        GlStateManager.func_187435_e(width / 2, height / 2 - 2, 0);
        GlStateManager.func_187435_e(width / 2 + 1, height / 2 - 2, 0);
        GlStateManager.func_187435_e(width / 2 + 1, height / 2 + 3, 0);
        GlStateManager.func_187435_e(width / 2, height / 2 + 3, 0);

        GlStateManager.func_187435_e(width / 2 - 2, height / 2, 0);
        GlStateManager.func_187435_e(width / 2, height / 2, 0);
        GlStateManager.func_187435_e(width / 2, height / 2 + 1, 0);
        GlStateManager.func_187435_e(width / 2 - 2, height / 2 + 1, 0);

        GlStateManager.func_187435_e(width / 2 + 1, height / 2, 0);
        GlStateManager.func_187435_e(width / 2 + 3, height / 2, 0);
        GlStateManager.func_187435_e(width / 2 + 3, height / 2 + 1, 0);
        GlStateManager.func_187435_e(width / 2 + 1, height / 2 + 1, 0);
        GlStateManager.func_187437_J();

        int tex_size = 256;
        // The editor panel is 140 pixels wide, centred horizontally and starting 13 pixels below
        // the screen centre. Mode 1 draws a 69-tall background with three rows (name, Delete, X
        // and Z); other modes draw a 46-tall one with two. Each box is built from 6×6 pieces at
        // its corners, 126- or 56-wide strips along top and bottom and 11-tall strips down its
        // sides.
        if (this.editing != null) {
            if (editing.mode == 1) {
                // The background is tiled from a 16×16 UI region with offsets of 2, so the pattern
                // starts two texels into the tile.
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 13, 53, 110, 16, 16, 136, 69, 2, 2, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 13, 72, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 36, 72, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 59, 72, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 70, height / 2 + 59, 72, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 13, 82, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 36, 82, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 64, height / 2 + 59, 82, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 59, 82, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 30, 72, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 53, 72, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 76, 72, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 70, height / 2 + 76, 72, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 30, 82, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 53, 82, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 64, height / 2 + 76, 82, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 76, 82, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 13, 91, 110, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 36, 91, 110, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 59, 91, 110, 16, 6, 56, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 76, height / 2 + 59, 91, 110, 16, 6, 56, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 30, 91, 120, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 53, 91, 120, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 76, 91, 120, 16, 6, 56, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 76, height / 2 + 76, 91, 120, 16, 6, 56, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 19, 110, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 42, 110, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 65, 110, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 70, height / 2 + 65, 110, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 19, 120, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 42, 120, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 64, height / 2 + 65, 120, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 65, 120, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
            }
            else {
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 13, 53, 110, 16, 16, 136, 46, 2, 2, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 13, 72, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 36, 72, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 13, 82, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 36, 82, 110, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 30, 72, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 53, 72, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 30, 82, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 53, 82, 120, 6, 6, 6, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 13, 91, 110, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 36, 91, 110, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 30, 91, 120, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 8, height / 2 + 53, 91, 120, 16, 6, 126, 6, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 19, 110, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 2, height / 2 + 42, 110, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);

                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 19, 120, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
                drawRepeatedTexture(GuiMinimap.TEXTURE_UI, (width - 140) / 2 + 132, height / 2 + 42, 120, 110, 6, 16, 6, 11, 0, 0, tex_size, tex_size, 1F, 1F, 1F);
            }

            //Text : Name
            float fscaled = 1.4444F;
            // Text is drawn larger than the font: 1.4444 for the name and button, 1.25 for
            // coordinates. Centring in 19-pixel rows uses the scaled height; with a 9-pixel font
            // that is 12 and 11, giving offsets 3 and 4.
            float fscaled_coords = 20f / 16f;
            int font_height = (int)(mc.field_71466_p.field_78288_b * fscaled);
            int font_height_coords = (int)(mc.field_71466_p.field_78288_b * fscaled_coords);
            // The name is centred using its scaled width.
            String str0 = getEditText(0);
            drawStringScaled(str0, (width - (int)(mc.field_71466_p.func_78256_a(str0) * fscaled)) / 2, height / 2 + 17 + ((19 - font_height) / 2), 0xF0F0F0, fscaled);
            // Mode 1 works on an existing waypoint, so its button deletes; otherwise the button
            // creates.
            String msg = editing.mode == 1 ? "Delete" : "Create";
            drawStringScaled(msg, (width - (int)(mc.field_71466_p.func_78256_a(msg) * fscaled)) / 2, height / 2 + 40 + ((19 - font_height) / 2), 0xF0F0F0, fscaled);

            if (editing.mode == 1) {
                String str1 = getEditText(1);
                String str2 = getEditText(2);
                // Each coordinate value starts 4 pixels after the scaled width of its label.
                drawStringScaled("X:", (width - 140) / 2 + 8, height / 2 + 62 + ((19 - font_height_coords) / 2), 0xF0F0F0, fscaled_coords);
                drawStringScaled("Z:", (width - 140) / 2 + 76, height / 2 + 62 + ((19 - font_height_coords) / 2), 0xF0F0F0, fscaled_coords);
                drawStringScaled(str1, (width - 140) / 2 + 12 + (int) (mc.field_71466_p.func_78256_a("X: ") * fscaled_coords), height / 2 + 62 + ((19 - font_height_coords) / 2), 0xF0F0F0, fscaled_coords);
                drawStringScaled(str2, (width - 140) / 2 + 80 + (int) (mc.field_71466_p.func_78256_a("Z: ") * fscaled_coords), height / 2 + 62 + ((19 - font_height_coords) / 2), 0xF0F0F0, fscaled_coords);
            }
        }

        // Readout of the view centre in world coordinates, reversing the forward mapping: world =
        // texture / TEXTC_W + TEXTC_X.
        mc.field_71466_p.func_175063_a(new StringBuilder().append("[X: ").append((int) ((x / GuiMinimap.TEXTC_W) + GuiMinimap.TEXTC_X)).append(" Z: ").append((int) ((z / GuiMinimap.TEXTC_H) + GuiMinimap.TEXTC_Y)).append("]").toString(), 10, 10, 0x333333);
        // Restores GL state changed for the map pass and closes the two named sections opened at
        // the start.
        GlStateManager.func_179118_c();
        GlStateManager.func_179084_k();
        GlStateManager.func_179089_o();
        mc.field_71424_I.func_76319_b();
        mc.field_71424_I.func_76319_b();

        // Toggles the cursor every 500 ms of accumulated frame time, subtracting rather than
        // resetting so remainders carry over: after frames of 300 and 250 ms the tick reaches 550,
        // the state flips and 50 remains.
        this.blinkTick += this.delta;
        if (this.blinkTick >= 500) {
            this.blinkTick -= 500;
            this.blinkState = !blinkState;
        }
    }

    /**
     * Fills width × height at (x, y) with copies of the uWidth × vHeight region at (u, v), drawing
     * under a translated matrix so pieces are placed from 0. A zero tile size returns at once,
     * which also keeps the modulo below from dividing by zero. Offsets are clamped to 0 and
     * reduced modulo the tile size.
     */
    private void drawRepeatedTexture(ResourceLocation texture, int x, int y, int u, int v, int uWidth, int vHeight, int width, int height, int xOffset, int yOffset, int textureWidth, int textureHeight, float r, float g, float b)
    {
        if (uWidth == 0 || vHeight == 0) return;

        if (xOffset < 0) xOffset = 0;
        if (yOffset < 0) yOffset = 0;

        // With an offset, rows and columns alternate between the tile's tail from the offset and
        // its head up to it. Example with vHeight 16, yOffset 2 and height 69: pieces of 14 from v
        // + 2 and 2 from v alternate up to 64, and the last 14 is cut to 5.
        xOffset = xOffset % uWidth;
        yOffset = yOffset % vHeight;

        mc.field_71446_o.func_110577_a(texture);
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179124_c(r, g, b);

        boolean xAlt = xOffset != 0;
        boolean yAlt = yOffset != 0;

        // yMode is flipped at the top of each row, so starting it at !yAlt makes the first row the
        // tail piece when there is an offset; without one every row is a full tile.
        boolean yMode = !yAlt;
        for (int yo = 0, yPos, vPos, ySize; yo < height; yo += ySize) {
            yMode = !yMode;
            yPos = yo;
            vPos = v + (!yAlt ? 0 : (yMode ? yOffset : 0));
            ySize = !yAlt ? vHeight : (!yMode ? yOffset : vHeight - yOffset);
            // Trims the last row so nothing is drawn below height; the column loop trims the same
            // way.
            if (yPos + ySize > height) ySize -= (yPos + ySize) - height;

            boolean xMode = !xAlt;
            for (int xo = 0, xPos, uPos, xSize; xo < width; xo += xSize) {
                xMode = !xMode;
                xPos = xo;
                uPos = u + (!xAlt ? 0 : (xMode ? xOffset : 0));
                xSize = !xAlt ? uWidth : (!xMode ? xOffset : uWidth - xOffset);
                if (xPos + xSize > width) xSize -= (xPos + xSize) - width;

                func_146110_a(xPos, yPos, uPos, vPos, xSize, ySize, textureWidth, textureHeight);
            }
        }

        GlStateManager.func_179121_F();
    }

    /**
     * Display text for an editor field. Field 0 is shown as is; coordinates get a '_' cursor on
     * the blink half-cycle, are cut at the first '.', and lose a trailing 'f'. Example: '-35' with
     * the cursor on becomes '-35_'.
     */
    private String getEditText(int index)
    {
        if (editing == null) return "";
        if (!editing.is(MapNode.MapNodeWaypoint.class)) return "";

        if (index == 0)
            return this.getFieldText(index);

        String str = getFieldText(index) + (this.blinkState ? "_" : "");
        if (str.indexOf('.') >= 0)
            str = str.substring(0, str.indexOf('.'));

        if (str.endsWith("f"))
            str = str.substring(0, str.length() - 1);

        return str;
    }

    /**
     * Raw text of a field: the focused field returns what is being typed; otherwise field 0
     * returns the saved editName and fields 1 and 2 format the source waypoint's coordinate,
     * passed through MathHelper.func_76141_d, with Float.toString. Returns an empty string when no
     * waypoint editor is open or for any other index.
     */
    private String getFieldText(int index)
    {
        if (editing == null) return "";
        if (!editing.is(MapNode.MapNodeWaypoint.class)) return "";
        if (index == editing.index)
            return editing.text;
        else {
            if (index == 0) return this.editName;
            else if (index == 1) return Float.toString(MathHelper.func_76141_d(((MapNode.MapNodeWaypoint) editing.src).getX()));
            else if (index == 2) return Float.toString(MathHelper.func_76141_d(((MapNode.MapNodeWaypoint) editing.src).getZ()));
            else return "";
        }
    }

    /**
     * Cursor blink phase and the milliseconds accumulated toward the next toggle.
     */
    private boolean blinkState = false;
    private int blinkTick = 0;

    @Override
    public void func_73876_c() {

        // Clears blockMove whenever the left button is up, alongside the same check in the mouse
        // handler.
        boolean leftDown = Mouse.isButtonDown(0);
        if (!leftDown) this.blockMove = false;

        super.func_73876_c();
    }

    /**
     * Button states from the previous mouse event, compared with the current ones to detect fresh
     * presses.
     */
    boolean rightDown = false;
    boolean leftDown = false;
    /**
     * Name typed in field 0, saved when focus moves to a coordinate field because editing.text is
     * then reused for the coordinate.
     */
    String editName = null;
    /**
     * Set by a press inside the editor panel so holding the button there does not pan the map;
     * cleared on release.
     */
    boolean blockMove = false;
    /**
     * A first press arms a double-click that must complete before doubleClickDeadline, in epoch
     * milliseconds.
     */
    boolean doubleClickPending = false;
    long doubleClickDeadline = -1;

    /**
     * Handles one mouse event after the superclass handler: wheel zoom, double-click recentring,
     * editor button clicks, dragging and right-click waypoint lookup.
     */
    @Override
    public void func_146274_d() throws IOException
    {
        super.func_146274_d();

        mc.field_71424_I.func_76320_a("input_bigmap");

        int dwheel = Mouse.getEventDWheel();

        // Wheel up narrows the half-height by 25 texture pixels but never below 10: from 35 it
        // goes to 10, from 30 it stays. Wheel down widens by 25 with no limit here; the render
        // clamp caps the view to the texture.
        if (dwheel > 0) {
            dwheel = 0;
            if ((zoom - 25f) >= 10) {
                zoom -= 25f;
            }
        }

        if (dwheel < 0) {
            dwheel = 0;
            zoom += 25f;
        }

        boolean rightDown = Mouse.isButtonDown(1);
        boolean leftDown = Mouse.isButtonDown(0);
        if (!leftDown) this.blockMove = false;

        // The first fresh press arms a 440 ms window; the next fresh press recentres if it is in
        // time and disarms either way, so a late second press only disarms and the press after it
        // arms a new window.
        if (leftDown && !this.leftDown) {
            if (!this.doubleClickPending) {
                this.doubleClickPending = true;
                this.doubleClickDeadline = System.currentTimeMillis() + 440;
            }
            else {
                long t = System.currentTimeMillis();
                if (t < this.doubleClickDeadline) {
                    int clickX = Mouse.getX();
                    int clickY = Mouse.getY();
                    int w = mc.field_71443_c;
                    int h = mc.field_71440_d;
                    // Texture pixels per display pixel is twice the half-extent over the display
                    // size: on 1920×1080 with zoom 540 both work out to 1, so a click 100 pixels
                    // right of centre moves x by 100.
                    float zPerPixel = getZoom() / h;
                    float xPerPixel = getXZoom() / w;
                    // Offsets are taken from the display centre and scaled like a drag. LWJGL mouse
                    // Y grows upward, so z is decreased. The compound *= on an int truncates the
                    // scaled offset to whole texture pixels.
                    clickX -= w / 2;
                    clickY -= h / 2;
                    clickX *= xPerPixel * 2f;
                    clickY *= zPerPixel * 2f;
                    this.x += clickX;
                    this.z -= clickY;
                }
                this.doubleClickPending = false;
            }
        }

        // Drops a saved name left over from an editor that has closed.
        if (editing == null)
            editName = null;

        if (leftDown && !this.leftDown) {
            // Event position in GUI pixels with y flipped to grow downward; this local x shadows
            // the field, hence this.x in the waypoint calls below.
            int x = Mouse.getEventX() * this.width / mc.field_71443_c;
            int y = this.height - Mouse.getEventY() * this.height / mc.field_71440_d;
            //Handle Button eventualities here
            if (this.editing != null && editing.is(MapNode.MapNodeWaypoint.class)) {
                // Hit boxes are measured from the screen centre: the panel spans sx ± 70 and sy to
                // sy + 93, and any press inside it blocks dragging.
                int sx = this.width / 2;
                int sy = this.height / 2 + 10;
                if (x >= sx - 70 && y >= sy && x < sx + 70 && y < sy + 93) {
                    this.blockMove = true;
                    // Name row, mode 1 only: focuses field 0, restoring the saved name or else the
                    // waypoint's render name.
                    if (y >= sy + 5 && y < sy + 28 && editing.mode == 1) {
                        editing.index = 0;
                        editing.text = this.editName == null ? ((MapNode.MapNodeWaypoint) editing.src).getNameForRender() : this.editName;
                    }
                    else if (y >= sy + 55 && y < sy + 88 && x >= sx - 66 && x < sx - 3 && editing.mode == 1) {
                        // Leaving the name field keeps what was typed there before editing.text
                        // becomes the coordinate.
                        if (editing.index == 0)
                            this.editName = editing.text;
                        editing.index = 1;
                        editing.text = Float.toString(MathHelper.func_76141_d(((MapNode.MapNodeWaypoint) editing.src).getX()));
                        // Keeps only the integer part, matching how the field is displayed.
                        if (editing.text.contains(".")) editing.text = editing.text.substring(0, editing.text.indexOf('.'));
                        if (editing.text.endsWith("f")) editing.text = editing.text.substring(0, editing.text.length() - 1);
                    }
                    else if (y >= sy + 55 && y < sy + 88 && x >= sx + 3 && x < sx + 66 && editing.mode == 1) {
                        if (editing.index == 0)
                            this.editName = editing.text;
                        editing.index = 2;
                        editing.text = Float.toString(MathHelper.func_76141_d(((MapNode.MapNodeWaypoint) editing.src).getZ()));
                        if (editing.text.contains(".")) editing.text = editing.text.substring(0, editing.text.indexOf('.'));
                        if (editing.text.endsWith("f")) editing.text = editing.text.substring(0, editing.text.length() - 1);
                    }
                    else if (x >= sx - 66 && y >= sy + 34 && x < sx + 66 && y < sy + 55) {
                        // Mode 1 removes the waypoint at the view centre; mode 2 adds one there
                        // only if the name passes validName, checking the saved name when a
                        // coordinate field is focused. The editor closes either way.
                        if (editing.mode == 1) {
                            map.removeWaypoint(this.x, z, GuiMinimap.bpp((float) mc.field_71443_c / mc.field_71440_d * zoom, mc.field_71443_c), GuiMinimap.bpp(zoom, mc.field_71440_d));
                        } else if (editing.mode == 2 && MapNode.MapNodeWaypoint.validName((editing.index == 0) ? editing.text : this.editName)) {
                            map.addWaypoint(this.x, z, GuiMinimap.bpp((float) mc.field_71443_c / mc.field_71440_d * zoom, mc.field_71443_c), GuiMinimap.bpp(zoom, mc.field_71440_d), editing.text);
                        }
                        editing = null;
                    }
                }
                else {
                    // A press outside the panel closes the editor and forgets the typed name.
                    this.editing = null;
                    this.editName = null;
                }
            }
        }
        else if (leftDown && !this.blockMove) {
            // Dragging moves the centre against the mouse's x motion so the map follows the
            // cursor; z is increased because LWJGL reports upward motion as positive dy. The scale
            // matches the double-click's.
            int dx = Mouse.getEventDX();
            int dy = Mouse.getEventDY();
            float moveX = dx * (getXZoom() / mc.field_71443_c) * 2f;
            float moveZ = dy * (getZoom() / mc.field_71440_d) * 2f;
            x -= moveX;
            z += moveZ;
        }
        else if (rightDown && !this.rightDown) {
            // Looks up a waypoint at the view centre, with tolerances from GuiMinimap.bpp of the
            // horizontal and vertical zoom. None found opens a create editor (mode 2, no source);
            // a hit opens an edit editor (mode 1) seeded with its name and recentres on it.
            MapNode.MapNodeWaypoint node = map.getWaypointAt(x, z, GuiMinimap.bpp((float) mc.field_71443_c / mc.field_71440_d * zoom, mc.field_71443_c), GuiMinimap.bpp(zoom, mc.field_71440_d));
            if (node == null) {
                Editing<MapNode.MapNodeWaypoint> newEdit = new Editing<>("", 0, 2, null, MapNode.MapNodeWaypoint.class);
                this.editing = newEdit;
            } else {
                Editing<MapNode.MapNodeWaypoint> newEdit = new Editing<>(node.getNameForRender(), 0, 1, node, MapNode.MapNodeWaypoint.class);
                this.editing = newEdit;
                x = (node.getX() - GuiMinimap.TEXTC_X) * GuiMinimap.TEXTC_W;
                z = (node.getZ() - GuiMinimap.TEXTC_Y) * GuiMinimap.TEXTC_H;
            }
        }
        // Stored after every check so the next event compares against this one.
        this.rightDown = rightDown;
        this.leftDown = leftDown;

        mc.field_71424_I.func_76319_b();
    }

    /**
     * Draws at (x, y) in unscaled pixels with the font enlarged by scale: the position is divided
     * by scale before the matrix is scaled, so it lands back where asked. Example: x 140 at scale
     * 1.25 becomes 112 in scaled space, which is 140 on screen; truncation can shift it by under
     * one scaled pixel.
     */
    private void drawStringScaled(String str, int x, int y, int color, float scale)
    {
        int scaleX = (int)(x / scale);
        int scaleY = (int)(y / scale);
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(scale, scale, 1f);
        mc.field_71466_p.func_78276_b(str, scaleX, scaleY, color);
        GlStateManager.func_179121_F();
    }

    /**
     * Float.parseFloat also accepts forms such as a trailing 'f' or 'd' suffix, exponents and
     * surrounding whitespace, so these count as valid.
     */
    private boolean validFloat(String str)
    {
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Edits the focused field of a waypoint editor. Backspace removes the last character. Keys 1
     * and 28 close the editor when mode is above 0 and return before the superclass handler, as do
     * characters below 32. Other characters are appended if the result is a valid name for field 0
     * or a valid float for fields 1 and 2, while '-' and '.' are always appended so partial
     * numbers can be typed. prevName holds the text from before this key.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (editing != null && editing.is(MapNode.MapNodeWaypoint.class)) {
            String prevName = this.editing.text;
            if (keyCode == 14) {
                if (editing.text.length() > 0)
                    editing.text = editing.text.substring(0, editing.text.length() - 1);
            }
            else {
                if ((keyCode == 1 || keyCode == 28) && editing.mode > 0) {
                    editing = null;
                    return;
                }
                else if (typedChar < 32)
                    return;
                else {
                    String newEdit = editing.text + typedChar;

                    if ((this.editing.index == 0 && MapNode.MapNodeWaypoint.validName(newEdit))
                            || ((this.editing.index == 1 || this.editing.index == 2) && validFloat(newEdit))
                            || typedChar == '-'
                            || typedChar == '.') {
                        editing.text = newEdit;
                    }
                }
            }

            // In mode 1 a changed name that passes validName renames the waypoint immediately.
            if (editing.index == 0) {
                if (editing.mode == 1 && !editing.text.equals(prevName) && MapNode.MapNodeWaypoint.validName(editing.text)) {
                    ((MapNode.MapNodeWaypoint) editing.src).setName(editing.text);
                }
            }
            else if (keyCode == 14 || ChatAllowedCharacters.func_71566_a(typedChar)) {
                // Coordinate edits, Backspace included, apply to the waypoint immediately when
                // they parse within ±20000. An out-of-range value reverts to the previous text.
                // Unparseable text also reverts, unless it is a lone "-" or ends in '.', which are
                // allowed as intermediate input.
                if (editing.index == 1 && this.editing.text != null && this.editing.text.trim().length() > 0) {
                    float f = 0;
                    try {
                        f = Float.parseFloat(editing.text);
                        if (f >= -20000f && f <= 20000f) {
                            ((MapNode.MapNodeWaypoint) editing.src).setX(f);
                        }
                        else {
                            editing.text = prevName;
                        }
                    } catch (NumberFormatException ignored) {
                        if (!editing.text.equals("-") && !editing.text.endsWith(".")) {
                            editing.text = prevName;
                        }
                    }
                }
                else if (editing.index == 2 && this.editing.text != null && this.editing.text.trim().length() > 0) {
                    float f = 0;
                    try {
                        f = Float.parseFloat(editing.text);
                        if (f >= -20000f && f <= 20000f) {
                            ((MapNode.MapNodeWaypoint) editing.src).setZ(f);
                        }
                        else {
                            editing.text = prevName;
                        }
                    } catch (NumberFormatException ignored) {
                        if (!(editing.text).trim().equals("-") && !(editing.text).trim().endsWith(".")) {
                            editing.text = prevName;
                        }
                    }
                }
            }
        }
        super.func_73869_a(typedChar, keyCode);
    }

    /**
     * Open waypoint editor, or null when none; set by right-click and cleared by the panel button,
     * a press outside the panel, or keys 1 and 28.
     */
    private Editing editing = null;

    /**
     * Editor state: text is the focused field's contents, index the focused field (0 name, 1 X, 2
     * Z), mode 1 for an existing source or 2 for creating with a null source, and type the class
     * checked by is().
     */
    private static class Editing<T> {
        private String text;
        private int mode;
        private int index;
        private T src;
        private Class<T> type;

        public Editing(String text, int index, int mode, T src, Class<T> type) {
            this.text = text;
            this.mode = mode;
            this.index = index;
            this.src = src;
            this.type = type;
        }

        public String getText() {
            return this.text;
        }

        public int getMode() {
            return this.mode;
        }

        public T getSource() {
            return this.src;
        }

        public Editing<T> setText(String text) {
            this.text = text;
            return this;
        }

        public Editing<T> setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Editing<T> setSource(T src) {
            this.src = src;
            return this;
        }

        /**
         * Compares class identity exactly, so a subclass does not match.
         */
        public boolean is(Class other) {
            return other == this.type;
        }
    }
}
