/*
 * Plays the back-click sound with the owner's activity whenever the in-app suggestion form closes.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class RateDismissListener implements DialogInterface.OnDismissListener {

    final RateDialog owner;
    
    RateDismissListener(RateDialog owner) {
        this.owner = owner;
    }
    
	@Override
	public void onDismiss(DialogInterface dialog) { MusicManager.playSound(owner.activity, R.raw.click_button_back); }
}
