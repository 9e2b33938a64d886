/*
 * Load callback for a SoundPool that plays the loaded sample once, at the given volume on both
 * channels, with the playback rate setting its pitch.
 */
package com.welritia.rythmmaster.utils;

import android.media.SoundPool;

/**
 * Joue le son orchestral dès que son chargement est terminé.
 */
class PitchedHitLoadListener implements SoundPool.OnLoadCompleteListener {

	/** Volume du son. */
	private final float volume;

	/** Vitesse de lecture, qui donne la hauteur de la note. */
	private final float rate;

	PitchedHitLoadListener(float volume, float rate) {
		this.volume = volume;
		this.rate = rate;
	}

	/**
	 * A failed load (status other than 0) plays nothing.
	 */
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (status == 0) {
			// Priority 1 and loop 0 play it a single time; SoundPool accepts rates from 0.5 to
			// 2.0, an octave down to an octave up.
			soundPool.play(sampleId, volume, volume, 1, 0, rate);
		}
	}
}
