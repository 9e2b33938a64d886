/*
 * Handles the "bars 1 and 2" option of the repeat dialog: when checked, it sets the page's
 * measureMode to 2, calls updateRepeatLabel to refresh the label and closes the dialog. Unchecking
 * is ignored.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

class RepeatBars12SelectListener implements CompoundButton.OnCheckedChangeListener {
	final RepeatDialogClickListener host;
	private final Dialog dialog;

	RepeatBars12SelectListener(RepeatDialogClickListener owner, Dialog dialog) {
		host = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			host.host.measureMode = 2;
			host.host.updateRepeatLabel();
			dialog.dismiss();
		}
	}
}
