/*
 * Plays the back-click sound whenever the dialog it is attached to is dismissed, using the
 * activity given at construction as the sound's context.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.welritia.rythmmaster.utils.MusicManager;

class DialogDismissSoundListener implements OnDismissListener {
    private final Activity activity;

    DialogDismissSoundListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MusicManager.playSound(this.activity, R.raw.click_button_back);
    }
}
