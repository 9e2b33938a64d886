/*
 * Each click passes the activity to AppUtils.getFullCustomHelpDialog, which supplies the
 * full-custom help dialog.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class FullCustomHelpClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomHelpClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		AppUtils.getFullCustomHelpDialog(activity);
	}
	
}
