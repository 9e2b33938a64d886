/*
 * Shows the score lock dialog with only the second boolean set, as
 * ListeDetailSectionItemClickListener does for a type 3 exercise in lock state 1.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class ListeDetailSectionSecondClickListener implements View.OnClickListener

{
		
		final ListeDetailSectionActivity listeDetailSectionActivity;
		
		
		ListeDetailSectionSecondClickListener(final ListeDetailSectionActivity value) {
			this.listeDetailSectionActivity = value;
		}
		
		
		public void onClick(View paramView) {
			
		    
		    AppUtils.showBlockedByScoreDialog(false, true, false, this.listeDetailSectionActivity);
		}
}
