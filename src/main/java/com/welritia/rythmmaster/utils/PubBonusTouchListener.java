package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.welritia.rythmmaster.R;

class PubBonusTouchListener implements View.OnTouchListener {

	final BonusDialog owner;

	PubBonusTouchListener(BonusDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On press the view gets the selected color. On release the normal color returns and the
		// action runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu_selection));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			view.setBackgroundColor(owner.activity.getResources().getColor(
					R.color.bouton_menu));

			// On affiche d'abord un message d'attente.
			AppUtils.showToast(null, owner.activity,
					owner.activity.getString(R.string.clic_pub_bonus_please_wait), Toast.LENGTH_LONG);

			// When useAdBuddiz is true, the alternative ad path runs (only tracked here). Otherwise the
			// AdMob interstitial is shown.
			if (owner.useAdBuddiz) {
				AppUtils.onGameKindSelected(owner.activity,
						owner.bonus.getId());
				AppUtils.trackAdBuddizDisplay(owner.activity);

			} else {
				owner.activity.interstitialAd = AppUtils.getOrCreateInterstitialAd(owner.activity.interstitialAd, owner.activity,
						owner.activity.adListener, false);

			}
			// Ferme cette fenêtre.
			owner.dialog.dismiss();
		}
		// Returning true keeps the whole gesture on this view, so ACTION_UP is delivered.
		return true;
	}
}
