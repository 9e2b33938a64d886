// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads, Play services ads). No
// ad network: a load reports loaded, show() reports opened then closed (both on the main looper),
// and a click is reported only when a test calls performClick().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d("InterstitialAd", "stand-in: load " + adUnitId);
		// Every load succeeds here, so onAdFailedToLoad never fires; the library calls it on
		// network or no-fill errors.
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An interstitial is shown once: it is no longer loaded afterwards. */
	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.d("InterstitialAd", "stand-in: show " + adUnitId);
		handler.post(new Runnable() {
			public void run() {
				if (listener == null) return;
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}

	/** Test hook (no app code calls it): the player clicks this ad, which leaves the app. */
	public void performClick() {
		Log.d("InterstitialAd", "stand-in: click " + adUnitId);
		if (listener != null) listener.onAdLeftApplication();
	}
}
