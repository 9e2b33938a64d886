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
        // Actions 1, 2 and 8 are ACTION_UP, ACTION_MOVE and ACTION_SCROLL; returning false lets
        // the view still handle the touch.
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 2 || motionEvent.getAction() == 8) {
            host.onScrollTouch(true, motionEvent);
        }
        return false;
    }
}
