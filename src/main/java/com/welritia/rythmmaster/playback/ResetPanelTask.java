/*
 * Shows the page's play icon when run; ShowPanelTask makes this call too.
 */
package com.welritia.rythmmaster.playback;

class ResetPanelTask implements Runnable
{
    final ExercisePage owner;

    ResetPanelTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.showPlayIcon();
    }
}
