/*
 * Reports up, move and scroll touch events to the page as scroll touches with true as the first
 * flag; apart from that flag it matches TouchEndListener. Other actions, such as down, are
 * ignored.
 */
package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;

class TouchStartListener implements View.OnTouchListener {
    final ExercisePage host;

    TouchStartListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the view still handle the touch.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
            host.onScrollTouch(true, motionEvent);
        }
        return false;
    }
}
