/*
 * Plays the back-button click sound when the ChooseExtraDialog window is dismissed, taking the
 * activity from the wrapped dialog object.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class ChooseExtraDismissListener implements DialogInterface.OnDismissListener {

	final ChooseExtraDialog dialog;

	ChooseExtraDismissListener(ChooseExtraDialog dialog) {
		this.dialog = dialog;
	}

	public void onDismiss(DialogInterface arg0) {
		MusicManager.playSound(dialog.activity, R.raw.click_button_back);
	}

}
