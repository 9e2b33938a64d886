package com.welritia.rythmmaster.playback;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class AddViewRunnable implements Runnable {
    final ExercisePage host;
    private final int startX;
    private final int bottom;
    private final int leftX;
    private final ImageView view;

    AddViewRunnable(ExercisePage playbackFragment, int i, int i2, int i3, ImageView imageView) {
        this.host = playbackFragment;
        this.startX = i;
        this.bottom = i2;
        this.leftX = i3;
        this.view = imageView;
    }

    @Override
    public void run() {
        // startX is both width and height, so the view is square; the top margin puts its bottom
        // edge at bottom: bottom 300, size 40 gives 260.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(startX, startX);
        layoutParams.topMargin = bottom - startX;
        layoutParams.leftMargin = leftX;
        view.setLayoutParams(layoutParams);
        // A view that already has a parent throws here, so each view must be fresh.
        host.beatLayout.addView(view);
    }
}
