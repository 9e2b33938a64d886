/*
 * Opens the manual calibration dialog and wires it to the page. The dialog, its current-value text
 * and its seek bar are stored on ExercisePage so the other listeners can reach them. The seek bar
 * starts at the saved calibration time. The validate and reset buttons get the page's
 * calibrationResetListener and defaultCalibrationListener.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class ManualCalibrationOpenListener implements View.OnClickListener {
    final ExercisePage fragment;

    ManualCalibrationOpenListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_in_animation_for_button));
        fragment.manualCalibrationDialog = AppUtils.showManualCalibrationDialog(fragment.activity);
        fragment.currentValueText = fragment.manualCalibrationDialog.findViewById(R.id.text_manualCalibration_currentValue);

        fragment.manualCalibrationSeekBar = fragment.manualCalibrationDialog.findViewById(R.id.manualCalibrationValue);
        // The listener is attached before setProgress, so it is also notified of the starting
        // value when that differs from the bar's current progress.
        fragment.manualCalibrationSeekBar.setOnSeekBarChangeListener(fragment.latencySeekListener);
        // The saved time may be negative, so its absolute value is used: -80 shows as progress 80.
        fragment.manualCalibrationSeekBar.setProgress(Math.abs(AppUtils.getCalibrationTime(fragment.activity, 1)));
        ImageView validateButton = fragment.manualCalibrationDialog.findViewById(R.id.validateButtonManualCalibration);
        validateButton.setOnClickListener(fragment.calibrationResetListener);
        ImageView resetButton = fragment.manualCalibrationDialog.findViewById(R.id.resetButtonManualCalibration);
        resetButton.setOnClickListener(fragment.defaultCalibrationListener);
    }
}
