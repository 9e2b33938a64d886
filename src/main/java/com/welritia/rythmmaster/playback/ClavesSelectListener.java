/*
 * Handles the claves radio button in the instrument dialog: once it becomes checked, it passes
 * "claves" to the exercise page's changeMusicKind and closes the dialog. An uncheck event does
 * nothing.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

class ClavesSelectListener implements CompoundButton.OnCheckedChangeListener {
	final InstrumentDialogClickListener host;
	private final Dialog dialog;

	ClavesSelectListener(InstrumentDialogClickListener owner, Dialog dialog) {
		host = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			host.host.changeMusicKind(host.host.activity, "claves");
			dialog.dismiss();
		}
	}
}
