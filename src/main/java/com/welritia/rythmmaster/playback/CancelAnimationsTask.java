/*
 * Cancels the page's cursor animation set, then its left set and then its right set; if any cancel
 * throws, the remaining cancels are skipped and the error is dropped.
 */
package com.welritia.rythmmaster.playback;

/**
 * Cancels all animations.
 */
class CancelAnimationsTask implements Runnable
{
    final ExercisePage owner;

    CancelAnimationsTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        try
        {
            owner.cursorAnimations.cancel();
            owner.leftSet.cancel();
            owner.rightSet.cancel();
        }
        catch ( Exception e )
        {
        }
    }
}
