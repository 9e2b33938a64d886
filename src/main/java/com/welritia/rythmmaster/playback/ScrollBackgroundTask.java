/*
 * Picks what happens to the scroll view's background from the page's loopEnabled and finished
 * flags. When looping is off and playback is finished, it hands the scroll view and activity to
 * the page's scrollWhenReady and sets no background itself. The two other cases each load a
 * playing drawable and set its alpha to 240.
 */
package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ScrollView;

import com.welritia.rythmmaster.R;

class ScrollBackgroundTask implements Runnable
{
    final ExercisePage owner;
    private final ScrollView scrollView;
    private final Activity activity;

    ScrollBackgroundTask(ExercisePage owner,
                         ScrollView scrollView,
                         Activity activity)
    {
        this.owner = owner;
        this.scrollView = scrollView;
        this.activity = activity;
    }

    /**
     * If loopEnabled, the loop background is applied. If not loopEnabled and finished, the default
     * background is applied. Otherwise the playing background is applied.
     */
    public void run()
    {
        Drawable background;

        // loopEnabled takes priority: finished is checked only when looping is off.
        if ( !owner.loopEnabled )
        {
            if ( owner.finished )
                owner.scrollWhenReady( scrollView, activity );
            else
            {
                background = activity.getResources().getDrawable( R.drawable.fond_partition_en_lecture );
                scrollView.setBackgroundDrawable( background );
                // As in the loop branch, alpha is set on the drawable after it is attached, 240
                // out of 255.
                background.setAlpha( 240 );
            }
        }
        else
        {
            background = activity.getResources().getDrawable( R.drawable.fond_partition_en_lecture_avec_loop );
            scrollView.setBackgroundDrawable( background );
            background.setAlpha( 240 );
        }

    }
}
