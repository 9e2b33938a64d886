/*
 * Handles the "bar 3 to end" option of the repeat dialog: once checked, it sets the page's
 * measureMode to 3, refreshes the label with updateRepeatLabel and dismisses the dialog. It
 * ignores unchecking.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

class RepeatBars3EndSelectListener implements CompoundButton.OnCheckedChangeListener {
	final RepeatDialogClickListener host;
	private final Dialog dialog;

	RepeatBars3EndSelectListener(RepeatDialogClickListener owner, Dialog dialog) {
		host = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			host.host.measureMode = 3;
			host.host.updateRepeatLabel();
			dialog.dismiss();
		}
	}
}
