/*
 * Rewrites the system UI visibility flags of an activity's decor view so the bars are hidden
 * again.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.view.View;

/**
 * Met l'écran en plein écran (mode immersif) après la fermeture d'un dialogue.
 */
class MainActivityUtils {

	/**
	 * Immersive sticky when immersiveKitKat is set, else plain fullscreen with low-profile bars.
	 */
	static void hideSystemUI(boolean immersiveKitKat, Activity a) {
		View decorView = a.getWindow().getDecorView();
		if (immersiveKitKat) {
			// The LAYOUT flags keep the content laid out as if the bars were absent, so it does
			// not jump; with sticky immersive, bars shown by a swipe hide again by themselves.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			// Only the status bar is hidden here, and the navigation bar stays visible but dimmed.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
}
