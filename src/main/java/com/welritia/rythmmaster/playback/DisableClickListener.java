package com.welritia.rythmmaster.playback;

import android.view.View;

class DisableClickListener implements View.OnClickListener
{
    final ExercisePage owner;

    DisableClickListener( ExercisePage owner )
    {
        this.owner = owner;
    }

    /**
     * A click always calls showSavedRhythmsDialog(false), the reverse of EnableClickListener.
     */
    public void onClick( View v )
    {
        owner.showSavedRhythmsDialog( false );
    }
}
