/*
 * Shows a rating bar with its final fractional rating and plays a zoom animation on it;
 * LevelGridAdapter posts it last, after any whole-star steps.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;

import com.welritia.rythmmaster.R;

class StarFinalRunnable implements Runnable {
    private final int maxCount;
    final LevelGridAdapter host;
    private final float multiplier;
    private final RatingBar ratingBar;

    StarFinalRunnable(LevelGridAdapter adapter, RatingBar ratingBar, int maxCount, float multiplier) {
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
        // The offset is zero because the Handler delay has already timed this step, so the zoom
        // should start as soon as the runnable runs.
        anim1.setStartOffset(0);
        ratingBar.startAnimation(anim1);
    }
}
