/*
 * Pairs a NoteDisplay with an upper limit (default 9) and a clickable flag (default true). Both
 * constructors write the given value into the display's position, so the value lives in the
 * display rather than in this class.
 */
package com.welritia.rythmmaster.utils;

import java.io.Serializable;

import com.welritia.rythmmaster.playback.NoteDisplay;

public class NoteButton implements Serializable {

    private NoteDisplay weight;
    private int maxValue = 9;
    private boolean clickable = true;

    public NoteButton(NoteDisplay weight, int value) {
        this.weight = weight;
        // This changes the passed display itself, so any other holder of the same display sees the
        // new position.
        this.weight.setPosition(value);
    }

    public NoteButton(NoteDisplay weight, int value, int max) {
        this.weight = weight;
        this.weight.setPosition(value);
        this.maxValue = max;
    }

    public NoteDisplay getWeight() {
        return weight;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public String toString() {
        // The position is read from the display at call time, so it reflects any later change.
        return "BoutonsNotes [poids=" + weight.getPosition() + ", maxValueSpinner=" + maxValue + ", clickable=" + clickable + "]";
    }

}
