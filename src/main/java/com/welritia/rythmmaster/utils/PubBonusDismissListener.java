/*
 * Plays the back-click sound each time the owner's dialog is dismissed, whichever button or call
 * closed it.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class PubBonusDismissListener implements DialogInterface.OnDismissListener {

	final BonusDialog owner;

	PubBonusDismissListener(BonusDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		MusicManager.playSound(owner.activity, R.raw.click_button_back);
	}
}
