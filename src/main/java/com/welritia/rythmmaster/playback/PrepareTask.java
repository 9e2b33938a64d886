/*
 * Clears the page's counter when run; ReloadTask makes the same call.
 */
package com.welritia.rythmmaster.playback;

class PrepareTask implements Runnable
{
    final ExercisePage owner;

    PrepareTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.clearCounter();
    }
}
