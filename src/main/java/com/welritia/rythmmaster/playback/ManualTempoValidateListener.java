/*
 * Confirms the manual tempo dialog. It saves the page's manualTempoValue as MANUAL_TEMPO_VALUE and
 * shows it in the tempo text. For lesson type 3 or auto play it also writes the value into the
 * lesson, then dismisses the dialog.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class ManualTempoValidateListener implements View.OnClickListener {
	final ExercisePage host;

	ManualTempoValidateListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		AppUtils.saveIntPref(host.activity, "MANUAL_TEMPO_VALUE", host.manualTempoValue);
		host.tempoText.setText("= " + host.manualTempoValue + " ");
		if (host.lesson.getType() == 3 || host.autoPlayFlag) {
			host.lesson.setTempo(host.manualTempoValue);
		}
		host.manualTempoDialog.dismiss();
	}
}
