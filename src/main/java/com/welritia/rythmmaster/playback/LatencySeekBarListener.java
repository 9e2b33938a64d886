/*
 * Copies seek bar progress straight into the page's calibrationOffset, unscaled, and echoes it in
 * the value text. For example, progress 120 shows the latency label and then "120 ms".
 */
package com.welritia.rythmmaster.playback;

import android.widget.SeekBar;

import com.welritia.rythmmaster.R;

class LatencySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ExercisePage host;

	LatencySeekBarListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		host.calibrationOffset = progress;
		host.currentValueText.setText(host.activity.getString(R.string.calibrationManualLatency) + " " + host.calibrationOffset + " ms");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
