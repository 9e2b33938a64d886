package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;

import com.welritia.rythmmaster.R;

/**
 * Runnable exécuté sur le thread UI pour mettre à jour le dialogue de
 * calibration.
 */
class CalibrationDialogUpdater implements Runnable {

	final CalibrationDialogPoster parent;
	private final int level;
	private final Dialog dialog;
	private final Activity activity;

	CalibrationDialogUpdater(CalibrationDialogPoster calibrationDialogPoster,
			int level, Dialog dialog, Activity activity) {
		this.parent = calibrationDialogPoster;
		this.level = level;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Au niveau 2, le texte du dialogue est remplacé.
		if (level == 2) {
			// Only level 2 replaces the title text. The animation below runs for every level,
			// after any text change.
			AppUtils.getDialogTitleView(dialog).setText(activity
					.getString(R.string.info_calibration_then_latency));
		}

		// Runs on the UI thread because the poster queued it there.
		AppUtils.showCalibrationGaugeExplanation(activity, dialog);
	}
}
