package com.welritia.rythmmaster;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.welritia.rythmmaster.utils.ChronoTimer;

class ResultDialogDismissListener implements OnDismissListener {
    final MainActivity activity;

    ResultDialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // start() needs an existing timer, so one is created first when null.
        if (this.activity.session.chronoTimer == null) {
            this.activity.session.getTimer();
        }
        // Every dismissal starts the timer.
        this.activity.session.chronoTimer = (ChronoTimer) this.activity.session.chronoTimer.start();
    }
}
