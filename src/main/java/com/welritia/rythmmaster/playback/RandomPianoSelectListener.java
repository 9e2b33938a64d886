/*
 * Handles the random-notes piano radio button in the instrument dialog: when checked, it gives
 * "random_piano_notes" to the exercise page's changeMusicKind and closes the dialog. Unchecking
 * does nothing.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

class RandomPianoSelectListener implements CompoundButton.OnCheckedChangeListener {
	final InstrumentDialogClickListener host;
	private final Dialog dialog;

	RandomPianoSelectListener(InstrumentDialogClickListener owner, Dialog dialog) {
		host = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			host.host.changeMusicKind(host.host.activity, "random_piano_notes");
			dialog.dismiss();
		}
	}
}
