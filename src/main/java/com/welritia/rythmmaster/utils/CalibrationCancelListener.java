/*
 * When the dialog is cancelled, it records a recalibration refusal for the given mode, dismisses
 * the dialog, and resets three saved question counters.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

class CalibrationCancelListener implements DialogInterface.OnCancelListener {

	private final Activity activity;
	private final int mode;
	private final Dialog dialog;

	CalibrationCancelListener(Activity activity, int mode, Dialog dialog) {
		this.activity = activity;
		this.mode = mode;
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface arg0) {
		AppUtils.trackRecalibrationRefused(activity, mode);
		dialog.dismiss();
		// All three monitored-question counters are zeroed, so counting starts again from nothing
		// after a refusal.
		AppUtils.saveIntPref(activity,
				"KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION", 0);
		AppUtils.saveIntPref(activity,
				"KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", 0);
		AppUtils.saveIntPref(activity,
				"KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD", 0);
	}
}
