/*
 * Hands every touch event to ExercisePage.onTapTouch and returns its result, the same routing
 * AnswerTouchDelegate uses.
 */
package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;

class OptionTouchDelegate implements View.OnTouchListener {
    final ExercisePage fragment;

    OptionTouchDelegate(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onTapTouch(v, event);
    }
}
