/*
 * Saves the typed name as a string preference keyed by slot number, shows a confirmation toast,
 * and then always dismisses the dialog.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welritia.rythmmaster.R;

class SaveRhythmClickListener implements View.OnClickListener {

	private final EditText nameInput;
	private final Activity activity;
	private final int slot;
	private final Dialog dialog;

	SaveRhythmClickListener(EditText nameInput, Activity activity, int slot,
			Dialog dialog) {
		this.nameInput = nameInput;
		this.activity = activity;
		this.slot = slot;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		try {
			String name = nameInput.getText().toString();
			if (name.length() > 0) {
				try {
					// substring throws for names shorter than 30 characters, and the empty catch
					// keeps them whole, so a 45-character name keeps its first 30.
					name = name.substring(0, 30);
				} catch (Exception ex) {
				}
				AppUtils.saveStringPref(activity, "KEY_SAVED_RHYTHM" + slot, name);
				AppUtils.showToast(null, activity,
						activity.getString(R.string.save_rhythm_saved),
						Toast.LENGTH_SHORT);
			}
		} catch (Exception ex) {
		}
		// Reached even when the name is empty or saving failed, so the dialog closes in every
		// case.
		dialog.dismiss();
	}

}
