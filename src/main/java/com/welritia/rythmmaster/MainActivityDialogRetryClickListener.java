/*
 * Dismisses MainActivity.dialog first, then passes that same, now dismissed, dialog object to
 * onDialogClosed.
 */
package com.welritia.rythmmaster;

import android.view.View;

class MainActivityDialogRetryClickListener implements View.OnClickListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityDialogRetryClickListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onClick(View view) {

	        this.mainActivity.dialog.dismiss();
	        
	        this.mainActivity.onDialogClosed(this.mainActivity.dialog);
		}
}
