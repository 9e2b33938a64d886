/*
 * Handles the check box toggling by playing the button animation on it and writing the new checked
 * state to the default boolean preference KEY_PREF_CURSOR_QUESTION_READ_AND_TAP.
 */
package com.welritia.rythmmaster.playback;

import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class CursorReadTapCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ExercisePage fragment;

    CursorReadTapCheckListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        button.setAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_in_animation_for_button));
        // The value is written on every change, with no separate confirm step.
        AppUtils.saveDefaultBooleanPref(fragment.activity, "KEY_PREF_CURSOR_QUESTION_READ_AND_TAP", isChecked);
    }
}
