/*
 * Restarts the current exercise. It may show an ad, cancels any chrono timer, resets the counters
 * and tracks the restart and the new game. It then calls startGame(false), dismisses the dialog
 * and clears one pending request flag.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class MainActivityRestartClickListener implements View.OnClickListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityRestartClickListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onClick(View paramView) {
			
			this.mainActivity.maybeShowAd(this.mainActivity, false);
			
			// A failing cancel is swallowed so the restart goes on.
			if (this.mainActivity.session.hasChronoTimer()) {
				try {
					this.mainActivity.session.chronoTimer.cancel();
				} catch (Exception ex) {
				}
			}
			
			// The counters are reset before startGame(false), so the new game begins at question 1
			// with an average score of 0.
			this.mainActivity.averageScore = 0; 
			this.mainActivity.questionCounter = 1; 
		    this.mainActivity.exerciseFinished = false;
		    
			// One title string is shared by the restart and the new-game tracking calls, so both
			// record the same value.
			String gameTitle = this.mainActivity.buildTitle(false, false);
			AppUtils.trackRestartGame(this.mainActivity, this.mainActivity.session, gameTitle);
			
            AppUtils.registerNewGame(this.mainActivity);
			
			AppUtils.trackNewGameStart(this.mainActivity, this.mainActivity.gameKind, gameTitle, true, this.mainActivity.randomCustom, this.mainActivity.customWriteListen, this.mainActivity.customWriteTap, this.mainActivity.readKind);
			
	        this.mainActivity.startGame(false);
	
	        try {

                this.mainActivity.dialog.dismiss();

            } catch (Exception ex) {

            }
            
	        // As in MainActivityDialogDismissClickListener, pauseRequested is cleared first, and
	        // endGameRequested only when no pause was pending.
	        if (this.mainActivity.pauseRequested) {

	            this.mainActivity.pauseRequested = false;

	        } else if (this.mainActivity.endGameRequested) {

	            this.mainActivity.endGameRequested = false;
	        }
	        
		}
}
