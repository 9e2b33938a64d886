/*
 * Click handler whose only effect is dismissing the dialog passed to its constructor.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	CloseDialogClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
