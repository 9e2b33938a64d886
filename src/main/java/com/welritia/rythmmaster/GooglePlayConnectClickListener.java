/*
 * Each click asks the activity to display the achievements screen through showAchievements.
 */
package com.welritia.rythmmaster;

import android.view.View;

class GooglePlayConnectClickListener implements View.OnClickListener {
    final GooglePlayJeux activity;
    
	GooglePlayConnectClickListener(GooglePlayJeux activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showAchievements();
	}
	
}
