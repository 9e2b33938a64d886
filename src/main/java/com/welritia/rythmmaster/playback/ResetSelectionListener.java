/*
 * Click handler that plays the button animation, cancels a tie in progress by restoring the first
 * answer button's normal background, and removes only the last entered note rather than the whole
 * track.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.R;

class ResetSelectionListener implements View.OnClickListener {
    final ExercisePage fragment;

    ResetSelectionListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_in_animation_for_button));
        if (fragment.tieStarted) {
            fragment.tieStarted = false;
            fragment.answerButton1.setBackgroundResource(R.drawable.bouton_note);
        }
        fragment.removeLastNote();
    }
}
