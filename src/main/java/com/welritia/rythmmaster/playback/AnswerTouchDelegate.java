/*
 * Forwards every touch event to the page's onTapTouch and returns its result, so that method alone
 * decides whether the event is consumed.
 */
package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;

class AnswerTouchDelegate implements View.OnTouchListener {
    final ExercisePage fragment;

    AnswerTouchDelegate(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onTapTouch(v, event);
    }
}
