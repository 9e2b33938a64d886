/*
 * Loads the fond_partition drawable, sets it as the given scroll view's background, then sets its
 * alpha to 240. The activity and scroll view come from the constructor, not from the page.
 */
package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ScrollView;

import com.welritia.rythmmaster.R;

/**
 * Applique le fond de partition par defaut.
 */
class PartitionBackgroundTask implements Runnable
{
    final ExercisePage owner;

    private final Activity activity;
    private final ScrollView scrollView;

    PartitionBackgroundTask(ExercisePage owner,
                            Activity activity,
                            ScrollView scrollView)
    {
        this.owner = owner;
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public void run()
    {
        Drawable background = activity.getResources().getDrawable( R.drawable.fond_partition );
        scrollView.setBackgroundDrawable( background );
        // Alpha runs from 0 to 255, so 240 is slightly translucent; it is set after attaching and
        // changes the same drawable object.
        background.setAlpha( 240 );
    }
}
