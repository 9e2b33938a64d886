/*
 * Opens the number-of-bars spinner on click through performClick, as if the spinner itself were
 * tapped.
 */
package com.welritia.rythmmaster;

import android.view.View;

class FullCustomPerformClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomPerformClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.numberOfBarsSpinner.performClick();	
	}
	
}
