/*
 * Asks the page to update its best score when run; it keeps no other state.
 */
package com.welritia.rythmmaster.playback;

class RefreshTask implements Runnable
{
    final ExercisePage owner;

    RefreshTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.updateBestScore();
    }
}
