/*
 * Runnable that moves the splash screen on to the main menu when it runs.
 */
package com.welritia.rythmmaster;

class SplashScreenRunnable implements Runnable {
    final SplashScreenActivity activity;
    
	SplashScreenRunnable(SplashScreenActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.goToMainMenu();
	}
	
}
