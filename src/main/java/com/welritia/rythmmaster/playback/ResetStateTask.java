package com.welritia.rythmmaster.playback;

class ResetStateTask implements Runnable
{
    final ExercisePage owner;

    ResetStateTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        // Shows the play button, then scores the round and clears the hint icons.
        owner.showPlayButton();
        owner.processBeatSilently();
        owner.hideHintIcons();
    }
}
