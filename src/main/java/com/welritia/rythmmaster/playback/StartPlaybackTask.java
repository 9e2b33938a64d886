/*
 * When run, passes the page's keptTapCount and the static compactSpacing to setTrackCounts.
 */
package com.welritia.rythmmaster.playback;

class StartPlaybackTask implements Runnable
{
    final ExercisePage owner;

    StartPlaybackTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.setTrackCounts( owner.keptTapCount, ExercisePage.compactSpacing );
    }
}
