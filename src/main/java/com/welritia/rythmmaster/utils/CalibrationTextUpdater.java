package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;

import com.welritia.rythmmaster.R;

/**
 * Runnable that sets the first calibration info text on the dialog.
 */
class CalibrationTextUpdater implements Runnable {

	/**
	 * Held for run(), which must execute on the UI thread because it changes a view.
	 */
	private final Dialog dialog;
	private final Activity activity;

	CalibrationTextUpdater(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Sets the first-level calibration text on the dialog title. Any earlier title text is
		// replaced.
		AppUtils.getDialogTitleView(dialog).setText(activity
				.getString(R.string.info_calibration_first_level));

	}
}
