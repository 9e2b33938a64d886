/*
 * Click handler that plays the shared zoom-in button animation on the clicked view, then asks the
 * owning ExercisePage to finish the current round.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.R;

class ActionClickListener implements View.OnClickListener {
    final ExercisePage fragment;

    ActionClickListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_in_animation_for_button));
        fragment.finishRound();
    }
}
