/*
 * Handles the mail suggestion button: on release it sets the preference flag that the rate button
 * also sets, opens a mail composer with a prefilled suggestion, closes the dialog and logs the
 * choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class MailSuggestionListener implements View.OnTouchListener {

    final RateDialog owner;
    
    MailSuggestionListener(RateDialog owner) {
        this.owner = owner;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			// Saved before the mail chooser opens, so the flag is set even when no mail app can
			// take the intent.
			AppUtils.saveBooleanPref(owner.activity, "KEY_PREF_DEJA_CLIQUE_RATE_OU_SUGGEST", true);
			
			v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));
			RateDialog.sendSuggestionByMail(owner.activity);
			owner.dialog.dismiss();
			RateDialog.trackRateEvent(owner.activity, "Non. Suggestions par mail.");		    
		}

		return true;		    	        
	}
};
