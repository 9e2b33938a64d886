/*
 * Attaches one cursor overlay to its layout and makes it visible. With first true,
 * questionLayoutParams.leftMargin is zeroed and overlayIconB is added to barLayout; otherwise
 * answerLayoutParams.leftMargin is zeroed and overlayIconC is added to beatLayout.
 */
package com.welritia.rythmmaster.playback;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

class ShowCursorTask implements Runnable
{
    final ExercisePage owner;
    private final boolean first;

    ShowCursorTask( ExercisePage owner, boolean first )
    {
        this.owner = owner;
        this.first = first;
    }

    public void run()
    {
        ImageView overlay;
        if ( first )
        {
            overlay = owner.overlayIconB;
            try
            {
                owner.questionLayoutParams.leftMargin = 0;
                // addView throws if the overlay already has a parent, for example on a second run;
                // the error is logged and the overlay is still made visible.
                owner.barLayout.addView( overlay );
            }
            catch ( Exception e )
            {
                Log.d( "LOG_RHYTHM_MASTER", "initialisePositionCurseurPartitionNew " + e.getMessage() );
            }
        }
        else
        {
            overlay = owner.overlayIconC;
            try
            {
                owner.answerLayoutParams.leftMargin = 0;
                // Errors in this branch are dropped without logging.
                owner.beatLayout.addView( overlay );
            }
            catch ( Exception e )
            {
            }
        }
        // Runs for both branches even when adding failed.
        overlay.setVisibility( View.VISIBLE );

    }
}
