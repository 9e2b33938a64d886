/*
 * Moves the manual calibration slider to the default calibration value and shows that value in
 * milliseconds in a toast. It saves nothing itself.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.widget.Toast;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class DefaultCalibrationListener implements View.OnClickListener {
    final ExercisePage fragment;

    DefaultCalibrationListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Calibration remise à la valeur par défaut
        int calibrationValue = Math.abs(AppUtils.getCalibrationDefault(fragment.activity, 1));
        // Math.abs makes the value non-negative for the seek bar: a default of -120 becomes
        // progress 120 and shows as 120 ms.
        fragment.manualCalibrationSeekBar.setProgress(calibrationValue);
        String messageToShow = fragment.activity.getString(R.string.calibrationValeurParDefaut) + " :" + "\n" + calibrationValue + " ms";

        // Affichage du message
        AppUtils.showToast(null, fragment.activity, messageToShow, Toast.LENGTH_SHORT);
    }
}
