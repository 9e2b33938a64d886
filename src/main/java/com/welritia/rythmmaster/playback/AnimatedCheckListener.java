/*
 * Reacts to a checked-state change in three steps: it replays a zoom animation on the button,
 * stores the new state in the page's loopEnabled flag, and scrolls the partition view back to the
 * bar.
 */
package com.welritia.rythmmaster.playback;

import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import com.welritia.rythmmaster.R;

class AnimatedCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ExercisePage host;

    AnimatedCheckListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setAnimation(AnimationUtils.loadAnimation(host.activity, R.anim.zoom_in_animation_for_button));
        host.loopEnabled = isChecked;
        host.scrollToBar(host.partitionScrollView, host.activity);
    }
}
