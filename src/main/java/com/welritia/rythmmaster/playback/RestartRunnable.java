/*
 * Plays the page's calibration partition again, read when run, with true as the second argument.
 */
package com.welritia.rythmmaster.playback;

class RestartRunnable implements Runnable {
    final ExercisePage host;

    RestartRunnable(ExercisePage playbackFragment) {
        this.host = playbackFragment;
    }

    @Override
    public void run() {
        host.playPartition(host.calibrationPartition, true);
    }
}
