/*
 * Starts a new game on the full-custom screen each time the view is clicked.
 */
package com.welritia.rythmmaster;

import android.view.View;

class FullCustomRefreshClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomRefreshClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.startGame();
	}
	
}
