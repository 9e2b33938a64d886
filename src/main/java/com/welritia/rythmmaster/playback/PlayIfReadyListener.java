package com.welritia.rythmmaster.playback;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.R;

/**
 * Plays the button animation, hides the timer label when it is shown and scores the answer. It
 * starts no playback itself.
 */
class PlayIfReadyListener implements View.OnClickListener {
    final ExercisePage fragment;

    PlayIfReadyListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_in_animation_for_button));
        // Masque le minuteur s'il est affiché
        if (fragment.isTimerShown()) {
            fragment.hideTimerLabel();
        }
        fragment.processBeatSilently();
    }
}
