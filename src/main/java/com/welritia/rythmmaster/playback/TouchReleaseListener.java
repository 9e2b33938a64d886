/*
 * Opens the settings screen when a touch is released, passing the page's autoPlayFlag. The
 * listening flag is true when the lesson type is 3. It returns true, consuming every touch event.
 */
package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class TouchReleaseListener implements View.OnTouchListener {
    final ExercisePage fragment;

    TouchReleaseListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Mode lecture
            boolean isListeningExerciseMode = (fragment.lesson.getType() == 3);
            AppUtils.openSettings(fragment.activity, fragment.autoPlayFlag, isListeningExerciseMode);
        }
        return true;
    }
}
