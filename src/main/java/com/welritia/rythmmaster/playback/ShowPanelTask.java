/*
 * Makes the auto-play check box visible when the page has one, then shows the play icon; the icon
 * step runs even when the box is null.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

class ShowPanelTask implements Runnable
{
    final ExercisePage owner;

    ShowPanelTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        if ( owner.autoPlayCheckBox != null )
        {
            owner.autoPlayCheckBox.setVisibility( View.VISIBLE );
        }
        owner.showPlayIcon();
    }
}
