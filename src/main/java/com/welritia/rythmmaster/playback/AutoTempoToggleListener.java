package com.welritia.rythmmaster.playback;

import android.widget.CompoundButton;

import com.welritia.rythmmaster.utils.AppUtils;

class AutoTempoToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ExercisePage host;

	AutoTempoToggleListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Any toggle shows the blocked notice, clears loopEnabled and forces the auto box back to
		// unchecked.
		AppUtils.showCustomWriteLoopBlockedDialog(host.activity);
		host.loopEnabled = false;
		host.autoCheckBox.setChecked(false);
	}
}
