/*
 * Share button of the popup. It is tinted while pressed, and on release it sets the answered flag,
 * starts sharing through AppUtils.shareApp and closes the popup.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class WannaShareTouchListener implements View.OnTouchListener {

	final WannaShareDialog owner;

	WannaShareTouchListener(WannaShareDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu_selection));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Same flag as the no button, so choosing share or no both mark the popup as answered.
			AppUtils.saveBooleanPref(owner.activity, "KEY_PREF_DEJA_CLIQUE_WANNA_SHARE_SHARE_OR_NO", true);

			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu));

			AppUtils.shareApp(owner.activity, false);
			// Ferme cette fenêtre.
			owner.dialog.dismiss();


		}
		return true;
	}
}
