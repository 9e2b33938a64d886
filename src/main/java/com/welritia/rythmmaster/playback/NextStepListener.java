/*
 * Starts the next round on click: animates the button, switches the page into hearing mode and
 * restarts the exercise.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.R;

class NextStepListener implements View.OnClickListener {
    final ExercisePage host;

    NextStepListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onClick(View view) {
        view.setAnimation(AnimationUtils.loadAnimation(host.activity, R.anim.zoom_in_animation_for_button));
        host.hearingMode = true;
        // Repeat mode 4 counts no repetition and only hides the score label.
        if (host.lesson.getRepeatMode() != 4) {
            host.repeatTotal++;
            host.updateScoreLabel();
            // Once repeatTotal passes the repetition count (for example 4 against a count of 3),
            // the right button appears.
            if (host.repeatTotal > host.lesson.getRepetitionCount()) {
                host.enableRightButton();
                host.hideScoreLabel();
            }
        } else {
            host.hideScoreLabel();
        }
        host.startExercise();
    }
}
