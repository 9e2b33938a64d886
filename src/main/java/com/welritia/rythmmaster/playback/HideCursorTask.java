/*
 * Hides one of the page's two cursor overlays with View.GONE: overlayIconB when first is true,
 * otherwise overlayIconC, the same choice ShowCursorTask makes.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.widget.ImageView;

class HideCursorTask implements Runnable
{
    final ExercisePage owner;
    private final boolean first;

    HideCursorTask( ExercisePage owner, boolean first )
    {
        this.owner = owner;
        this.first = first;
    }

    public void run()
    {
        ImageView overlay = first ? owner.overlayIconB : owner.overlayIconC;
        overlay.setVisibility( View.GONE );
    }
}
