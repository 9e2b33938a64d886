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
     * A click always calls setPaused(false), the reverse of EnableClickListener.
     */
    public void onClick( View v )
    {
        owner.setPaused( false );
    }
}
