/*
 * No button of the share popup. It is tinted while pressed, and on release it closes the popup and
 * logs the refusal.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class WannaShareNoTouchListener implements View.OnTouchListener {

	final WannaShareDialog owner;

	WannaShareNoTouchListener(WannaShareDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu_selection));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Saved first, and shared with the share button, so either answer sets the same flag.
			AppUtils.saveBooleanPref(owner.activity, "KEY_PREF_DEJA_CLIQUE_WANNA_SHARE_SHARE_OR_NO", true);

			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu));
			// Ferme cette fenêtre.
			owner.dialog.dismiss();

			WannaShareDialog.trackChoice(owner.activity, "Non merci.");
		}
		return true;
	}
}
