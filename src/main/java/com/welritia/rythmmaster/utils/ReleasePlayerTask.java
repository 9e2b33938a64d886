package com.welritia.rythmmaster.utils;

import android.media.MediaPlayer;

/**
 * Tache de thread libérant un lecteur audio.
 */
class ReleasePlayerTask implements Runnable {

	/** Lecteur audio contenant le son. */
	private final MediaPlayer player;

	/**
	 * Constructeur.
	 * 
	 * @param player
	 *            Lecteur audio.
	 */
	ReleasePlayerTask(MediaPlayer player) {
		this.player = player;
	}

	/**
	 * En toute sécurité, libère le lecteur audio si celui-ci n'est plus en
	 * activité.
	 */
	public void run() {
		// A player still playing after the delay is not released by this task, and the task does
		// not retry.
		if (!player.isPlaying()) {
			player.release();
		}
	}
}
