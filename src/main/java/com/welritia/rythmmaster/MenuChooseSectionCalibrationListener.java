/*
 * Builds a calibration help message from string resources based on the activity's kindOfGame and
 * shows it in a message dialog titled with the calibration title.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;

import com.welritia.rythmmaster.utils.AppUtils;

class MenuChooseSectionCalibrationListener implements OnClickListener {
    final MenuChooseSectionActivity activity;

    MenuChooseSectionCalibrationListener(MenuChooseSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String part = "";
        // Only kinds 1 and 21 fill the placeholder, with the taps or claps word; any other kind
        // leaves it empty.
        if (this.activity.kindOfGame == 1) {
            part = this.activity.getString(R.string.taps);
        } else if (this.activity.kindOfGame == 21) {
            part = this.activity.getString(R.string.claps);
        }
        String message = this.activity.getString(R.string.info_calibration_detail, part);
        // For kind 21, a clap-specific part naming the read-and-clap game is placed before the
        // detail text.
        if (this.activity.kindOfGame == 21) {
            message = this.activity.getString(R.string.info_calibration_detail_suite_clap, this.activity.getString(R.string.kind_of_game_read_and_clap)) + message;
        }
        AppUtils.createMessageDialog(this.activity, message, false, this.activity.getString(R.string.ok), true, this.activity.getString(R.string.info_calibration_title), true, true);
    }
}
