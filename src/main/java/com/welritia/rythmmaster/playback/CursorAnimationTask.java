/*
 * Rebuilds the page's cursor animation from a list of ScrollStep moves and starts it. forward
 * picks overlayIconB, otherwise overlayIconC. Each step becomes a linear translationX animator
 * from its from value to its to value over its duration. The set plays them one after another, so
 * the cursor follows the steps in list order.
 */
package com.welritia.rythmmaster.playback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.welritia.rythmmaster.utils.ScrollStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Applique la liste des mouvements du curseur de lecture.
 */
class CursorAnimationTask implements Runnable
{
    final ExercisePage owner;
    private final boolean forward;
    /**
     * A raw list whose elements are each cast to ScrollStep in run; any other element type throws
     * ClassCastException.
     */
    private final List positions;

    CursorAnimationTask(ExercisePage owner,
                        boolean forward,
                        List positions)
    {
        this.owner = owner;
        this.forward = forward;
        this.positions = positions;
    }

    public void run()
    {
        ImageView overlay = forward ? owner.overlayIconB : owner.overlayIconC;
        try
        {
            // The old set is cancelled before it is replaced; if cancel throws, for example on a
            // null set, no new set is created and the error is only logged.
            owner.cursorAnimations.cancel();
            owner.cursorAnimations = new AnimatorSet();
        }
        catch ( Exception e )
        {
            Log.d( "LOG_RHYTHM_MASTER", "Exception dans gestionPositionCurseurPartition =" + e.getMessage() );
        }
        // With an empty positions list, the set is started with no animators.
        List<Animator> animList = new ArrayList<Animator>();
        for ( int i = 0; i < positions.size(); i++ )
        {

            ObjectAnimator tempA = ObjectAnimator.ofFloat( overlay,
                                                           "translationX",
                                                           ( (float) ( (ScrollStep) positions.get( i ) ).getFrom() ),
                                                           ( (float) ( (ScrollStep) positions.get( i ) ).getTo() ) );

            tempA.setDuration( ( (ScrollStep) positions.get( i ) ).getDuration() );

            // Only the first animator gets the step's delay; each later step starts as soon as the
            // previous one ends.
            if ( i == 0 )
            {
                tempA.setStartDelay( ( (ScrollStep) positions.get( i ) ).getDelay() );
            }

            tempA.setInterpolator( new LinearInterpolator() );
            animList.add( tempA );

        }
        owner.cursorAnimations.playSequentially( animList );
        owner.cursorAnimations.start();
    }
}
