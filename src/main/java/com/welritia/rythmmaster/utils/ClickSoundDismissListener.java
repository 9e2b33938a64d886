/*
 * Plays the back-button click sound through MusicManager whenever the dialog it is attached to is
 * dismissed, using the stored activity.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class ClickSoundDismissListener implements DialogInterface.OnDismissListener {

	private final Activity activity;

	ClickSoundDismissListener(Activity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		MusicManager.playSound(activity, R.raw.click_button_back);
	}

}
