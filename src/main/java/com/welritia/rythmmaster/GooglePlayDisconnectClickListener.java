/*
 * Each click asks the activity to display the leaderboards through showLeaderboards.
 */
package com.welritia.rythmmaster;

import android.view.View;

class GooglePlayDisconnectClickListener implements View.OnClickListener {
    final GooglePlayJeux activity;
    
	GooglePlayDisconnectClickListener(GooglePlayJeux activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showLeaderboards();
	}
	
}
