/*
 * Tracks the typed text as an in-app suggestion, may mark the suggestion as done, and dismisses
 * the RateDialog window whatever happens.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.widget.EditText;

class TextSubmitRateClickListener implements View.OnClickListener {

	private final EditText input;
	final RateDialog dialog;

	TextSubmitRateClickListener(RateDialog dialog, EditText input) {
		this.dialog = dialog;
		this.input = input;
	}

	public void onClick(View v) {
		try {
			// For example, "good app" (8 characters) is tracked but sets no flag, while "great
			// rhythm app" (16 characters, with spaces) also saves the flag.
			String text = input.getText().toString();
			RateDialog.trackInAppSuggestion(dialog.activity, text);

			// Un retour écrit d'au moins quelques mots compte comme une
			// suggestion déjà faite.
			if (text.length() > 10 && text.indexOf(" ") != -1)
				AppUtils.saveBooleanPref(dialog.activity,
						"KEY_PREF_DEJA_CLIQUE_RATE_OU_SUGGEST", true);
		} catch (Exception ex) {
		}

		dialog.dialog.dismiss();
	}

}
