/*
 * Shows the in-app lock dialog with only the first boolean set, the same call
 * ListeDetailSectionItemClickListener makes for a type 1 exercise in lock state 2.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class ListeDetailSectionFirstAltClickListener implements View.OnClickListener

{
		
		final ListeDetailSectionActivity listeDetailSectionActivity;
		
		
		ListeDetailSectionFirstAltClickListener(final ListeDetailSectionActivity value) {
			this.listeDetailSectionActivity = value;
		}
		
		
		public void onClick(View paramView) {
			
		    
		    AppUtils.showBlockedByInAppDialog(true, false, false, false, this.listeDetailSectionActivity);
		}
}
