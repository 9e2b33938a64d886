/*
 * Holds only the owning page and forwards every click on its view to the page's saved-rhythms
 * dialog method.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

class EnableClickListener implements View.OnClickListener
{
    final ExercisePage owner;

    EnableClickListener(ExercisePage owner)
    {
        this.owner = owner;
    }

    /**
     * A click always calls showSavedRhythmsDialog(true); DisableClickListener passes false.
     */
    public void onClick( View v )
    {
        owner.showSavedRhythmsDialog( true );
    }
}
