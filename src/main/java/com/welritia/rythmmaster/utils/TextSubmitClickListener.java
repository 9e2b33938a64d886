/*
 * Sends the input's text as an in-app suggestion through RateDialog, ignoring any failure, and
 * then always dismisses the RateDialog window.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.widget.EditText;

class TextSubmitClickListener implements View.OnClickListener {

	private final EditText input;
	final RateDialog dialog;

	TextSubmitClickListener(RateDialog dialog, EditText input) {
		this.dialog = dialog;
		this.input = input;
	}

	public void onClick(View v) {
		try {
			String text = input.getText().toString();
			RateDialog.trackInAppSuggestion(dialog.activity, text);
		} catch (Exception ex) {
		}

		dialog.dialog.dismiss();
	}

}
