/*
 * Turns a touch position into a new sound threshold, measured upward from the view's bottom edge,
 * and consumes every touch event.
 */
package com.welritia.rythmmaster.playback;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class SeekTouchListener implements View.OnTouchListener {
    final ExercisePage host;

    SeekTouchListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("LOG_RHYTHM_MASTER", "  view.getHeight() = " + view.getHeight());
        Log.d("LOG_RHYTHM_MASTER", " event.getY() = " + motionEvent.getY());
        // A view height of 200 and a touch y of 50 give a threshold of 150.
        host.cursorState.updateNewSoundThreshold(view.getHeight() - ((int) motionEvent.getY()));
        return true;
    }
}
