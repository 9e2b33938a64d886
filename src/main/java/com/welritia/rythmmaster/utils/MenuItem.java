/*
 * Holds one menu entry's name, id, numeric value and display flags, plus an optional value range
 * and an exercise index. Each constructor sets a different subset, and the other fields keep their
 * defaults. multiplierFor turns a value into a score multiplier, and markClicked saves a per-id
 * flag in preferences.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;

/**
 * Represente un bouton du menu principal, pas la page en entier.
 **/
public class MenuItem {

    private int id;
    private String name;
    /**
     * Stays 3 unless setMaxCount changes it.
     */
    private int maxCount = 3;
    private int startValue = 0;
    private int endValue = 0;
    private boolean locked = false;
    private int value;
    private int offset;
    private boolean enabled;
    private boolean highlighted;
    private boolean selected;
    /**
     * Stays -1 unless the five-argument constructor supplies an index.
     */
    private int index = -1;
    private int extra;
    private boolean active;

    /**
     * offset and extra stay 0, and highlighted, selected, locked and active stay false.
     */
    public MenuItem(String name, int id, int value, boolean enabled) {
        super();
        this.name = name;
        this.id = id;
        this.value = value;
        this.enabled = enabled;
    }

    public MenuItem(String name, int id, int value, int offset, boolean enabled, boolean highlighted, int extra) {
        super();
        this.name = name;
        this.id = id;
        this.value = value;
        this.offset = offset;
        this.enabled = enabled;
        this.highlighted = highlighted;
        this.extra = extra;
    }

    public MenuItem(String name, int id, boolean enabled) {
        super();
        this.name = name;
        this.id = id;
        this.enabled = enabled;
    }

    /**
     * The range form forces value to 100 and enabled to true, so getMultiplier returns 3 for these
     * items.
     */
    public MenuItem(String name, int id, int startValue, int endValue) {
        super();
        this.name = name;
        this.id = id;
        this.value = 100;
        this.offset = 0;
        this.enabled = true;
        this.highlighted = false;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public MenuItem(String name, int id, boolean enabled, int indexExercices, boolean active) {
        super();
        this.name = name;
        this.id = id;
        this.enabled = enabled;
        this.index = indexExercices;
        this.active = active;
    }

    /**
     * 111 is checked first and gives 0, while 110 gives 3. Below 20 (negatives included) gives 0,
     * 20–39 gives 0.5, 40–49 gives 1, 50–69 gives 1.5, 70–79 gives 2, 80–89 gives 2.5, and any
     * other value gives 3. For example, 65 gives 1.5.
     */
    public static float multiplierFor(int value) {
        if (value == 111) return 0;
        if (value < 20) return 0;
        if (value < 40) return 0.5F;
        if (value < 50) return 1F;
        if (value < 70) return 1.5F;
        if (value < 80) return 2F;
        if (value < 90) return 2.5F;
        return 3;
    }

    public float getMultiplier() {
        return multiplierFor(getValue());
    }

    /**
     * The key is a fixed prefix followed by the id, for example id 4 gives
     * "KEY_PREF_DEJA_CLIQUE_SUR_BOUTON_MENU4", so each id keeps its own flag.
     */
    public void markClicked(Activity context) {
        AppUtils.saveBooleanPref(context, "KEY_PREF_DEJA_CLIQUE_SUR_BOUTON_MENU" + id, true);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getName() {
        return this.name;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getValue() {
        return value;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getExtra() {
        return extra;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }

    public boolean isActive() {
        return active;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getStartValue() {
        return startValue;
    }

    public int getEndValue() {
        return endValue;
    }

    public boolean isLocked() {
        return locked;
    }
}
