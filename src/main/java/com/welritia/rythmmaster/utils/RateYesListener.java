/*
 * Handles the rate button: on release it sets the preference flag shared with the mail suggestion
 * button, launches rating via AppUtils, closes the rate dialog and logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class RateYesListener implements View.OnTouchListener {

    final RateDialog owner;
    
    RateYesListener(RateDialog owner) {
        this.owner = owner;
    }	
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			AppUtils.saveBooleanPref(owner.activity, "KEY_PREF_DEJA_CLIQUE_RATE_OU_SUGGEST", true);
			
			v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));
			AppUtils.rateApp(owner.activity);
			owner.dialog.dismiss();
			RateDialog.trackRateEvent(owner.activity, "Oui. Je note.");
		}
		
		// Consuming every event keeps the release coming to this listener after the press.
		return true;
	}
}
