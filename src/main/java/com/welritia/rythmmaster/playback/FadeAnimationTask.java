/*
 * Puts a text on the page through showMessage, then, on Honeycomb and newer, attaches a fade-in
 * and fade-out pair to counterText. On older versions the text is shown without animation.
 */
package com.welritia.rythmmaster.playback;

import android.os.Build;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

/**
 * Affiche le message puis le fait apparaitre et disparaitre en fondu.
 */
class FadeAnimationTask implements Runnable
{
    final ExercisePage owner;
    private final String text;
    private final float position;
    private final int width;
    /**
     * Total length in milliseconds of the fade pair; 200 of it is the fade-in and the fade-out
     * gets the rest, for example 1000 gives 200 ms in and 800 ms out.
     */
    private final int duration;

    FadeAnimationTask(ExercisePage owner, String text, float position, int width, int duration)
    {
        this.owner = owner;
        this.text = text;
        this.position = position;
        this.width = width;
        this.duration = duration;
    }

    public void run()
    {
        owner.showMessage( text, position, width );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            Animation fadeIn = new AlphaAnimation( 0, 1 );
            fadeIn.setInterpolator( new DecelerateInterpolator() );
            fadeIn.setDuration( 200 );

            Animation fadeOut = new AlphaAnimation( 1, 0 );
            fadeOut.setInterpolator( new AccelerateInterpolator() );
            // The offset equals the fade-in length, so the fade-out begins as the fade-in ends.
            fadeOut.setStartOffset( 200 );
            fadeOut.setDuration( duration - 200 );

            // false means the set does not share an interpolator, so each fade keeps its own.
            AnimationSet animation = new AnimationSet( false );
            animation.addAnimation( fadeIn );
            animation.addAnimation( fadeOut );
            // Keeps the final alpha of 0, so the text stays hidden after the animation.
            animation.setFillAfter( true );
            owner.counterText.setAnimation( animation );
        }
    }
}
