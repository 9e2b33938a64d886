/*
 * Plays the back-click sound through MusicManager whenever the download dialog closes, whatever
 * closed it, using the owning dialog's activity.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class DownloadDismissListener implements DialogInterface.OnDismissListener {

    final DownloadVersionDialog owner;
    
    DownloadDismissListener(DownloadVersionDialog owner) {
        this.owner = owner;
    }

	@Override
	public void onDismiss(DialogInterface dialog) { MusicManager.playSound(owner.activity, R.raw.click_button_back); }
}
