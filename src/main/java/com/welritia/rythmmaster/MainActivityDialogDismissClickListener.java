/*
 * Closes MainActivity.dialog and then clears one pending request flag. pauseRequested is checked
 * first: when it is set, a paused chrono timer is resumed and the flag is cleared, and
 * endGameRequested is left as it is even if it is also set.
 */
package com.welritia.rythmmaster;

import android.view.View;

class MainActivityDialogDismissClickListener implements
		View.OnClickListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityDialogDismissClickListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onClick(View paramView) {
			
			this.mainActivity.dialog.dismiss();
			
			if (this.mainActivity.pauseRequested) {
				
				try {
					
					// Resumes only a timer that is actually paused. Errors are ignored, and the
					// flag is still cleared.
					if (this.mainActivity.session.hasChronoTimer() && this.mainActivity.session.chronoTimer.isPaused()) {
					    
						this.mainActivity.session.chronoTimer.resume();
					}
				} catch (Exception ex) {
				
				}
				
				this.mainActivity.pauseRequested = false;
				
				
			} else if (this.mainActivity.endGameRequested) {

	            // endGameRequested is cleared only when no pause was pending.
	            this.mainActivity.endGameRequested = false;
	        }
		}
}
