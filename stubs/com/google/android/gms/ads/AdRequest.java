// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads, Play services ads): the
// request handed to InterstitialAd.loadAd, built with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
