/*
 * When the finger lifts, marks the section activity as leaving the screen and opens settings,
 * passing true only when kindOfGame is 4.
 */
package com.welritia.rythmmaster;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class ListeDetailSectionTouchListener implements View.OnTouchListener

{
		
		final ListeDetailSectionActivity listeDetailSectionActivity;
		
		
		ListeDetailSectionTouchListener(final ListeDetailSectionActivity value) {
			this.listeDetailSectionActivity = value;
		}
		
		
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_UP){
				
				this.listeDetailSectionActivity.leavingScreen = true;
				
				AppUtils.openSettings(this.listeDetailSectionActivity, (this.listeDetailSectionActivity.kindOfGame == 4), false);
            }
			
			// Returning true for every action, ACTION_DOWN included, keeps the gesture on this
			// view, so the later ACTION_UP reaches this listener.
			return true;
		}
}
