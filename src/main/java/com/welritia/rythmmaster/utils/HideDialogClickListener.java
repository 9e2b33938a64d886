/*
 * Click handler that dismisses, rather than merely hides, the dialog given to its constructor.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class HideDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	HideDialogClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
