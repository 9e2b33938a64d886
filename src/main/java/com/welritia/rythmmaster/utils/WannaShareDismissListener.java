/*
 * Plays the back-click sound whenever the share popup is dismissed, whichever of its buttons
 * closed it.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class WannaShareDismissListener implements DialogInterface.OnDismissListener {

	final WannaShareDialog owner;

	WannaShareDismissListener(WannaShareDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		MusicManager.playSound(owner.activity, R.raw.click_button_back);
	}
}
