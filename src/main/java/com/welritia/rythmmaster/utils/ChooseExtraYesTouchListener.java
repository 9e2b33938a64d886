/*
 * Touch handler for the yes zone of ChooseExtraDialog. Pressing highlights the zone. Releasing
 * restores its colour, opens the extras screen, closes the dialog and logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class ChooseExtraYesTouchListener implements View.OnTouchListener {

	final ChooseExtraDialog dialog;

	ChooseExtraYesTouchListener(ChooseExtraDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onTouch(View view, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(dialog.activity.getResources().getColor(R.color.bouton_menu_selection));
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundColor(dialog.activity.getResources().getColor(R.color.bouton_menu));
			// openExtras starts the extras screen and may finish the activity, and this happens
			// before the dialog is dismissed and the event tracked.
			dialog.openExtras();
			dialog.dialog.dismiss();
			ChooseExtraDialog.trackEvent(dialog.activity,
					"Oui. Je veux voir les extras.");
		}
		return true;
	}
}
