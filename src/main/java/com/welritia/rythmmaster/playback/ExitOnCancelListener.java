/*
 * When a dialog is cancelled, dismisses the page's result dialog and finishes the activity with
 * both transition animations set to 0, the same steps ExitClickListener runs.
 */
package com.welritia.rythmmaster.playback;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener
{
    final ExercisePage owner;

    ExitOnCancelListener(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void onCancel( DialogInterface dialogInterface )
    {
        owner.resultDialog.dismiss();
        owner.activity.overridePendingTransition( 0, 0 );
        owner.activity.finish();
    }
}
