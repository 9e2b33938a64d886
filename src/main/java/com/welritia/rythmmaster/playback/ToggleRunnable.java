/*
 * Scrolls the page to the end with the inverse of showOnSecondLane, so true here calls
 * scrollToEnd(false).
 */
package com.welritia.rythmmaster.playback;

class ToggleRunnable implements Runnable {
    final ExercisePage host;
    private final boolean showOnSecondLane;

    ToggleRunnable(ExercisePage playbackFragment, boolean showOnSecondLane) {
        this.host = playbackFragment;
        this.showOnSecondLane = showOnSecondLane;
    }

    @Override
    public void run() {
        host.scrollToEnd(!showOnSecondLane);
    }
}
