package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.playback.ExercisePage;

/** Listener de fermeture de boîte de dialogue. */
class ResultDismissListener implements DialogInterface.OnDismissListener {

	/** Écran propriétaire du dialogue. */
	private final ExercisePage screen;

	/**
	 * Constructeur.
	 * 
	 * @param screen
	 *            Écran propriétaire du dialog.
	 */
	ResultDismissListener(ExercisePage screen) {
		this.screen = screen;
	}

	/**
	 * Fermeture de la boîte de dialogue.
	 * 
	 * @param dialog
	 *            Dialogue concerné.
	 */
	public void onDismiss(DialogInterface dialog) {
		// Any dismissal resumes the screen's timer, however the result dialog was closed.
		screen.chronoTimer.resume();
	}
}
