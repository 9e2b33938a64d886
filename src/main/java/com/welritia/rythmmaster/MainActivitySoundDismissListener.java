/*
 * Plays the back-click sound whenever its dialog is dismissed, exactly as
 * MainActivityDialogDismissListener does.
 */
package com.welritia.rythmmaster;

import android.content.DialogInterface;

import com.welritia.rythmmaster.utils.MusicManager;

class MainActivitySoundDismissListener implements
		DialogInterface.OnDismissListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivitySoundDismissListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onDismiss(DialogInterface dialog) {
			MusicManager.playSound(this.mainActivity, R.raw.click_button_back);
		}
}
