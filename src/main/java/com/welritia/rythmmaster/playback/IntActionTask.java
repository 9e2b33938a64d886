/*
 * Calls the page's revealPanels with the int it was built with; the code is the same as
 * DelayedActionTask.
 */
package com.welritia.rythmmaster.playback;

class IntActionTask implements Runnable
{
    final ExercisePage owner;
    private final int value;

    IntActionTask( ExercisePage owner, int value )
    {
        this.owner = owner;
        this.value = value;
    }

    public void run()
    {
        owner.revealPanels( value );
    }
}
