/*
 * Opens the settings screen when a touch on the view ends, after marking the activity as leaving.
 */
package com.welritia.rythmmaster;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class FullCustomTouchListener implements View.OnTouchListener {
    final FullCustomActivity activity;
    
	FullCustomTouchListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP:
				activity.isLeaving=true;
				AppUtils.openSettings(activity, false, false);
				break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the gesture on this view so
		// its ACTION_UP arrives.
		return true;
	}
	
}
