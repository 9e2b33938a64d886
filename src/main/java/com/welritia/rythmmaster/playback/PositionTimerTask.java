/*
 * Calls the page's runOnUi, then creates a VuMeterTimer and stores the started timer in
 * cursorState. For exercise type 3, the page's amplification is copied into the timer and shown as
 * text, and speed becomes the timer's max height. While inProgress, the auto-level meter and both
 * cursors are shown, the new-sound threshold is restored and the minimum threshold is 0. Otherwise
 * those views are hidden and both thresholds are read through the activity.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

import com.welritia.rythmmaster.utils.VuMeterTimer;

/**
 * Initialise le timer du vu-metre et affiche ou cache les curseurs selon l'etat.
 */
class PositionTimerTask implements Runnable
{
    final ExercisePage owner;

    /**
     * Read only for exercise type 3, where it is passed as the timer's max height.
     */
    private final int speed;

    private final long startTime;

    private final View firstView;
    private final View secondView;
    private final View thirdView;

    PositionTimerTask(ExercisePage owner,
                      long startTime,
                      View firstView,
                      View secondView,
                      View thirdView,
                      int speed)
    {
        this.owner = owner;
        this.startTime = startTime;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.speed = speed;
    }

    public void run()
    {
        owner.runOnUi();

        // Each run replaces cursorState with a new timer; this code does not stop the previous
        // one.
        owner.cursorState = new VuMeterTimer( startTime,
                                              10L,
                                              true,
                                              firstView,
                                              secondView,
                                              thirdView,
                                              owner,
                                              owner.amplificationLabel );

        if ( owner.exerciseType == 3 )
        {
            owner.cursorState.setAmplification( owner.amplification );
            // Shows the value read back from the timer, not owner.amplification itself, followed
            // by x.
            owner.amplificationValueText.setText( "" + owner.cursorState.getAmplification() + "x" );
            owner.cursorState.setMaxHeight( speed );
        }

        // The result of start() is cast back to VuMeterTimer and stored, so cursorState holds
        // whatever start returns.
        owner.cursorState = (VuMeterTimer) owner.cursorState.start();

        if ( owner.inProgress )
        {
            // The three views change only when vuMeterAutoLevel exists; the thresholds below are
            // set either way.
            if ( owner.vuMeterAutoLevel != null )
            {
                owner.vuMeterAutoLevel.setVisibility( View.VISIBLE );
                owner.cursorRight.setVisibility( View.VISIBLE );
                owner.cursorLeft.setVisibility( View.VISIBLE );
            }

            owner.cursorState.restoreNewSoundThreshold();
            owner.cursorState.setMinSoundThreshold( 0d );
        }
        else
        {
            if ( owner.vuMeterAutoLevel != null )
            {
                owner.vuMeterAutoLevel.setVisibility( View.INVISIBLE );
                owner.cursorRight.setVisibility( View.INVISIBLE );
                owner.cursorLeft.setVisibility( View.INVISIBLE );
            }

            // Both thresholds come from static getters given the activity, in place of the restore
            // used while in progress.
            owner.cursorState.setMinNewSoundThreshold( VuMeterTimer.getNewSoundThreshold( owner.activity ) );
            owner.cursorState.setMinSoundThreshold( VuMeterTimer.getSoundThreshold( owner.activity ) );
        }
    }
}
