/*
 * Yes button of the veteran popup. On release it records that the popup must not be shown again,
 * opens the extras screen, closes the popup and logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class VeteranYesTouchListener implements View.OnTouchListener {

	final VeteranExtrasDialog owner;

	VeteranYesTouchListener(VeteranExtrasDialog owner) {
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
			// On enregistre que l'utilisateur ne veut plus voir ce dialogue.
			AppUtils.saveBooleanPref(owner.activity, "KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN", true);

			// The preference is written before the screen switch. openExtrasScreen may finish the
			// host activity when finishAfterOpen was set.
			owner.openExtrasScreen();

			// Ferme cette fenêtre.
			owner.dialog.dismiss();

			VeteranExtrasDialog.trackChoice(owner.activity, "Oui. Je veux voir les extras.");
		}
		return true;
	}
}
