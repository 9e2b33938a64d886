/*
 * When its button is released, this listener swaps the suggestions chooser for the in-app text
 * form and then logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class InAppSuggestionListener implements View.OnTouchListener {

    final RateDialog owner;
    
    InAppSuggestionListener(RateDialog owner) {
        this.owner = owner;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));
			// Dismiss must come before showInAppSuggestionDialog, which overwrites owner.dialog
			// with the new form; in the reverse order, the new form would be closed instead.
			owner.dialog.dismiss();
			owner.showInAppSuggestionDialog();
			RateDialog.trackRateEvent(owner.activity, "Non. Suggestions in app.");		    
		}

    	return true;		    	        
	}
}
