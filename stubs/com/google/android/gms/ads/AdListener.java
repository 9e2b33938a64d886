// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads, Play services ads). The ad
// callbacks an InterstitialAd reports; a subclass overrides the ones it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	/** The player clicked the ad, which leaves the app. */
	public void onAdLeftApplication() {
	}
}
