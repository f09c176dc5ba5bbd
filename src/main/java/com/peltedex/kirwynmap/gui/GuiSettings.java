/*
 * Builds and runs a paged, two-category settings screen for the minimap, drawn from one shared
 * texture. The constructor registers each control as a button or slider, and each control pairs a
 * setter with a getter over the static Settings store. The same layout math appears three times:
 * the draw pass, the click handler and the drag handler each start at centerY - 130 and step 40
 * pixels per row, so hit tests line up with the drawn rows. The draw pass also stores the screen
 * size and the position of the Next/Prev/Reset row, and the mouse handlers read those values from
 * the last frame. Closing the screen writes the settings to disk.
 */
package com.peltedex.kirwynmap.gui;

import com.peltedex.kirwynmap.WynnMinimap;
import com.peltedex.kirwynmap.logic.MapNode;
import com.peltedex.kirwynmap.logic.Settings;
import com.peltedex.kirwynmap.proxy.ClientProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.math.MathHelper;

public class GuiSettings extends GuiScreen {

    private Minecraft mc;

    /**
     * Holds every control from both categories in registration order; rows on a page appear in
     * this order once the list is filtered by category.
     */
    private List<GuiSettingsDisplay> settings;

    private int centerX;
    private int centerY;
    private int marginX;
    private int marginY;
    /**
     * These private width and height values are refreshed on every draw, and the mouse handlers
     * read them, so each click is tested against the size seen in the last frame.
     */
    private int width;
    private int height;

    public GuiSettings(Minecraft mcIn) {
        super();
        this.mc = mcIn;
        settings = new ArrayList<>();
        // Controls must be registered before pages are counted, because the page count comes from
        // the filtered list.
        initSettings();
        calculatePages();
    }

    /**
     * The page index is zero-based; the initial count of 2 is replaced by calculatePages in the
     * constructor.
     */
    private int page = 0;
    private int pages = 2;

