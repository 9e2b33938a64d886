/*
 * Maps a touch on the marker area to one of the page's tapViews by comparing the touch x with each
 * view's left margin, then clicks the match.
 */
package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class MarkerTouchListener implements View.OnTouchListener
{
    final ExercisePage owner;

    MarkerTouchListener(ExercisePage owner)
    {
        this.owner = owner;
    }

    public boolean onTouch( View v, MotionEvent event )
    {
        // Scanning from the end with margins 0, 100 and 200, a touch at x 150 clicks the view at
        // index 1; x 0 clicks nothing because the test is strict.
        int beatViewIndex = owner.tapViews.size() - 1;
        boolean beatFound = false;

        // Clicks the rightmost view whose left edge lies left of the touch point
        while ( !beatFound && beatViewIndex >= 0 )
        {
            RelativeLayout.LayoutParams beatViewParams = (RelativeLayout.LayoutParams) ( owner.tapViews.get(
                    beatViewIndex ) ).getLayoutParams();
            if ( beatViewParams.leftMargin < (int) ( event.getX() ) )
            {
                owner.tapViews.get( beatViewIndex ).performClick();
                beatFound = true;
            }
            beatViewIndex--;
        }
        // Returns false, so the touch is not consumed and other handlers still receive it.
        return false;
    }
}
