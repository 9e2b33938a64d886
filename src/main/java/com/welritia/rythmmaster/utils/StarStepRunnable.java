/*
 * Shows a rating bar at one intermediate whole-star value with a zoom animation; LevelGridAdapter
 * posts one per step, one second apart, before the final rating.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;

import com.welritia.rythmmaster.R;

class StarStepRunnable implements Runnable {
    private final int maxCount;
    final LevelGridAdapter host;
    private final float multiplier;
    private final RatingBar ratingBar;

    /**
     * The multiplier received here is the loop counter of the step, such as 1 or 2, not the item's
     * final rating.
     */
    StarStepRunnable(LevelGridAdapter adapter, RatingBar ratingBar, int maxCount, float multiplier) {
        host = adapter;
        this.maxCount = maxCount;
        this.multiplier = multiplier;
        this.ratingBar = ratingBar;
    }

    @Override
    public void run() {
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setNumStars(maxCount);
        ratingBar.setStepSize(.5f); // Est-ce qu'il y a des demis?
        ratingBar.setRating(multiplier);
        Animation anim1 = AnimationUtils.loadAnimation(host.activity, R.anim.zoom_animation_no_offset);
        anim1.setStartOffset(0);
        // Each step restarts the zoom on the same bar, so one pulse plays for every star added.
        ratingBar.startAnimation(anim1);
    }
}
