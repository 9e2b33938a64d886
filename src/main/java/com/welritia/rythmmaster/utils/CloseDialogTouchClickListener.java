/*
 * Click handler that dismisses its dialog on any click, which also triggers that dialog's dismiss
 * listener.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class CloseDialogTouchClickListener implements View.OnClickListener {

	private final Dialog dialog;

	CloseDialogTouchClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
