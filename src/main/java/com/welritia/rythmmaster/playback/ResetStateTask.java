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
        // Shows the play button, then clears the answer and hint icons.
        owner.showPlayButton();
        owner.resetAnswerIcons();
        owner.hideHintIcons();
    }
}
