/*
 * Plays the partition given at construction on the page held by its owning listener, passing true
 * as the second argument.
 */
package com.welritia.rythmmaster.playback;

import com.welritia.rythmmaster.notes.Partition;

class UpdateRunnable implements Runnable {
    private final Partition track;
    final StartPlaybackThreadListener owner;

    UpdateRunnable(StartPlaybackThreadListener startPlaybackThreadListener, Partition track) {
        this.owner = startPlaybackThreadListener;
        this.track = track;
    }

    @Override
    public void run() {
        owner.fragment.playPartition(track, true);
    }
}
