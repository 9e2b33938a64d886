/*
 * Stops the page's cursorState timer if one exists; with no timer the task does nothing.
 */
package com.welritia.rythmmaster.playback;

class StopTimerTask implements Runnable
{
    final ExercisePage owner;

    StopTimerTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        if ( owner.cursorState != null ) owner.cursorState.stop();
    }
}
