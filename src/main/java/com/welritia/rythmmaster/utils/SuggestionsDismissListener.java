/*
 * Plays the back-click sound when the suggestions chooser closes, using the activity passed to
 * showSuggestionsDialog rather than the owner's activity field.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class SuggestionsDismissListener implements DialogInterface.OnDismissListener {

    final RateDialog owner;
    private final Activity activity;

    SuggestionsDismissListener(RateDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
    
    @Override
	public void onDismiss(DialogInterface dialog) { MusicManager.playSound(activity, R.raw.click_button_back); }
}
