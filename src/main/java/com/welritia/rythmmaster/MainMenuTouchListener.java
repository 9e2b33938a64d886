/*
 * Opens the settings through AppUtils when a touch on the view ends, after setting the main menu's
 * navigating flag.
 */
package com.welritia.rythmmaster;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.welritia.rythmmaster.utils.AppUtils;

class MainMenuTouchListener implements OnTouchListener {
    final MainMenuActivity activity;

    MainMenuTouchListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.navigating = true;
            AppUtils.openSettings(this.activity, true, false);
        }
        // Returning true consumes every touch event, including down and move, so the view gets no
        // other touch handling.
        return true;
    }
}
