package com.welritia.rythmmaster.utils;

import android.app.Activity;

/**
 * Tâche asynchrone lançant un son.
 */
class PlayMusicTask implements Runnable {

	/** Activité. */
	private final Activity activity;

	/** Ressource audio à jouer. */
	private final int track;

	/**
	 * Constructeur.
	 * 
	 * @param activity
	 *            Activité.
	 * @param track
	 *            Ressource audio à jouer.
	 */
	PlayMusicTask(Activity activity, int track) {
		this.activity = activity;
		this.track = track;
	}

	/**
	 * Runs on the Handler's thread and plays the resource once as a sound effect, subject to the
	 * effects setting.
	 */
	public void run() {
		MusicManager.playSound(activity, track);
	}
}
