/*
 * Plays the back-button click sound through MusicManager when the dialog it is attached to is
 * dismissed, using the activity given at construction.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class BackSoundDismissListener implements DialogInterface.OnDismissListener {

	private final Activity activity;

	BackSoundDismissListener(Activity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		MusicManager.playSound(activity, R.raw.click_button_back);
	}

}
