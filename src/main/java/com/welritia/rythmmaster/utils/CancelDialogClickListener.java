/*
 * Click handler that only dismisses the dialog given at construction, so any dismiss listener on
 * that dialog still runs.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	CancelDialogClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}

}
