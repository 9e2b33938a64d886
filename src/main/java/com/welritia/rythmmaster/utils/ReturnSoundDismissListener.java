package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class ReturnSoundDismissListener implements DialogInterface.OnDismissListener {

	private final Activity activity;

	ReturnSoundDismissListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Plays the back-button click sound through MusicManager when the attached dialog is
	 * dismissed, using the stored activity.
	 */
	public void onDismiss(DialogInterface dialog) {
		MusicManager.playSound(activity, R.raw.click_button_back);
	}

}
