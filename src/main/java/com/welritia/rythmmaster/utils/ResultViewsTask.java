/*
 * A Runnable that can be scheduled from any thread to reset the result screen. It hands its views
 * to a ResultViewsUpdater through the activity's runOnUiThread, so the view changes themselves run
 * on the UI thread.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

class ResultViewsTask implements Runnable {

	private final Activity activity;
	private final ImageView performanceImage;
	private final ImageView trophyImage2;
	private final ImageView trophyImage3;
	private final TextView performanceText;
	private final TextView tapText;
	
	ResultViewsTask(Activity activity, ImageView performanceImage
			, ImageView trophyImage2, ImageView trophyImage3
			, TextView performanceText, TextView tapText) {
		this.activity = activity;
		this.performanceImage = performanceImage;
		this.trophyImage2 = trophyImage2;
		this.trophyImage3 = trophyImage3;
		this.performanceText = performanceText;
		this.tapText = tapText;
	}

	/**
	 * A new updater is built on each run, and runOnUiThread runs it on the UI thread, right away
	 * if run is already on that thread.
	 */
	public void run() {
		activity.runOnUiThread(new ResultViewsUpdater(this, performanceImage
				, trophyImage2, trophyImage3
				, performanceText, tapText));
	}
	
}
