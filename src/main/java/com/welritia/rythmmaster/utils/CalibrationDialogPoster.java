package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * Poste sur le thread UI le runnable qui met à jour le dialogue de
 * calibration.
 */
class CalibrationDialogPoster implements Runnable {

	/**
	 * The activity supplies the UI thread and is handed on, along with level and dialog.
	 */
	private final Activity activity;
	private final int level;
	private final Dialog dialog;

	CalibrationDialogPoster(Activity activity, int level, Dialog dialog) {
		this.activity = activity;
		this.level = level;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// This may run on any thread. Android views accept changes only on the UI thread, so the
		// update is queued there.
		activity.runOnUiThread(new CalibrationDialogUpdater(this, level,
				dialog, activity));

	}
}
