/*
 * Shows the page's ring icon when run; it keeps no state besides the page.
 */
package com.welritia.rythmmaster.playback;

class UpdateTask implements Runnable
{
    final ExercisePage owner;

    UpdateTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.showRingIcon();
    }
}
