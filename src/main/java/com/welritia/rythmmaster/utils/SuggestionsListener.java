/*
 * When the suggest button is released, this listener restores the button's color and replaces the
 * rate dialog with the non-cancelable suggestions chooser, sending no analytics event.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class SuggestionsListener implements View.OnTouchListener {
	
    final RateDialog owner;
    
    SuggestionsListener(RateDialog owner) {
        this.owner = owner;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));
			// Dismiss first, because showSuggestionsDialog overwrites owner.dialog, so the rate
			// dialog must be closed while the field still holds it.
			owner.dialog.dismiss();
			owner.showSuggestionsDialog(owner.activity);
		}

		return true;		    	        
	}
}
