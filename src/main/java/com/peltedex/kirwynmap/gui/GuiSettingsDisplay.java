/*
 * Binds one settings control's label and category to a value accessor, passing each read and write
 * through to it. The button and slider subclasses only fix the value type, and GuiSettings uses
 * instanceof checks on them to pick drawing and hit testing.
 */
package com.peltedex.kirwynmap.gui;

public abstract class GuiSettingsDisplay<T> {

    protected String text;
    private GuiSettingsValue<T> value;
    private GuiSettings.SettingsCategory cat;

    public GuiSettingsDisplay(GuiSettings.SettingsCategory cat, String text, GuiSettingsValue<T> value) {
        super();
        this.text = text;
        this.value = value;
        this.cat = cat;
    }

    public String getText() {
        return text;
    }

    public T getValue() {
        return this.value.getValue();
    }

    public void setValue(T newValue) {
        this.value.setValue(newValue);
    }

    /**
     * Formats the current value through the accessor's display hook, giving text such as "47m" for
     * a slider.
     */
    public String getDisplay() {
        return this.value.displayValue(this.getValue());
    }

    public boolean hasDisplay() {
        return this.value.display();
    }

    public GuiSettings.SettingsCategory getCategory() {
        return cat;
    }

    /**
     * The value is the button's face text; writing it back triggers the setter.
     */
    public static class GuiSettingsButton extends GuiSettingsDisplay<String> {

        public GuiSettingsButton(GuiSettings.SettingsCategory cat, String text, GuiSettingsValue<String> value) {
            super(cat, text, value);
        }

    }

    /**
     * The value is the thumb's fraction along the track.
     */
    public static class GuiSettingsSlider extends GuiSettingsDisplay<Float> {

        public GuiSettingsSlider(GuiSettings.SettingsCategory cat, String text, GuiSettingsValue<Float> value) {
            super(cat, text, value);
        }

    }

}
