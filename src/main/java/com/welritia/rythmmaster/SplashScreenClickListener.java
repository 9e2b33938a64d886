/*
 * Leaves the splash screen for the main menu when the view is clicked.
 */
package com.welritia.rythmmaster;

import android.view.View;

class SplashScreenClickListener implements View.OnClickListener {
    final SplashScreenActivity activity;
    
	SplashScreenClickListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.goToMainMenu();
	}
	
}
