/*
 * Draws a full-screen warning over the game overlay while WynnMinimap.operateBlocked() is true:
 * two centered lines of text, then a vignette texture stretched across the screen and drawn twice.
 * onRenderGui stores the current ScaledResolution in a field before calling renderVignette, which
 * reads that field for the quad size. So renderVignette depends on onRenderGui having passed its
 * checks first. renderVignette also carries a smoothed brightness from call to call in
 * prevVignetteBrightness.
 */
package com.peltedex.kirwynmap.gui;

import com.peltedex.kirwynmap.WynnMinimap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class Outdated
{
    private Minecraft mc;
    private ScaledResolution scaledRes;

    public Outdated(Minecraft mcIn) {
        this.mc = mcIn;
    }

    @SubscribeEvent
    public void onRenderGui(RenderGameOverlayEvent.Post event) {
        // Nothing is drawn unless updates are blocked.
        if (!WynnMinimap.operateBlocked()) return;
        // Together with the nested test, this goes on only for a non-cancelable event whose type
        // is EXPERIENCE or JUMPBAR; every other element type returns.
        if (event.isCancelable() || event.getType() != RenderGameOverlayEvent.ElementType.EXPERIENCE) {
            if (event.isCancelable() || !(event.getType() == RenderGameOverlayEvent.ElementType.JUMPBAR)) {
                return;
            }
        }

        GlStateManager.func_179094_E();
        ScaledResolution scaled = new ScaledResolution(mc);
        scaledRes = scaled;
        float scale = 4.0f;
        GlStateManager.func_179152_a(scale, scale, 1.0f);
        // Width and height are divided by the same factor 4 passed to the preceding call, so the
        // centering math works in those units; e.g. a 480-wide scaled screen gives 120.
        float width = (float) scaled.func_78326_a() / scale;
        float height = (float) scaled.func_78328_b() / scale;
        String text1 = "\u00a7lOUTDATED MINIMAP";
        String text2 = "Please update";
        // Horizontal position is (width - text width) / 2. The first line sits half a font height
        // above the vertical center and the second half a font height below, so they stack one
        // over the other.
        mc.field_71466_p.func_175063_a(text1, (int) ((width - (float) mc.field_71466_p.func_78256_a(text1)) / 2.0f), (int) (height / 2.0f - (float) mc.field_71466_p.field_78288_b / 2.0f - 0.0f), 0xFF1111);
        mc.field_71466_p.func_175063_a(text2, (int) ((width - (float) mc.field_71466_p.func_78256_a(text2)) / 2.0f), (int) (height / 2.0f + (float) mc.field_71466_p.field_78288_b / 2.0f + 0.0f), 0xFFFFFF);

        GlStateManager.func_179121_F();
        mc.field_71439_g.func_174821_h(true);
        // Each pass draws the texture again, adding to the darkening, and moves
        // prevVignetteBrightness another step.
        for (int i = 0; i < 2; ++i) {
            renderVignette(mc.field_71439_g.func_70013_c());
        }
    }

    /**
     * Starts at 1 and eases toward the inverted light level by 1% of the gap per renderVignette
     * call.
     */
    private float prevVignetteBrightness = 1.0F;
    private static final ResourceLocation VIGNETTE_TEX_PATH = new ResourceLocation("textures/misc/vignette.png");

    /**
     * Fed to Math.sin to vary the threshold; at 0 the sine term adds nothing.
     */
    float ticks = 0.0F;

    private void renderVignette(float lightLevel) {
        // The incoming value is inverted, so 0.2 becomes 0.8.
        lightLevel = 1.0f - lightLevel;
        lightLevel = MathHelper.func_76131_a(lightLevel, 0.0F, 1.0F);

        // threshold is 200 + 180 * sin(ticks), floored at 29 (the min with 1000000 gives 29), so
        // it lies in 29..380. Since 4 is below that, alpha becomes 1 - 4/threshold: 0.98 at ticks
        // 0 and about 0.86 at the floor.
        float vignetteAlpha = 4.0f;
        double limit = Math.min(1000000, Math.abs(-29.0f));
        double threshold = Math.max(200.0 + (Math.sin(ticks) * 180.0), limit);
        if (vignetteAlpha < threshold)
            vignetteAlpha = 1.0F - (float)(vignetteAlpha / threshold);
        else
            vignetteAlpha = 0.0F;

        // Moves 1% of the remaining distance each call; going from 1.0 toward 0.0 it reads 0.99
        // after one call.
        this.prevVignetteBrightness += (float)(lightLevel - this.prevVignetteBrightness) * 0.01D;

        GlStateManager.func_179097_i();
        GlStateManager.func_179132_a(false);
        // ZERO source and ONE_MINUS_SRC_COLOR destination factors mean the texture can only darken
        // what is already on screen, scaled by the tint set next.
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);

        if(vignetteAlpha > 0.0f)
            GlStateManager.func_179131_c(0.0f, vignetteAlpha, vignetteAlpha, 1.0F);
        else
            GlStateManager.func_179131_c(this.prevVignetteBrightness, this.prevVignetteBrightness, this.prevVignetteBrightness, 1.0F);

        this.mc.func_110434_K().func_110577_a(VIGNETTE_TEX_PATH);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder vertexbuffer = tessellator.func_178180_c();
        // The four vertices cover the whole scaled screen at depth -90 with texture corners 0..1,
        // so the image stretches to fit.
        vertexbuffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        vertexbuffer.func_181662_b(0.0D, scaledRes.func_78328_b(), -90.0D).func_187315_a(0.0D, 1.0D).func_181675_d();
        vertexbuffer.func_181662_b(scaledRes.func_78326_a(), scaledRes.func_78328_b(), -90.0D).func_187315_a(1.0D, 1.0D).func_181675_d();
        vertexbuffer.func_181662_b(scaledRes.func_78326_a(), 0.0D, -90.0D).func_187315_a(1.0D, 0.0D).func_181675_d();
        vertexbuffer.func_181662_b(0.0D, 0.0D, -90.0D).func_187315_a(0.0D, 0.0D).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179126_j();
        // Returns the tint to white and blending to SRC_ALPHA / ONE_MINUS_SRC_ALPHA after the
        // draw.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }
}
