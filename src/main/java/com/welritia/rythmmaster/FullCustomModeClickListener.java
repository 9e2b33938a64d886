/*
 * Opens the length spinner for the current mode by calling performClick, as though the user tapped
 * it: series length unless isChrono is set.
 */
package com.welritia.rythmmaster;

import android.view.View;

class FullCustomModeClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomModeClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (!activity.isChrono) {
			activity.serieLengthSpinner.performClick();
		} else {
			activity.chronoLengthSpinner.performClick();
		}
	}
	
}
