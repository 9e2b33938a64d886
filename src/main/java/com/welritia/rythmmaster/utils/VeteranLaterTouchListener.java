/*
 * Later button of the veteran popup. It is tinted while pressed, and on release it restores the
 * colour, closes the popup and logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class VeteranLaterTouchListener implements View.OnTouchListener {

	final VeteranExtrasDialog owner;

	VeteranLaterTouchListener(VeteranExtrasDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu_selection));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu));
			// Ferme cette fenêtre.
			owner.dialog.dismiss();

			VeteranExtrasDialog.trackChoice(owner.activity, "Plus tard.");

			// Unlike yes, no preference is written here. The host activity finishes only if the
			// owner was built with finishOnLater.
			if (owner.finishOnLater) {
				owner.activity.finish();
			}
		}
		return true;
	}
}
