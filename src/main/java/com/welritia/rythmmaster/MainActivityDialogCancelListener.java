/*
 * Cancelling the dialog continues play through MainActivity.continueGame, the same path
 * MainActivityCancelClickListener takes for a click.
 */
package com.welritia.rythmmaster;

import android.content.DialogInterface;

class MainActivityDialogCancelListener implements
		DialogInterface.OnCancelListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityDialogCancelListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onCancel(DialogInterface dialog) {
			
			this.mainActivity.continueGame();
		}
}
