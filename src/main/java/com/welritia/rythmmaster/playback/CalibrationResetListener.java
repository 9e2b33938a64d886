package com.welritia.rythmmaster.playback;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

/**
 * Click handler that commits the pending manual calibration for the fragment's current mode,
 * resets the recalibration counters and closes the dialog.
 */
class CalibrationResetListener implements View.OnClickListener {
    final ExercisePage fragment;

    CalibrationResetListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // MAJ de la valeur de calibration
        if (fragment.calibrationMode == 1) {
            // The offset is stored negated, so an offset of 120 is saved as -120. Mode 1 writes
            // CALIBRATING_TIME and mode 2 the _CLAP key. Any other mode saves no offset.
            AppUtils.saveIntPref(fragment.activity, "CALIBRATING_TIME", -fragment.calibrationOffset);
        }else if(fragment.calibrationMode == 2) {
            AppUtils.saveIntPref(fragment.activity, "CALIBRATING_TIME_CLAP", -fragment.calibrationOffset);
        }

        // On indique que la calibration a été faite
        if (fragment.calibrationMode == 1) {
            // These flags are written only for modes 1 and 2, matching the offset keys above.
            AppUtils.saveIntPref(fragment.activity, "KEY_PREF_NEVER_BEEN_CALIBRATED", 1233);
            AppUtils.saveIntPref(fragment.activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", 12233);
        }else if (fragment.calibrationMode == 2) {
            AppUtils.saveIntPref(fragment.activity, "KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP", 1233);
            AppUtils.saveIntPref(fragment.activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED_CLAP", 12233);
        }

        // MAJ du texte
        fragment.updateCalibrationInfo();

        // Mise à zéro de l'offset de calibration en attente
        fragment.failedCalibrationsInARow = 0;

        // Reset des variables de mesure des écarts/temps de réaction lors des réponses
        AppUtils.saveIntPref(fragment.activity, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION", 0);
        // The counters are reset in every mode, even when no offset was saved.
        AppUtils.saveIntPref(fragment.activity, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", 0);
        AppUtils.saveIntPref(fragment.activity, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD", 0);

        // Fermeture de la boite de dialogue
        fragment.manualCalibrationDialog.dismiss();
    }
}
