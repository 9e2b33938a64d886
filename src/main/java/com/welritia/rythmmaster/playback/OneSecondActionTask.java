/*
 * Calls the page's revealPanels with the long value 1, where the int tasks pass a chosen value.
 */
package com.welritia.rythmmaster.playback;

class OneSecondActionTask implements Runnable
{
    final ExercisePage owner;

    OneSecondActionTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.revealPanels( 1L );
    }
}
