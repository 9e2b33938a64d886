/*
 * Handles the one-note piano radio button in the instrument dialog: when checked, it passes
 * "one_piano_note" to the exercise page's changeMusicKind and closes the dialog. It does nothing
 * on uncheck.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

class OnePianoNoteSelectListener implements CompoundButton.OnCheckedChangeListener {
	final InstrumentDialogClickListener host;
	private final Dialog dialog;

	OnePianoNoteSelectListener(InstrumentDialogClickListener owner, Dialog dialog) {
		host = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			host.host.changeMusicKind(host.host.activity, "one_piano_note");
			dialog.dismiss();
		}
	}
}
