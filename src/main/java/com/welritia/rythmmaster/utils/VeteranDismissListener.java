/*
 * Plays the back-click sound each time the veteran extras popup is dismissed, whatever closed it.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class VeteranDismissListener implements DialogInterface.OnDismissListener {

	final VeteranExtrasDialog owner;

	VeteranDismissListener(VeteranExtrasDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		MusicManager.playSound(owner.activity, R.raw.click_button_back);
	}
}
