/*
 * Accept button for recalibration. It logs the acceptance with the given kind, restarts
 * MainActivity with game kind 3, closes the dialog and then restarts the music.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welritia.rythmmaster.MainActivity;

class StartMainActivityAfterClick implements View.OnClickListener {
	private final Activity activity;
	private final int kind;
	private final Dialog dialog;

	StartMainActivityAfterClick(Activity activity, int kind, Dialog dialog) {
		this.activity = activity;
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackRecalibrationAccepted(activity, kind);

		// Relance l'activité principale en mode de jeu 3, avec un type de
		// lecture choisi selon la valeur reçue.
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 3);
		// Kind 1 maps to read kind 1 and kind 2 to read kind 2; any other value sends no read-kind
		// extra at all.
		if (kind == 1) {
			intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 1);
		} else if (kind == 2) {
			intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 2);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);

		dialog.dismiss();

		// Every player is released first, and playMusic then starts a fresh one on the same
		// activity.
		MusicManager.releaseAll();
		MusicManager.playMusic(activity, 1,
				true, false);
	}
}
