/*
 * Starts playback of the calibration partition. Outside custom mode, it plays the stored partition
 * directly. In custom mode, it hides the list and left controls on the UI thread, resets the
 * scrolls, and rebuilds the partition from the page's note list using the lesson's ternary
 * setting.
 */
package com.welritia.rythmmaster.playback;

import com.welritia.rythmmaster.notes.Partition;

class PrepareRecordRunnable implements Runnable {
    final ExercisePage host;

    PrepareRecordRunnable(ExercisePage playbackFragment) {
        this.host = playbackFragment;
    }

    @Override
    public void run() {
        if (!host.customMode) {
            host.playPartition(host.calibrationPartition, true);
            return;
        }
        host.activity.runOnUiThread(new StartRunnable(this));
        host.resetScrolls();
        host.calibrationPartition.getTimeSignature().setTernary(host.lesson.getTimeSignature().isTernary());
        Partition track = new Partition(host.calibrationPartition.getTimeSignature());
        track.setMeasures(host.noteList);
        // Unlike PrepareRunnable, this stores the rebuilt track as the calibration partition.
        host.calibrationPartition = track;
        host.playPartition(track, true);
    }
}
