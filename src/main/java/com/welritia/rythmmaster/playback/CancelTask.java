package com.welritia.rythmmaster.playback;

/**
 * Annule l'animation de defilement et reinitialise le defilement.
 */
class CancelTask implements Runnable
{
    final ExercisePage owner;

    CancelTask(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        // If cancel throws, for example when leftSet is null, resetScroll is skipped and
        // the error is dropped.
        try
        {
            owner.leftSet.cancel();
            owner.resetScroll( true );
        }
        catch ( Exception e )
        {
        }
    }
}
