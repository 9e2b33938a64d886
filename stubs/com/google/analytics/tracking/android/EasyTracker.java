// Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android): the
// automatic screen tracking of an activity between onStart and onStop. Each start and stop is sent
// as a hit through a Tracker stand-in, so it is kept in memory and logged.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;
	private final Tracker tracker = new Tracker("EasyTracker");

	/**
	 * The context is ignored here; the real EasyTracker reads its tracking id and settings from
	 * analytics.xml.
	 */
	public static EasyTracker getInstance(Context context) {
		if (instance == null) instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		tracker.send(screenHit("activityStart", activity));
	}

	public void activityStop(Activity activity) {
		tracker.send(screenHit("activityStop", activity));
	}

	private static Map<String, String> screenHit(String hitType, Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("hitType", hitType);
		hit.put("screenName", activity.getClass().getName());
		return hit;
	}
}
