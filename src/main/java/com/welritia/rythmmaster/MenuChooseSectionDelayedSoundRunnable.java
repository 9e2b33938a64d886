/*
 * Plays one pitched hit through a given SoundPool when run, choosing the value passed to
 * MusicManager from the index given at construction.
 */
package com.welritia.rythmmaster;

import android.media.SoundPool;

import com.welritia.rythmmaster.utils.MusicManager;

class MenuChooseSectionDelayedSoundRunnable implements Runnable {
    final MenuChooseSectionActivity activity;
    private final int soundIndex;
    private final SoundPool soundPool;

    MenuChooseSectionDelayedSoundRunnable(MenuChooseSectionActivity activity, int soundIndex, SoundPool soundPool) {
        this.activity = activity;
        this.soundIndex = soundIndex;
        this.soundPool = soundPool;
    }

    @Override
    public void run() {
        int soundValue = 0;
        // Index 2 maps to value 4; every other index, including 0 or 1, maps to 0.
        if (this.soundIndex == 2) {
            soundValue = 4;
        }
        MusicManager.playPitchedHit(this.activity, this.soundPool, soundValue);
    }
}
