/*
 * Starts playback like PrepareRecordRunnable, with three differences: the UI step hides the play
 * icon, the plain case passes false to playPartition, and the rebuilt track is played without
 * being stored.
 */
package com.welritia.rythmmaster.playback;

import com.welritia.rythmmaster.notes.Partition;

class PrepareRunnable implements Runnable {
    final ExercisePage host;

    PrepareRunnable(ExercisePage playbackFragment) {
        this.host = playbackFragment;
    }

    @Override
    public void run() {
        if (!host.customMode) {
            host.playPartition(host.calibrationPartition, false);
            return;
        }
        host.activity.runOnUiThread(new PrepareUiRunnable(this));
        host.resetScrolls();
        host.calibrationPartition.getTimeSignature().setTernary(host.lesson.getTimeSignature().isTernary());
        Partition track = new Partition(host.calibrationPartition.getTimeSignature());
        track.setMeasures(host.noteList);
        host.playPartition(track, true);
    }
}
