/*
 * Touch handler for a locked note button. On release it shows the blocked-note dialog and gives
 * the button its disabled background. It returns false so the event is not consumed.
 */
package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class NoteButtonDisabledListener implements View.OnTouchListener {
    final ExercisePage fragment;

    NoteButtonDisabledListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            AppUtils.showCustomWriteNoteBlockedDialog(fragment.activity);
            v.setBackgroundResource(R.drawable.fond_bouton_note_disabled);
        }
        return false;
    }
}
