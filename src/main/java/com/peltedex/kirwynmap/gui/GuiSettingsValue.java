/*
 * Holds the callbacks behind one settings entry. Reads and writes go straight to the supplied
 * getter and setter, and an optional formatter turns a value into display text. No value is stored
 * here, so every getValue call asks the getter again.
 */
package com.peltedex.kirwynmap.gui;

public class GuiSettingsValue<T>
{

    private GuiSettingsSetValue<T> set;
    private GuiSettingsGetValue<T> get;
    private GuiSettingsDisplayValue<T> disp;

    public GuiSettingsValue(GuiSettingsSetValue<T> set, GuiSettingsGetValue<T> get) {
        this.set = set;
        this.get = get;
        this.disp = null;
    }

    public GuiSettingsValue(GuiSettingsSetValue<T> set, GuiSettingsGetValue<T> get, GuiSettingsDisplayValue<T> disp) {
        this.set = set;
        this.get = get;
        this.disp = disp;
    }

    public String displayValue(T value) {
        // Without a formatter the value's own toString is used, so a null value throws
        // NullPointerException here.
        return disp == null ? value.toString() : disp.getValue(value);
    }

    public boolean display() {
        // True only when the three-argument constructor was given a non-null formatter.
        return disp != null;
    }

    public void setValue(T newValue) {
        set.setValue(newValue);
    }

    public T getValue() {
        return get.getValue();
    }

    public interface GuiSettingsGetValue<T>
    {

        T getValue();

    }

    public interface GuiSettingsSetValue<T>
    {

        void setValue(T newValue);

    }

    public interface GuiSettingsDisplayValue<T>
    {

        String getValue(T value);

    }

}
