/*
 * Yes button of the bonus popup. It tints the button on press. On release it restores the colour,
 * opens the bonus list, closes the popup, postpones the next offer and logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class ChooseBonusYesTouchListener implements View.OnTouchListener {

	final ChooseBonusDialog owner;

	ChooseBonusYesTouchListener(ChooseBonusDialog owner) {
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
			owner.openBonusListScreen();

			// Ferme cette fenêtre.
			owner.dialog.dismiss();

			// Le dialogue ne peut plus s'afficher avant 31 parties.
			int totalNbGames = AppUtils.getIntPref(owner.activity, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
			// Stores an absolute game count: with 40 games played, the next offer is allowed from
			// game 71.
			AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_BONUS", totalNbGames + 31);

			ChooseBonusDialog.trackChoice(owner.activity, "Oui. Je veux voir les bonus gratuits.");
		}
		// Returning true for ACTION_DOWN is what lets the view receive the later ACTION_UP of the
		// same gesture.
		return true;
	}
}
