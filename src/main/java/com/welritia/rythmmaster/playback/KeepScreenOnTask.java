/*
 * Runnable that adds FLAG_KEEP_SCREEN_ON to the window of the owner page's activity, so the
 * display stays lit while it runs.
 */
package com.welritia.rythmmaster.playback;

import android.view.WindowManager;

/**
 * Sets the keep-screen-on flag of the page's window again.
 */
class KeepScreenOnTask implements Runnable
{
    final ExercisePage owner;

    KeepScreenOnTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
