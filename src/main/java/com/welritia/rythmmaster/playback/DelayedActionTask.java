/*
 * Calls the page's revealPanels with the int given at construction, when the task is run.
 */
package com.welritia.rythmmaster.playback;

class DelayedActionTask implements Runnable
{
    final ExercisePage owner;
    private final int value;

    DelayedActionTask( ExercisePage owner, int value )
    {
        this.owner = owner;
        this.value = value;
    }

    public void run()
    {
        owner.revealPanels( value );
    }
}
