/*
 * Later button of the share popup. On release it restores the colour, closes the popup, postpones
 * both the share and the rate offers and logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class WannaShareLaterTouchListener implements View.OnTouchListener {

	final WannaShareDialog owner;

	WannaShareLaterTouchListener(WannaShareDialog owner) {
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

			// On peut encore afficher ce dialogue dans 25 parties.
			int totalNbGames = AppUtils.getIntPref(
					owner.activity, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
			// Both thresholds are absolute game counts: with 40 games played, the share offer
			// returns at game 65.
			AppUtils.saveIntPref(
					owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_WANNA_SHARE", totalNbGames + 25);

			// On repousse aussi le dialogue rate de 3 parties.
			int rateThreshold = AppUtils.getIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_RATE", totalNbGames);
			// The rate threshold moves 3 games past its stored value, or past the total when none
			// is stored. With 40 games played, a stored 45 becomes 48 and an unset value becomes
			// 43.
			AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_RATE", rateThreshold + 3);

			WannaShareDialog.trackChoice(owner.activity, "Plus tard.");
		}
		return true;
	}
}
