// Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android): builds the
// parameter map of an event hit for Tracker.send.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> params = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// These are plain keys here; the library uses Fields keys such as &t and &ec.
		builder.params.put("hitType", "event");
		builder.params.put("category", category);
		builder.params.put("action", action);
		builder.params.put("label", label);
		if (value != null) builder.params.put("value", value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
