/*
 * A click resumes play through MainActivity.continueGame, the same method
 * MainActivityDialogCancelListener calls when a dialog is cancelled.
 */
package com.welritia.rythmmaster;

import android.view.View;

class MainActivityCancelClickListener implements View.OnClickListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityCancelClickListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onClick(View paramView) {
	        this.mainActivity.continueGame();
	    }
}
