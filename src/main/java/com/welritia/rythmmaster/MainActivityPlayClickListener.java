/*
 * Handles the play button by mode and exercise type. Any custom mode, a type 1 exercise, or a type
 * 3 exercise with no end of game pending opens the quit dialog. A type 3 exercise with an end of
 * game pending checks the section lock state. Any other type closes through onDialogClosed.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class MainActivityPlayClickListener implements View.OnClickListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityPlayClickListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onClick(View view) {
			
			// If any one of the four custom flags is true, the click goes to showQuitDialog at the
			// bottom, whatever the exercise type.
			boolean noCustomMode = (!this.mainActivity.customWriteListen && !this.mainActivity.customWriteTap && !this.mainActivity.fullCustomTap && !this.mainActivity.fullCustomListen);
			
			if (noCustomMode) {
	        
	            if (this.mainActivity.currentExercise.getType() == 1) {
	
	                this.mainActivity.showQuitDialog();
	
	            } else if (this.mainActivity.currentExercise.getType() == 3) {
	            
	                if (this.mainActivity.endGameRequested) {
	                    
	                    // With an end game requested, a next-section lock state other than -1 closes
	                    // through onDialogClosed. A state of -1 (the button shows the next icon)
	                    // opens the section menu.
	                    if (AppUtils.getSectionLockState(this.mainActivity, this.mainActivity.gameKind, this.mainActivity.levelKind, this.mainActivity.sectionId) != -1) {
	                            
	                        this.mainActivity.onDialogClosed(this.mainActivity.dialog);
	                    
	                    } else {
	                        
	                        this.mainActivity.launchSectionMenu(this.mainActivity.sectionId);
	                    }
	                
	                } else {
	                
	                    this.mainActivity.showQuitDialog();
	                }
	            
	            } else {
	            
	                // Types other than 1 and 3 reach onDialogClosed without checking any flag.
	                this.mainActivity.onDialogClosed(this.mainActivity.dialog);
	            }    
	    
	        } else { 
	        
	            this.mainActivity.showQuitDialog();
	        }
		}
}
