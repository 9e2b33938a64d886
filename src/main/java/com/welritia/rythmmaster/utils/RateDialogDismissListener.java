/*
 * Plays the back-click sound with the owner's activity whenever the main rate dialog is dismissed,
 * whichever button closed it.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class RateDialogDismissListener implements DialogInterface.OnDismissListener {

    final RateDialog owner;
    
    RateDialogDismissListener(RateDialog owner) {
        this.owner = owner;
    }
    
	@Override
	public void onDismiss(DialogInterface dialog) { MusicManager.playSound(owner.activity, R.raw.click_button_back); }
}
