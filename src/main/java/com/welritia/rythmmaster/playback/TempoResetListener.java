/*
 * Resets the tempo seek bar to 80 bpm, or to the lesson's getMaxTempo for lesson type 3 or auto
 * play, by setting progress to bpm minus 40, so 80 bpm is progress 40. It then toasts the value.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.widget.Toast;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class TempoResetListener implements View.OnClickListener {
	final ExercisePage host;

	TempoResetListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		int maxTempo = 80;
		if (host.lesson.getType() == 3 || host.autoPlayFlag) {
			maxTempo = host.lesson.getMaxTempo();
		}
		host.manualTempoSeekBar.setProgress(maxTempo - 40);
		AppUtils.showToast(null, host.activity,
				host.activity.getString(R.string.reglage_tempo_default) + " :\n" + maxTempo + " bpm",
				Toast.LENGTH_SHORT);
	}
}
