/*
 * Turns tempo seek bar progress into bpm by adding 40. Outside lesson type 3 and auto play, it
 * stores that bpm in manualTempoValue and shows it in the dialog text, so progress 60 gives 100
 * bpm.
 */
package com.welritia.rythmmaster.playback;

import android.widget.SeekBar;

class TempoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ExercisePage host;

	TempoSeekBarListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// In exam or auto-play mode the tempo is held within the lesson's bounds
		boolean clamped = true;
		if (host.lesson.getType() != 3) {
			if (!host.autoPlayFlag) {
				clamped = false;
			}
		}
		// While clamped, a bpm below getMaxTempo snaps the bar and lesson tempo to getMaxTempo.
		// Otherwise a bpm above getMinTempo snaps to getMinTempo, and only a value at least the
		// max and at most the min passes through. With max 120 and min 60, 100 bpm becomes 120 and
		// 130 becomes 60.
		if (clamped && host.lesson.getMaxTempo() > progress + 40) {
			host.manualTempoSeekBar.setProgress(host.lesson.getMaxTempo() - 40);
			host.manualTempoText.setText(host.lesson.getMaxTempo() + " bpm");
			host.lesson.setTempo(host.lesson.getMaxTempo());
		} else if (!clamped || host.lesson.getMinTempo() >= progress + 40) {
			clamped = false;
		} else {
			host.manualTempoSeekBar.setProgress(host.lesson.getMinTempo() - 40);
			host.manualTempoText.setText(host.lesson.getMinTempo() + " bpm");
			host.lesson.setTempo(host.lesson.getMinTempo());
		}
		if (!clamped) {
			host.manualTempoValue = progress + 40;
			host.manualTempoText.setText(host.manualTempoValue + " bpm");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
