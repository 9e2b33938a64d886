/*
 * Starts the exercise on click, after animating the button and adjusting the page's state for the
 * current exercise type and answer mode.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.R;

class PlayPauseListener implements View.OnClickListener {
    final ExercisePage host;

    PlayPauseListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onClick(View view) {
        view.setAnimation(AnimationUtils.loadAnimation(host.activity, R.anim.zoom_in_animation_for_button));
        // Exercise types 32 and 33 hide the right button and leave hearing mode.
        if (host.exerciseType == 32 || host.exerciseType == 33) {
            host.hideRightButton();
            host.hearingMode = false;
        }
        // Outside custom mode the box always hides; in custom mode only for types 0, 1 and 21.
        if (host.autoPlayCheckBox != null && (!host.customMode || host.exerciseType == 0 || host.exerciseType == 21 || host.exerciseType == 1)) {
            host.autoPlayCheckBox.setVisibility(View.GONE);
        }
        // In answer mode, measureMode is set to 1 instead of refreshing the repeat label.
        if (host.answerMode) {
            host.measureMode = 1;
        } else {
            host.updateRepeatLabel();
        }
        host.startExercise();
    }
}
