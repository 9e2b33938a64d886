/*
 * Close button of a BonusDialog popup. It is tinted while pressed, and on release it restores the
 * colour and dismisses the popup.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class PubBonusCloseTouchListener implements View.OnTouchListener {

	final BonusDialog owner;

	PubBonusCloseTouchListener(BonusDialog owner) {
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
			// A decline is reported only when the owner's alreadyClaimed flag is false, so closing
			// after a claim logs nothing.
			if (!owner.alreadyClaimed) {
				AppUtils.trackAdBonusDeclined(owner.activity);
			}
		}
		return true;
	}
}
