/*
 * Shows the in-app lock dialog with only the second boolean set, as
 * ListeDetailSectionItemClickListener does for a type 3 exercise in lock state 2.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class ListeDetailSectionSecondAltClickListener implements View.OnClickListener

{
		
		final ListeDetailSectionActivity listeDetailSectionActivity;
		
		
		ListeDetailSectionSecondAltClickListener(final ListeDetailSectionActivity value) {
			this.listeDetailSectionActivity = value;
		}
		
		
		public void onClick(View paramView) {
			
		    
			
			AppUtils.showBlockedByInAppDialog(false, true, false, false, this.listeDetailSectionActivity);
		}
}
