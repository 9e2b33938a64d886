/*
 * Switches the result screen to its text-only state. It hides the performance image, both trophies
 * and the tap hint, and shows the performance text, and it must run on the UI thread.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ResultViewsUpdater implements Runnable {

	final ResultViewsTask owner;
	private final ImageView performanceImage;
	private final ImageView trophyImage2;
	private final ImageView trophyImage3;
	private final TextView performanceText;
	private final TextView tapText;
	
	ResultViewsUpdater(ResultViewsTask owner, ImageView performanceImage
			, ImageView trophyImage2, ImageView trophyImage3
			, TextView performanceText, TextView tapText) {
		this.owner = owner;
		this.performanceImage = performanceImage;
		this.trophyImage2 = trophyImage2;
		this.trophyImage3 = trophyImage3;
		this.performanceText = performanceText;
		this.tapText = tapText;
	}
	
	public void run() {
			// Seul le texte de performance reste visible.
			performanceImage.setVisibility(View.INVISIBLE);

			// Detaching the animation first keeps the trophy from continuing to be drawn by a
			// running animation once it is hidden.
			trophyImage2.setAnimation(null);

			trophyImage2.setVisibility(View.INVISIBLE);
			trophyImage3.setVisibility(View.INVISIBLE);
			performanceText.setVisibility(View.VISIBLE);
			tapText.setVisibility(View.INVISIBLE);
	}

}
