/*
 * Starts MainActivity the same way as StartMainActivityAfterClick but without the tracking call.
 * The music is restarted before the dialog closes.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welritia.rythmmaster.MainActivity;

class StartMainActivityOnClick implements View.OnClickListener {
	private final Activity activity;
	private final int kind;
	private final Dialog dialog;

	StartMainActivityOnClick(Activity activity, int kind, Dialog dialog) {
		this.activity = activity;
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Relance l'activité principale en mode de jeu 3, avec un type de
		// lecture choisi selon la valeur reçue.
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 3);
		// Kind 1 gives read kind 1 and kind 21 gives read kind 2. Any other value, 2 included,
		// sends no read-kind extra.
		if (kind == 1) {
			intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 1);
		} else if (kind == 21) {
			intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 2);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);

		MusicManager.releaseAll();
		MusicManager.playMusic(activity, 1,
				true, false);

		dialog.dismiss();
	}
}
