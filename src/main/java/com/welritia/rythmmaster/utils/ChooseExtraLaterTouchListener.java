/*
 * Touch handler for the later zone of ChooseExtraDialog. On press it shows the selected button
 * colour. On release it restores the normal colour, closes the dialog, logs the choice and
 * finishes the activity when finishOnLater is set.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class ChooseExtraLaterTouchListener implements View.OnTouchListener {
	final ChooseExtraDialog dialog;

	ChooseExtraLaterTouchListener(ChooseExtraDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onTouch(View view, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(dialog.activity.getResources().getColor(R.color.bouton_menu_selection));
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundColor(dialog.activity.getResources().getColor(R.color.bouton_menu));
			dialog.dialog.dismiss();
			ChooseExtraDialog.trackEvent(dialog.activity, "Plus tard.");
			if (dialog.finishOnLater)
				dialog.activity.finish();
		}
		// Returning true for every action keeps this view receiving the rest of the gesture,
		// including the release.
		return true;
	}
}
