package com.welritia.rythmmaster.playback;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class AddViewRunnable implements Runnable {
    final ExercisePage host;
    private final int size;
    private final int bottom;
    private final int leftX;
    private final ImageView view;

    AddViewRunnable(ExercisePage playbackFragment, int size, int bottom, int leftX, ImageView imageView) {
        this.host = playbackFragment;
        this.size = size;
        this.bottom = bottom;
        this.leftX = leftX;
        this.view = imageView;
    }

    @Override
    public void run() {
        // size is both width and height, so the view is square; the top margin puts its bottom
        // edge at bottom: bottom 300, size 40 gives 260.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.topMargin = bottom - size;
        layoutParams.leftMargin = leftX;
        view.setLayoutParams(layoutParams);
        // A view that already has a parent throws here, so each view must be fresh.
        host.beatLayout.addView(view);
    }
}
