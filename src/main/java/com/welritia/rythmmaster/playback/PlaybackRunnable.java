package com.welritia.rythmmaster.playback;

import com.welritia.rythmmaster.notes.Partition;

/**
 * Calls playPartition on the background thread with the flag true.
 */
class PlaybackRunnable implements Runnable {
    private final Partition player;
	final StartPlayThreadListener parent;

    PlaybackRunnable(StartPlayThreadListener parent, Partition player) {
        this.parent = parent;
        this.player = player;
    }

    @Override
    public void run() {
        parent.fragment.playPartition(player, true);
    }
}
