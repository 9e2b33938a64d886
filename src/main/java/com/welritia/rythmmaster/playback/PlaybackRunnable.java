/*
 * Thread body that plays the given partition through the page reached via the parent listener,
 * passing true as playPartition's second argument.
 */
package com.welritia.rythmmaster.playback;

import com.welritia.rythmmaster.notes.Partition;

class PlaybackRunnable implements Runnable {
    private final Partition partition;
	final StartPlayThreadListener parent;

    PlaybackRunnable(StartPlayThreadListener parent, Partition partition) {
        this.parent = parent;
        this.partition = partition;
    }

    @Override
    public void run() {
        parent.fragment.playPartition(partition, true);
    }
}
