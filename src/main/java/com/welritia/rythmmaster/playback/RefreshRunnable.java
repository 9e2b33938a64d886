/*
 * Shows the page's header icons when run, and changes nothing else.
 */
package com.welritia.rythmmaster.playback;

class RefreshRunnable implements Runnable {
    final ExercisePage host;

    RefreshRunnable(ExercisePage playbackFragment) {
        this.host = playbackFragment;
    }

    @Override
    public void run() {
        host.showHeaderIcons();
    }
}
