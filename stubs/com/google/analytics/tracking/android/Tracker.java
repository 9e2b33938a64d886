// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android). No network:
// every hit sent is kept in memory (getSentHits) and logged.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	static final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * The hit is only stored and logged here; the library dispatches hits to Google Analytics.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("trackingId", trackingId);
		sentHits.add(hit);
		Log.d("GoogleAnalytics", "stand-in: " + hit);
	}

	/** Every hit sent so far, oldest first. */
	public static List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
