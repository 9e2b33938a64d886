/*
 * When run, plays one pitched hit with the fixed value 7 through the SoundPool given at
 * construction, using the section-choice activity as context.
 */
package com.welritia.rythmmaster;

import android.media.SoundPool;

import com.welritia.rythmmaster.utils.MusicManager;

class MenuChooseSectionSoundRunnable implements Runnable {
    final MenuChooseSectionActivity activity;
    private final SoundPool soundPool;

    MenuChooseSectionSoundRunnable(MenuChooseSectionActivity activity, SoundPool soundPool) {
        this.activity = activity;
        this.soundPool = soundPool;
    }

    @Override
    public void run() {
        MusicManager.playPitchedHit(this.activity, this.soundPool, 7);
    }
}
