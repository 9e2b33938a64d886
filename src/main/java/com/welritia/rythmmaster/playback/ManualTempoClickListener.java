/*
 * Opens the manual tempo dialog after stopping playback. It stores the dialog's text view and seek
 * bar on the page, where the page's tempo, validate and reset listeners reach them. It then sets
 * the bar from the saved MANUAL_TEMPO_VALUE, with 80 as fallback, or from the lesson's tempo.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class ManualTempoClickListener implements View.OnClickListener {
	final ExercisePage host;

	ManualTempoClickListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		host.stopPlayback();
		host.manualTempoDialog = AppUtils.showManualTempoDialog(host.activity);
		host.manualTempoText = (TextView) host.manualTempoDialog.findViewById(R.id.text_manualTempo_currentValue);
		host.manualTempoSeekBar = (SeekBar) host.manualTempoDialog.findViewById(R.id.manualTempoValue);
		// Attached before setProgress below, so setting the initial value can already pass through
		// the tempo listener and fill in the text and manualTempoValue.
		host.manualTempoSeekBar.setOnSeekBarChangeListener(host.tempoSeekListener);
		int tempo = AppUtils.getIntPref(host.activity, "MANUAL_TEMPO_VALUE", 80);
		// Lesson type 3 and auto play use the lesson's own tempo. For example, a lesson tempo of
		// 100 puts the bar at progress 60.
		if (host.lesson.getType() == 3 || host.autoPlayFlag) {
			tempo = host.lesson.getTempo();
		}
		// The seek bar starts at 40 bpm
		host.manualTempoSeekBar.setProgress(tempo - 40);
		((ImageView) host.manualTempoDialog.findViewById(R.id.validateButtonManualTempo))
				.setOnClickListener(host.manualTempoValidateListener);
		((ImageView) host.manualTempoDialog.findViewById(R.id.resetButtonManualTempo))
				.setOnClickListener(host.tempoResetListener);
	}
}
