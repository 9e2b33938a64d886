package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class RateLaterListener implements View.OnTouchListener {

    final RateDialog owner;
    
    RateLaterListener(RateDialog owner) {
        this.owner = owner;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));
			owner.dialog.dismiss();
			
			///// RYTHM MASTER : Compter le nombre de parties jouees pour reprogrammer l'affichage du dialog avec cette logique
	    	// Nombre de parties avant le prochain rate = Nombre de parties actuel + 18
	    	// Nombre prochain wanna share = Nombre de parties actuel + 3
	    	
			/////// Compter le nombre de parties jouees pour reprogrammer l'affichage du dialog
			int nombreParties = AppUtils.getIntPref(owner.activity, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
			// Reschedules both prompts. Rate returns 18 games after the current total. Share
			// returns 3 games after its own stored threshold, or after the total when none is
			// stored. Example: total 10 and stored share 12 give rate 28 and share 15; with no
			// stored share, share becomes 13.
			AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_RATE", nombreParties + 18);		
			nombreParties = AppUtils.getIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_WANNA_SHARE", nombreParties);
			AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_WANNA_SHARE", nombreParties + 3);
			
			RateDialog.trackRateEvent(owner.activity, "Plus tard.");
		}

    	return true;		    	        
	}
};
