/*
 * Clears the page's counter when run, the same single call PrepareTask makes.
 */
package com.welritia.rythmmaster.playback;

class ReloadTask implements Runnable
{
    final ExercisePage owner;

    ReloadTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.clearCounter();
    }
}
