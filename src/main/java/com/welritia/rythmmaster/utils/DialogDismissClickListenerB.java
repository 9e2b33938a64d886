/*
 * Click listener that closes the dialog passed to its constructor, regardless of the clicked view.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListenerB implements View.OnClickListener {

	private final Dialog dialog;

	DialogDismissClickListenerB(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
