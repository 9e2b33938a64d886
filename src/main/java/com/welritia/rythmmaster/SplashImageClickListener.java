/*
 * Handles a tap on a splash image by cancelling the splash timeout, playing a press animation,
 * opening a link when it is the first image, and then pulsing the view.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.splash.SplashImage;
import com.welritia.rythmmaster.splash.SplashImageFetcher;
import com.welritia.rythmmaster.utils.AppUtils;

class SplashImageClickListener implements View.OnClickListener {
    final SplashScreenActivity activity;
    
	SplashImageClickListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		
		activity.cancelTimeout();
		
		AppUtils.animateButtonPress(view);
		
		// Only imgSplash1 opens a link, taken from the first image the loader task holds.
		if (view.getId() == R.id.imgSplash1) {
			SplashImageFetcher.openLink(activity, ((SplashImage) activity.loaderTask.getImages().get(0)).getClickUrl());
		}
		
		AppUtils.animateButtonPulse(view);
		
	}
	
}
