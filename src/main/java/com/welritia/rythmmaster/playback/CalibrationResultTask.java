/*
 * Runs the outcome of a calibration attempt on the owning ExercisePage. It first clears autoStart
 * and forcedCalibration. Then it either accepts the calibration or shows a message explaining why
 * to try again. Both accepted paths, true success and failedCalibrationsInARow at 5 or more, show
 * the same done text, write two per-mode preference keys, refresh the page's calibration info and
 * zero three counters; the forced path also resets the calibration time. The retry path builds its
 * text from calibrationMode, beatIndex, restart, keptTapCount and beatCount.
 */
package com.welritia.rythmmaster.playback;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class CalibrationResultTask implements Runnable
{
    /**
     * Every step goes through this page, including its activity for strings and preferences.
     */
    final ExercisePage owner;
    private final boolean success;
    private final boolean restart;

    CalibrationResultTask(ExercisePage owner, boolean success, boolean restart)
    {
        this.owner = owner;
        this.success = success;
        this.restart = restart;
    }

    /**
     * There are three outcomes. Success stores the calibrated markers. A failure with
     * failedCalibrationsInARow of 5 or more is accepted anyway and marked forced. Any other
     * failure shows a retry message.
     */
    public void run()
    {
        // Both flags are cleared first, so forcedCalibration ends true only when the forced branch
        // below sets it again.
        owner.autoStart = false;
        owner.forcedCalibration = false;

        if ( success )
        {
            // Two localised parts joined by a space; the forced branch builds the same text.
            String msg_end = owner.activity.getString( R.string.calibrating_done_1 ) + " " + owner.activity.getString( R.string.calibrating_done_2 );

            owner.showCalibrationResult( msg_end, true );

            // Mode 1 writes the tap keys; any other mode, not only 2, writes the clap keys.
            if ( owner.calibrationMode == 1 )
            {
                AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_CALIBRATED", 1233 );
                AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", 1233 );
            }
            else
            {
                AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP", 1233 );
                AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED_CLAP", 1233 );
            }

            // Runs after the per-mode keys are saved and before the counters are zeroed.
            owner.updateCalibrationInfo();

            // The same three counters are zeroed in the forced branch, so they restart from 0
            // after either kind of accepted calibration.
            AppUtils.saveIntPref( owner.activity,
                                                     "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION",
                                                     0 );

            AppUtils.saveIntPref( owner.activity,
                                                     "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE",
                                                     0 );
            AppUtils.saveIntPref( owner.activity,
                                                     "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD",
                                                     0 );

        }
        else
        {
            // At failedCalibrationsInARow 5 or more the failure gets the success message and sets
            // forcedCalibration.
            if ( owner.failedCalibrationsInARow >= 5 )
            {
                owner.forcedCalibration = true;

                String msg_end = owner.activity.getString( R.string.calibrating_done_1 ) + " " + owner.activity.getString( R.string.calibrating_done_2 );

                owner.showCalibrationResult( msg_end, true );

                // Like the success branch, this writes the tap or clap keys according to
                // calibrationMode, and it also resets the calibration time for the current
                // mode.
                if ( owner.calibrationMode == 1 )
                {
                    AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_CALIBRATED", 1233 );
                    AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", 1233 );
                }
                else
                {
                    AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP", 1233 );
                    AppUtils.saveIntPref( owner.activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED_CLAP", 1233 );
                }

                // Only the forced branch calls this, with the current calibrationMode; a true
                // success leaves the calibration time as it is.
                AppUtils.resetCalibrationTime( owner.activity, owner.calibrationMode );

                owner.updateCalibrationInfo();

                AppUtils.saveIntPref( owner.activity,
                                                         "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION",
                                                         0 );

                AppUtils.saveIntPref( owner.activity,
                                                         "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE",
                                                         0 );
                AppUtils.saveIntPref( owner.activity,
                                                         "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD",
                                                         0 );

            }
            else
            {
                // A value of exactly 4 shows the last-try message; values under 4 fall through to
                // the detailed explanation.
                if ( owner.failedCalibrationsInARow == 4 )
                {
                    String msg_end = owner.activity.getString( R.string.calibration_last_try );

                    owner.showCalibrationResult( msg_end, false );
                }
                else
                {
                    // If calibrationMode is neither 1 nor 2 in the first two cases below, msg
                    // stays empty and only the restart text after the newline is shown.
                    String msg = "";
                    // The cases are tried in order: no beat reached, a restart request, some kept
                    // taps, then none; the first match wins.
                    if ( owner.beatIndex == 0 )
                    {
                        if ( owner.calibrationMode == 1 )
                            msg = owner.activity.getString( R.string.restart_calibrating_use_tap_buttons_methode2_start ) + " " + owner.beatCount + " " + owner.activity.getString( R.string.restart_calibrating_use_tap_buttons_methode2_end );
                        else if ( owner.calibrationMode == 2 )
                            msg = owner.activity.getString( R.string.restart_calibrating_use_tap_buttons_methode2_start_clap ) + " " + owner.beatCount + " " + owner.activity.getString( R.string.restart_calibrating_use_tap_buttons_methode2_end );
                    }
                    else if ( restart )
                    {
                        // The mode word inserted into the format string; it stays empty for modes
                        // other than 1 and 2.
                        String msg_tap = "";
                        if ( owner.calibrationMode == 1 ) msg_tap = owner.activity.getString( R.string.tap );
                        else if ( owner.calibrationMode == 2 ) msg_tap = owner.activity.getString( R.string.clap );

                        // The first resource is formatted with msg_tap as its argument, and
                        // beatCount sits between the two parts; for example, a beatCount of 4
                        // gives start text, space, 4, space, end text.
                        msg = owner.activity.getString( R.string.restart_calibrating_tap_once_methode2_start, msg_tap ) + " " + owner.beatCount + " " + owner.activity.getString( R.string.restart_calibrating_tap_once_methode2_end );
                    }
                    else if ( owner.keptTapCount > 0 )
                    {
                        if ( owner.calibrationMode == 1 )
                            msg = owner.activity.getString( R.string.restart_calibrating_not_enough_good_taps );
                        else if ( owner.calibrationMode == 2 )
                            msg = owner.activity.getString( R.string.restart_calibrating_not_enough_good_claps );
                    }
                    else
                    {
                        // Reached when beatIndex is not 0, restart is false and keptTapCount is 0
                        // or less; this text is the same for every mode.
                        msg = owner.activity.getString( R.string.calibration_explanation_end_methode2_start ) + " " + owner.beatCount + " " + owner.activity.getString( R.string.calibration_explanation_end_methode2_end );
                    }
                    // Every retry message ends with the restart text on its own line.
                    String msg_end = msg + "\n" + owner.activity.getString( R.string.restart_calibrating_start );

                    // Every retry path passes false, and both accepted paths pass true.
                    owner.showCalibrationResult( msg_end, false );
                }
            }
        }
    }
}
