/*
 * Opens the dialog for choosing which bars to repeat. It checks the button for the current
 * measureMode (1 all, 2 bars 1 and 2, 3 bar 3 onward) before attaching the three select listeners,
 * so the preset does not fire them.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.welritia.rythmmaster.R;

class RepeatDialogClickListener implements View.OnClickListener {
	final ExercisePage host;

	RepeatDialogClickListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		int barCount;
		Dialog dialog = new Dialog(host.activity);
		dialog.setContentView(R.layout.choose_bars_to_repeat_dialog);
		dialog.setTitle(host.activity.getString(R.string.repeat_select));
		dialog.setCancelable(true);
		RadioButton allButton = (RadioButton) dialog.findViewById(R.id.bars_to_repeat_all);
		RadioButton bars12Button = (RadioButton) dialog.findViewById(R.id.bars_to_repeat_bars_1_2);
		RadioButton bars3EndButton = (RadioButton) dialog.findViewById(R.id.bars_to_repeat_bars_3_end);
		barCount = host.lesson.getBarCount(host.exerciseType);
		// With exactly three bars, the last option names only bar 3. Otherwise the bar count is
		// appended to the bar-3-to-end text, so 8 bars appends "8".
		if (barCount == 3) {
			bars3EndButton.setText(host.activity.getString(R.string.repeat_bar_3));
		} else {
			bars3EndButton.setText(host.activity.getString(R.string.repeat_bars_3_end) + barCount);
		}
		allButton.setChecked(false);
		bars12Button.setChecked(false);
		bars3EndButton.setChecked(false);
		// A measureMode outside 1 to 3 leaves every button unchecked.
		if (host.measureMode == 1) {
			allButton.setChecked(true);
		} else if (host.measureMode == 2) {
			bars12Button.setChecked(true);
		} else if (host.measureMode == 3) {
			bars3EndButton.setChecked(true);
		}
		allButton.setOnCheckedChangeListener(new RepeatAllSelectListener(this, dialog));
		bars12Button.setOnCheckedChangeListener(new RepeatBars12SelectListener(this, dialog));
		bars3EndButton.setOnCheckedChangeListener(new RepeatBars3EndSelectListener(this, dialog));
		dialog.show();
	}
}
