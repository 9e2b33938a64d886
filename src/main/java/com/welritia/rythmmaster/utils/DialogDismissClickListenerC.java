/*
 * Dismisses the dialog it was built with on any click of the view it is attached to.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListenerC implements View.OnClickListener {

	private final Dialog dialog;

	DialogDismissClickListenerC(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