    /**
     * Every slider passes a fraction to its Settings setter unchanged, and every button setter
     * ignores its argument, because a click only toggles a flag or steps to the next option.
     */
    private void initSettings() {
        addSlider(SettingsCategory.VISUAL, "Border Thickness: ", new GuiSettingsValue.GuiSettingsSetValue<Float>() {
            @Override
            public void setValue(Float e) {
                Settings.setBorderSlim(e);
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<Float>() {
            @Override
            public Float getValue() {
                return Settings.getBorderSlim();
            }
        });

        addButton(SettingsCategory.VISUAL, "Rotate Player: ", new GuiSettingsValue.GuiSettingsSetValue<String>() {
            @Override
            public void setValue(String e) {
                // The click handler passes the button's current text back in, but only the flag is
                // flipped here.
                Settings.setRotatePlayer(!Settings.getRotatePlayer());
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<String>() {
            @Override
            public String getValue() {
                return Settings.getRotatePlayer() ? "Yes" : "No";
            }
        });

        addButton(SettingsCategory.LOGIC, "Show Friends: ", new GuiSettingsValue.GuiSettingsSetValue<String>() {
            @Override
            public void setValue(String e) {
                Settings.setShowFriends(!Settings.getShowFriends());
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<String>() {
            @Override
            public String getValue() {
                return Settings.getShowFriends() ? "Yes" : "No";
            }
        });

        addSlider(SettingsCategory.VISUAL, "Map Size: ", new GuiSettingsValue.GuiSettingsSetValue<Float>() {
            @Override
            public void setValue(Float e) {
                Settings.setMapSize(e);
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<Float>() {
            @Override
            public Float getValue() {
                return Settings.getMapSize();
            }
        });

        addSlider(SettingsCategory.VISUAL, "Icon Scale: ", new GuiSettingsValue.GuiSettingsSetValue<Float>() {
            @Override
            public void setValue(Float e) {
                Settings.setIconScale(e);
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<Float>() {
            @Override
            public Float getValue() {
                return Settings.getIconScale();
            }
        });

        addButton(SettingsCategory.LOGIC, "Render waypoints in world: ", new GuiSettingsValue.GuiSettingsSetValue<String>() {
            @Override
            public void setValue(String e) {
                // Steps to the next mode after the current one, and the getter shows that mode's
                // name as the button text.
                Settings.setWorldNode(Settings.getWorldNode().next());
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<String>() {
            @Override
            public String getValue() {
                return Settings.getWorldNode().getName();
            }
        });

        addButton(SettingsCategory.LOGIC, "Quest Tracking: ", new GuiSettingsValue.GuiSettingsSetValue<String>() {
            @Override
            public void setValue(String e) {
                Settings.nextQuestTracker();
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<String>() {
            @Override
            public String getValue() {
                return Settings.getQuestTracker().getName();
            }
        });

        addButton(SettingsCategory.LOGIC, "Render Quests in World: ", new GuiSettingsValue.GuiSettingsSetValue<String>() {
            @Override
            public void setValue(String e) {
                Settings.setQuestsWorld(!Settings.getQuestsWorld());
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<String>() {
            @Override
            public String getValue() {
                return Settings.getQuestsWorld() ? "Yes" : "No";
            }
        });

        addSlider(SettingsCategory.LOGIC, "Render Quests in World Renderdistance: ", new GuiSettingsValue.GuiSettingsSetValue<Float>() {
            @Override
            public void setValue(Float e) {
                Settings.setQuestsWorldDistance(e);
            }
        }, new GuiSettingsValue.GuiSettingsGetValue<Float>() {
            @Override
            public Float getValue() {
                return Settings.getQuestsWorldDistance();
            }
        }, new GuiSettingsValue.GuiSettingsDisplayValue<Float>() {
            // The slider fraction passed in is ignored; the label reads the meter value straight
            // from Settings and truncates it, for example 47.9 becomes "47m".
            @Override
            public String getValue(Float e) {
                return (int) Settings.getQuestsWorldDistanceMeters() + "m";
            }
        });

        addSlider(SettingsCategory.LOGIC, "Waypoint Render Distance: ", e -> Settings.setRenderDistance(e), () -> Settings.getRenderDistance(),e -> {
            // The label shows "None" when the minimap has no distance-sorted nodes, so a distance
            // only appears once nodes exist.
            List<MapNode.MapNodeColor> nodes = ((ClientProxy) WynnMinimap.proxy).minimap.getCalculatedByDistance();
            if (nodes != null && !nodes.isEmpty()) {
                // Reads the distance through the ranged accessor with bounds 1 and 10000, then
                // truncates it to whole meters.
                int val = (int) Settings.getRenderDistance(1f, 10000f);
                return val + "m";
            }
            return "None";
        });

        addButton(SettingsCategory.VISUAL, "Void Color: ", e -> Settings.nextVoidColor(), () -> Settings.getVoidColor().getText());

        addButton(SettingsCategory.LOGIC, "Remember Worldmap Position: ", e -> Settings.toggleRememberPos(), () -> Settings.getRememberPos() ? "Yes" : "No");

        addSlider(SettingsCategory.VISUAL, "Waypoint Distance Cap: ", e -> Settings.setDistanceCap(e), () -> Settings.getDistanceCap(), e -> {
            int val = (int) Settings.getDistanceCapMeters();
            return "" + val + "m";
        });
    }

    /**
     * Wraps the setter and getter pair and appends the result to the shared list; it returns this
     * so registrations could be chained.
     */
    private GuiSettings addButton(SettingsCategory cat, String text, GuiSettingsValue.GuiSettingsSetValue<String> set, GuiSettingsValue.GuiSettingsGetValue<String> get) {
        settings.add(new GuiSettingsDisplay.GuiSettingsButton(cat, text, new GuiSettingsValue<String>(set, get)));
        return this;
    }

    private GuiSettings addSlider(SettingsCategory cat, String text, GuiSettingsValue.GuiSettingsSetValue<Float> set, GuiSettingsValue.GuiSettingsGetValue<Float> get) {
        settings.add(new GuiSettingsDisplay.GuiSettingsSlider(cat, text, new GuiSettingsValue<Float>(set, get)));
        return this;
    }

    /**
     * Only sliders built through this overload carry a label formatter, which the draw pass prints
     * to the right of the track.
     */
    private GuiSettings addSlider(SettingsCategory cat, String text, GuiSettingsValue.GuiSettingsSetValue<Float> set, GuiSettingsValue.GuiSettingsGetValue<Float> get, GuiSettingsValue.GuiSettingsDisplayValue<Float> disp) {
        settings.add(new GuiSettingsDisplay.GuiSettingsSlider(cat, text, new GuiSettingsValue<Float>(set, get, disp)));
        return this;
    }

    /**
     * Clicking the header swaps between these two categories, and only the selected category's
     * controls are paged and drawn.
     */
    public enum SettingsCategory {
        VISUAL("Visual", 0), LOGIC("Logic", 1);

        private String title;
        private int index;

        SettingsCategory(String title, int index) {
            this.title = title;
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Advances the page with wraparound; with 2 pages, page 1 becomes 0.
     */
    public int nextPage() {
        page ++;
        page %= pages;
        return page;
    }

    /**
     * Adding pages - 1 before the modulo steps back one page without producing a negative
     * remainder; with 2 pages, page 0 becomes 1.
     */
    public int prevPage() {
        page += (pages - 1);
        page %= pages;
        return page;
    }

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }

    private SettingsCategory selectedCat = SettingsCategory.VISUAL;

    private List<GuiSettingsDisplay> get_cat_sett_cache = null;
    private int get_cat_sett_hash = -1;

    /**
     * Filters the full list to the selected category, keeping registration order; both the page
     * maths and the hit tests index into this result.
     */
    private List<GuiSettingsDisplay> getCategorySettings() {
        int hash = -1;

        // The cached list is returned only when the stored hash is non-negative and equals the
        // hash code of the current category.
        if (get_cat_sett_cache != null && get_cat_sett_hash >= 0) {
            hash = selectedCat.hashCode();
            if (hash == get_cat_sett_hash)
                return get_cat_sett_cache;
        }

        List<GuiSettingsDisplay> list = new ArrayList<>();

        for (int i = 0; i < settings.size(); i++) {
            GuiSettingsDisplay disp = settings.get(i);
            if (disp.getCategory() == selectedCat) {
                list.add(disp);
            }
        }

        // This stores whatever value hash holds at this point, which stays -1 unless the cache
        // check above computed it.
        get_cat_sett_hash = hash;
        get_cat_sett_cache = list;

        return list;
    }

    /**
     * The position of the Next/Prev/Reset row as last drawn; the click handler reads it to place
     * those buttons.
     */
    private float bottomRowX;
    private float bottomRowY;
    /**
     * The track length in pixels; a slider value of 1 puts the thumb at the right end of the
     * track.
     */
    private static final int sliderWidth = 80;

    /**
     * Runs each frame and draws the background, the title, the category header, up to seven rows
     * and then the navigation row.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        List<GuiSettingsDisplay> settings = getCategorySettings();

        // The scaled size is recomputed on every frame so the layout follows window resizes.
        ScaledResolution scaled = new ScaledResolution(mc);
        width = scaled.func_78326_a();
        height = scaled.func_78328_b();
        centerX = width / 2;
        centerY = height / 2;
        marginX = 10;
        marginY = 10;

        float x = centerX;
        // Rows start 130 pixels above the centre; the mouse handlers write the same origin as
        // centerY - 50 - 8 * 10.
        float y = centerY - marginY * 5 - 8 * 10;

        String label = "Worldmap Settings";

        mc.field_71466_p.func_175063_a(label, (width - mc.field_71466_p.func_78256_a(label)) / 2, 20, 0xF0F0F0);

        label = selectedCat.getTitle() + " settings";
        int titleWidth = mc.field_71466_p.func_78256_a(label);
        // The header button is drawn as a 3-px left cap, a 13-px middle stretched to titleWidth +
        // 4, and a 3-px right cap, with the title centred over it; its click area is a fixed 100
        // pixels wide.
        mc.func_110434_K().func_110577_a(GuiMinimap.TEXTURE_UI);
        func_146110_a(centerX - titleWidth / 2 - 5, 38, 20, 93, 3, 20, 256f, 256f);
        func_152125_a(centerX - titleWidth / 2 - 2, 38, 23, 93, 13, 20, titleWidth + 4, 20, 256f, 256f);
        func_146110_a(centerX + titleWidth / 2 + 2, 38, 36, 93, 3, 20, 256f, 256f);
        mc.field_71466_p.func_175063_a(label, centerX - titleWidth / 2, 43, 0xF0F0F0);


        // seven settings per page
        int i, i2;
        // Picks this page's slice; for example, with 10 entries on page 1, j runs from 7 to
        // min(13, 9) = 9.
        i = page * 7;
        i2 = i + 6;
        i2 = Math.min(i2, settings.size() - 1);

        for (int j = i; j <= i2; j++) {
            GuiSettingsDisplay disp = settings.get(j);
            if (disp instanceof GuiSettingsDisplay.GuiSettingsButton) {
                GuiSettingsDisplay.GuiSettingsButton btn = (GuiSettingsDisplay.GuiSettingsButton) disp;
                // Each draw helper returns the y of the next row, which is 40 pixels further down.
                y = drawButton(x, y, btn);
            } else
                if (disp instanceof GuiSettingsDisplay.GuiSettingsSlider) {
                    GuiSettingsDisplay.GuiSettingsSlider slider = (GuiSettingsDisplay.GuiSettingsSlider) disp;
                    y = drawSlider(x, y, slider);
                }
        }

        // The Reset button sits 80 pixels right of the column, on the row below the last control.
        x += 80;

        mc.func_110434_K().func_110577_a(GuiMinimap.TEXTURE_UI);
        func_146110_a((int) (x + marginX - 4), (int) (y), 20, 93, 3, 20, 256f, 256f);
        func_152125_a((int) (x + marginX - 1), (int) (y), 23, 93, 13, 20, 41, 20, 256f, 256f);
        func_146110_a((int) (x + marginX + 40), (int) (y), 36, 93, 3, 20, 256f, 256f);
        label = "Reset";
        mc.field_71466_p.func_175063_a(label, (int) (x + marginX + (39 - mc.field_71466_p.func_78256_a(label)) / 2), y + (20 - mc.field_71466_p.field_78288_b) / 2, 0xD7D7D7);

        x -= 80;
        float ylow = y;
        mc.func_110434_K().func_110577_a(GuiMinimap.TEXTURE_UI);
        // Dims the Next button when no page follows; the colour is set back to white afterwards so
        // later draws are not tinted.
        if (!hasNextPage())
            GlStateManager.func_179124_c(0.6f, 0.6f, 0.6f);
        func_146110_a((int) (x + marginX - 4), (int) (y), 20, 93, 3, 20, 256f, 256f);
        func_152125_a((int) (x + marginX - 1), (int) (y), 23, 93, 13, 20, 41, 20, 256f, 256f);
        func_146110_a((int) (x + marginX + 40), (int) (y), 36, 93, 3, 20, 256f, 256f);
        GlStateManager.func_179124_c(1f, 1f, 1f);
        label = "Next";
        mc.field_71466_p.func_175063_a(label, (int) (x + marginX + (39 - mc.field_71466_p.func_78256_a(label)) / 2), ylow + (20 - mc.field_71466_p.field_78288_b) / 2, 0xD7D7D7);

        mc.func_110434_K().func_110577_a(GuiMinimap.TEXTURE_UI);
        if (!hasPrevPage())
            GlStateManager.func_179124_c(0.6f, 0.6f, 0.6f);
        // Prev is placed left of the column centre, mirroring Next on the right.
        func_146110_a((int) (x - marginX - 40 - 11), (int) (y), 20, 93, 3, 20, 256f, 256f);
        func_152125_a((int) (x - marginX - 40 - 11 + 3), (int) (y), 23, 93, 13, 20, 41, 20, 256f, 256f);
        func_146110_a((int) (x - marginX - 7), (int) (y), 36, 93, 3, 20, 256f, 256f);
        GlStateManager.func_179124_c(1f, 1f, 1f);
        label = "Prev";
        mc.field_71466_p.func_175063_a(label, (int) (x - marginX - 40 - 11 + 4 + (39 - mc.field_71466_p.func_78256_a(label)) / 2), ylow + (20 - mc.field_71466_p.field_78288_b) / 2, 0xD7D7D7);

        // Because y has advanced past the last row, the navigation row moves up on a page with
        // fewer rows; the click handler uses these stored values.
        bottomRowX = x;
        bottomRowY = y;
    }

    /**
     * Draws the label right-aligned to end marginX left of the column, then the track and the
     * thumb, plus an optional value label on the right.
     */
    private float drawSlider(float x, float y, GuiSettingsDisplay.GuiSettingsSlider slider) {
        String label = slider.getText();
        float value = slider.getValue();
        mc.field_71466_p.func_175063_a(label, x - marginX - mc.field_71466_p.func_78256_a(label), y + (20 - mc.field_71466_p.field_78288_b) / 2, 0xD7D7D7);
        mc.func_110434_K().func_110577_a(GuiMinimap.TEXTURE_UI);
        // The track is built from upper and lower 4-px halves: a 3-px left cap, a 1-px middle
        // stretched to sliderWidth, and a right cap.
        func_146110_a((int) (x + marginX - 3), (int) (y + 7), 0, 93, 3, 4, 256f, 256f);
        func_146110_a((int) (x + marginX - 3), (int) (y + 11), 0, 109, 3, 4, 256f, 256f);
        func_152125_a((int) (x + marginX), (int) (y + 7), 3, 93, 1, 4, sliderWidth, 4, 256f, 256f);
        func_152125_a((int) (x + marginX), (int) (y + 11), 3, 109, 1, 4, sliderWidth, 4, 256f, 256f);
        func_146110_a((int) (x + marginX + sliderWidth), (int) (y + 7), 16, 93, 3, 4, 256f, 256f);
        func_146110_a((int) (x + marginX + sliderWidth), (int) (y + 11), 16, 109, 3, 4, 256f, 256f);

        // The thumb centre is at the value's share of the track; for example, 0.5 gives x + 10 +
        // 40.
        float sliderX = x + marginX + sliderWidth * value;
        float sliderY = y + 10;

        // The thumb is drawn as two 4-px halves, from texture columns 20 and 35, on either side of
        // sliderX.
        func_146110_a((int) (sliderX - 4), (int) (sliderY - 10), 20, 93, 4, 20, 256f, 256f);
        func_146110_a((int) (sliderX), (int) (sliderY - 10), 35, 93, 4, 20, 256f, 256f);
        if (slider.hasDisplay())
            mc.field_71466_p.func_175063_a(slider.getDisplay(), (int) (x + marginX + sliderWidth + 10), y + (20 - mc.field_71466_p.field_78288_b) / 2, 0xD7D7D7);
        // The row step is marginY * 2 + 20 = 40, which matches the marginY * 4 step in both mouse
        // handlers.
        return y + marginY * 2 + 20;
    }

    /**
     * Draws the title right-aligned left of the column and the current value centred over a 39-px
     * span of the button.
     */
    private float drawButton(float x, float y, GuiSettingsDisplay.GuiSettingsButton button) {
        String title = button.getText();
        String text = button.getValue();
        mc.field_71466_p.func_175063_a(title, x - marginX - mc.field_71466_p.func_78256_a(title), y + (20 - mc.field_71466_p.field_78288_b) / 2, 0xD7D7D7);
        mc.func_110434_K().func_110577_a(GuiMinimap.TEXTURE_UI);
        func_146110_a((int) (x + marginX - 4), (int) (y), 20, 93, 3, 20, 256f, 256f);
        func_152125_a((int) (x + marginX - 1), (int) (y), 23, 93, 13, 20, 41, 20, 256f, 256f);
        func_146110_a((int) (x + marginX + 80 - 40), (int) (y), 36, 93, 3, 20, 256f, 256f);
        mc.field_71466_p.func_175063_a(text, x + marginX + (39 - mc.field_71466_p.func_78256_a(text)) / 2, y + (20 - mc.field_71466_p.field_78288_b) / 2, 0xD7D7D7);
        return y + marginY * 2 + 20;
    }

    /**
     * Set when a left press lands on a control; the drag handler moves sliders only while it is
     * set.
     */
    private boolean leftDown = false;

    /**
     * Counts the pages needed for the selected category at 7 rows each. For example, 6 entries
     * give a = 0.857, whose fraction is at least 1/7, so there is 1 page; 7 entries give a = 1
     * with no fraction, so there is 1 page; 10 entries give 2 pages.
     */
    private void calculatePages() {
        List<GuiSettingsDisplay> list = getCategorySettings();
        float count = list.size();
        float a = count / 7f;
        float b = a - MathHelper.func_76141_d(a);
        float c = 1f / 7f;
        if (b >= c) {
            pages = (int) Math.floor(a) + 1;
        } else if (b < c) {
            pages = (int) Math.floor(a);
        }

        // Keeps the current page within range after the category changes.
        page = page % pages;
    }

    public boolean hasPrevPage() {
        return page > 0;
    }

    public boolean hasNextPage() {
        return (page + 1) < pages;
    }

    /**
     * Handles a press by testing the header, the rows of this page and then the navigation row,
     * all using the layout from the last frame.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        List<GuiSettingsDisplay> settings = getCategorySettings();
        if (mouseButton == 0) {
            leftDown = true;
        }
        // This stays true unless the press hits something; leftDown is then cleared so a miss
        // can't start a slider drag.
        boolean cancelLeft = true;
        if (mouseButton == 0) {
            int centerX = width / 2;
            int centerY = height / 2;
            int marginX = 10;
            int marginY = 10;
            float x = centerX;
            float y = centerY - 50 - 8 * 10;

            int i, i2;
            i = 7 * page;
            i2 = i + 6;
            i2 = Math.min(i2, settings.size() - 1);

            // Converts the cursor x to a track fraction; for example, x + marginX + 40 gives 40 /
            // 79 ≈ 0.506. Unlike the drag handler, this value is not clamped.
            float slide = (mouseX - marginX - x) / 79f;

            // Clicking the header swaps the category and recounts pages; settings and i2 were read
            // before the swap, so the row loop below still walks the old category.
            if (mouseX >= centerX - 50 && mouseX <= centerX + 50 && mouseY >= 38 && mouseY <= 58) {
                if (selectedCat == SettingsCategory.VISUAL) {
                    selectedCat = SettingsCategory.LOGIC;
                } else {
                    selectedCat = SettingsCategory.VISUAL;
                }
                calculatePages();
                cancelLeft = false;
            }

            for (int j = i; j <= i2; j++) {
                GuiSettingsDisplay disp = settings.get(j);
                if (disp instanceof GuiSettingsDisplay.GuiSettingsButton) {
                    if (mouseX >= (x + marginX) && mouseY >= y && mouseX < (x + marginX + 80) && mouseY < (y + 20)) {
                        GuiSettingsDisplay.GuiSettingsButton button = (GuiSettingsDisplay.GuiSettingsButton) disp;
                        // Passing the current value back makes the button's setter run, which
                        // toggles or cycles that setting.
                        button.setValue(button.getValue());
                        cancelLeft = false;
                    }
                } else if (disp instanceof GuiSettingsDisplay.GuiSettingsSlider) {
                    if (mouseX >= (x + marginX) && mouseY >= y && mouseX < (x + marginX + 80) && mouseY < (y + 20)) {
                        GuiSettingsDisplay.GuiSettingsSlider slider = (GuiSettingsDisplay.GuiSettingsSlider) disp;
                        slider.setValue(slide);
                        cancelLeft = false;
                    }
                }
                // This step must stay equal to the 40-px row step used by the draw pass, or clicks
                // will hit the wrong row.
                y += marginY * 4;
            }

            x = bottomRowX;
            y = bottomRowY;

            // At most one of Next, Prev or Reset acts per click, and Next and Prev react only when
            // a page exists in that direction.
            if (mouseX >= (x + marginX) && mouseY >= (y) && mouseX < (x + marginX + 40) && mouseY < (y + 20) && hasNextPage()) {
                nextPage();
                cancelLeft = false;
            } else if (mouseX >= (x - marginX - 40 - 7) && mouseY >= (y) && mouseX < (x - marginX - 7) && mouseY < (y + 20) && hasPrevPage()) {
                prevPage();
                cancelLeft = false;
            } else if (mouseX >= (x + marginX + 80) && mouseY >= (y) && mouseX < (x + marginX + 80 + 40) && mouseY < (y + 20)) {
                // Restores defaults in Settings; the controls show the new values on the next
                // frame because their getters read Settings live.
                Settings.reset();
                cancelLeft = false;
            }
        }
        if (cancelLeft)
            leftDown = false;
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (state == 0) {
            leftDown = false;
        }
        super.func_146286_b(mouseX, mouseY, state);
    }

    /**
     * Updates sliders while the left button is held, using the same row layout as the draw pass.
     */
    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
        List<GuiSettingsDisplay> settings = getCategorySettings();
        // The single-pass loop exists so that break can skip the handler body.
        do {
            if (clickedMouseButton == 0) {
                // Moves reported within 100 ms of the press are skipped, leaving the click
                // handler's value in place.
                if (timeSinceLastClick < 100) {
                    break;
                }
                int centerX = width / 2;
                int centerY = height / 2;
                int marginX = 10;
                int marginY = 10;
                float x = centerX;
                float y = centerY - 50 - 8 * 10;

                int i, i2;
                i = 7 * page;
                i2 = i + 6;
                i2 = Math.min(i2, settings.size() - 1);

                float slide = (mouseX - marginX - x) / 79f;
                // Clamps the fraction to 0–1 so dragging past either end pins the thumb at the
                // edge.
                if (slide < 0f) {
                    slide = 0f;
                } else if (slide > 1f) {
                    slide = 1f;
                }

                for (int j = i; j <= i2; j++) {
                    GuiSettingsDisplay disp = settings.get(j);
                    if (disp instanceof GuiSettingsDisplay.GuiSettingsSlider) {
                        // Only the row's y band is checked, so once a drag has started, moving
                        // sideways off the track still updates the slider.
                        if (mouseY >= y && mouseY < (y + 20) && leftDown) {
                            GuiSettingsDisplay.GuiSettingsSlider slider = (GuiSettingsDisplay.GuiSettingsSlider) disp;
                            slider.setValue(slide);
                        }
                    }
                    y += marginY * 4;
                }
            }
        } while(false);
    }

    /**
     * Writes the settings to the mod folder each time the screen closes.
     */
    @Override
    public void func_146281_b() {
        Settings.save(WynnMinimap.modFolder);
        super.func_146281_b();
    }

    private void clickedButton(int id) {
        if (this.page == 0) {
            if (id == 1) {
                Settings.setRotatePlayer(!Settings.getRotatePlayer());
            } else
            if (id == 2) {
                Settings.setShowFriends(!Settings.getShowFriends());
            } else
            if (id == 5) {
                Settings.setWorldNode(Settings.getWorldNode().next());
            }else
            if (id == 6) {
                Settings.nextQuestTracker();
            }
        }
    }

}
