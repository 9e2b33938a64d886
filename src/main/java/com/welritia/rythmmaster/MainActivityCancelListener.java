/*
 * Cancelling the dialog this listener is attached to does not resume play. It opens MainActivity's
 * quit dialog instead.
 */
package com.welritia.rythmmaster;

import android.content.DialogInterface;

class MainActivityCancelListener implements DialogInterface.OnCancelListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityCancelListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onCancel(DialogInterface dialog) {
	        this.mainActivity.showQuitDialog();
	    }
}
