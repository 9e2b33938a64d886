/*
 * When a dialog is dismissed, hides the hint icons and shows the play icon; in calibration mode 2
 * it also sets inProgress, makes rootLayout visible and starts the timer.
 */
package com.welritia.rythmmaster.playback;

import android.content.DialogInterface;
import android.view.View;

class DialogDismissListener implements DialogInterface.OnDismissListener
{
    final ExercisePage owner;

    DialogDismissListener(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void onDismiss( DialogInterface dialogInterface )
    {
        owner.hideHintIcons();

        owner.showPlayIcon();

        if (owner.calibrationMode == 2)
        {
            owner.inProgress = true;
            owner.rootLayout.setVisibility( View.VISIBLE );
            owner.startTimer();
        }

    }
}
