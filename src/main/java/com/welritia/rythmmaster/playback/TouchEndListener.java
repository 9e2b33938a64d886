/*
 * Reports up, move and scroll touch events to the page as scroll touches with false as the first
 * flag. It never consumes an event, so the view still receives each one.
 */
package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;

class TouchEndListener implements View.OnTouchListener {
    final ExercisePage host;

    TouchEndListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
            host.onScrollTouch(false, motionEvent);
        }
        return false;
    }
}
