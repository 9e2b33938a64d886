/*
 * On click, dismisses the page's result dialog, then finishes the activity with both pending
 * transition animations set to 0.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

class ExitClickListener implements View.OnClickListener
{
    final ExercisePage owner;

    ExitClickListener( ExercisePage owner )
    {
        this.owner = owner;
    }

    public void onClick( View v )
    {
        owner.resultDialog.dismiss();
        owner.activity.overridePendingTransition( 0, 0 );
        owner.activity.finish();
    }
}
