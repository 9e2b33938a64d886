/*
 * Shows the score lock dialog with only the first boolean set, as
 * ListeDetailSectionItemClickListener does for a type 1 exercise in lock state 1.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class ListeDetailSectionFirstClickListener implements View.OnClickListener

{
		
		final ListeDetailSectionActivity listeDetailSectionActivity;
		
		
		ListeDetailSectionFirstClickListener(final ListeDetailSectionActivity value) {
			this.listeDetailSectionActivity = value;
		}
		
		
		public void onClick(View paramView) {
			
		    AppUtils.showBlockedByScoreDialog(true, false, false, this.listeDetailSectionActivity);
		}
}
