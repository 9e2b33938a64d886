package com.welritia.rythmmaster.playback;

class ToggleRunnable implements Runnable {
    final ExercisePage host;
    private final boolean value;

    ToggleRunnable(ExercisePage playbackFragment, boolean z) {
        this.host = playbackFragment;
        this.value = z;
    }

    @Override
    public void run() {
        // Passes the inverse of the captured flag to scrollToEnd.
        host.scrollToEnd(!value);
    }
}
