/*
 * Plays the back-click sound each time the dialog it is registered on is dismissed, whatever path
 * closed it.
 */
package com.welritia.rythmmaster;

import android.content.DialogInterface;

import com.welritia.rythmmaster.utils.MusicManager;

class MainActivityDialogDismissListener implements
		DialogInterface.OnDismissListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityDialogDismissListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onDismiss(DialogInterface dialog) {
			
			MusicManager.playSound(this.mainActivity, R.raw.click_button_back);
		
		}
}
