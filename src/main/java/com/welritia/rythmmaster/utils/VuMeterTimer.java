package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.playback.ExercisePage;

/**
 * Updates the vu meter and detects new notes on every tick.
 */
public class VuMeterTimer extends CountdownTimer {

    /**
     * The bar follows the current level. The indicator is a falling peak marker. The bottom view
     * marks the new-sound threshold. The latter two are only touched when barView is set.
     */
    private View barView;
    private View indicatorView;
    private View bottomView;

    private TextView amplitudeLabel;

    /**
     * automatically adjust the new sound threshold
     */
    private boolean autoAdjust = true;

    /**
     * When off, the falling indicator never changes the new-sound threshold.
     */
    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }


    private ExercisePage game;
    private MicrophoneLevelMeter amplitudeReader;

    /**
     * incoming amplitudes are between 0 and 32767, to have a nice looking vumeter, we apply a multiplicator (1 to 10)
     * of the vu meter
     */
    private float amplification = 3;

    /**
     * Upper bound for the indicator's bottomMargin. It does not cap the bar height.
     */
    private int maxHeight = 400;

    private boolean debug = false;

    /**
     * indicating if a note is played
     */
    private boolean noteActive = false;
    private TextView valueLabel;

    /**
     * indicate the start time of the last note for filtering double played notes
     */
    private long noteStartTime = 0;

    /**
     * last detected amplitude
     */
    private double lastAmplitude = 0;
    /**
     * Wall-clock time of the last indicator rise. It drives both the auto-adjust delay and the 2 s
     * hide.
     */
    private long lastRiseTime = 0;
    /**
     * Both start at 0, so every non-zero reading counts as a new note until they are set or
     * restored.
     */
    private double minSoundThreshold = 0;
    private double minNewSoundThreshold = 0;
    /**
     * Set while the indicator is falling within the delay window. It allows exactly one
     * auto-adjust afterwards.
     */
    private boolean pendingHide = false;

    public VuMeterTimer(long millisInFuture, long countdownInterval, boolean autoStart, View barView, View indicatorView,
                        View bottomView, ExercisePage game, TextView valueLabel) {
        super(millisInFuture, countdownInterval, autoStart);
        this.barView = barView;
        this.indicatorView = indicatorView;
        this.bottomView = bottomView;
        this.game = game;
        this.valueLabel = valueLabel;
        // Microphone reading starts here, before start(). It ends only through stop() or onFinish.
        amplitudeReader = new MicrophoneLevelMeter();
        amplitudeReader.start();

        minSoundThreshold = 0;
        minNewSoundThreshold = 0;
    }

    /**
     * Returns 0 when the value was never saved. The stored int is widened to double.
     */
    public static double getSoundThreshold(Activity context) {
        return AppUtils.getIntPref(context, "KEY_PREF_SEUIL_MINIMUM_SON", 0);
    }

    public static double getNewSoundThreshold(Activity context) {
        return AppUtils.getIntPref(context, "KEY_PREF_SEUIL_MINIMUM_NOUVEAU_SON", 0);
    }

    /**
     * Converts a bar height (amplified percentage) back to a raw amplitude (between 0-32767).
     */
    private int toRawAmplitude(int barHeight) {

        // convert the percentage back to a raw amplitude
        float amplitudeRaw = barHeight * 32767F / 100F;

        // Truncated before the amplification is divided out, which matches onTick's rounding.
        int amplitudeFinal = (int) amplitudeRaw;

        // remove the amplification
        float amplitudeMax = amplitudeFinal / amplification;

        return (int) amplitudeMax;
    }

    /**
     * Stop and reset the VuMeterTimer
     */
    private void stopMeasuring() {

        if (amplitudeLabel != null) {
            amplitudeLabel.setText("FINI!");
        }

        Log.d("LOG_RHYTHM_MASTER", "FINI!");

        // Failures of the reader are swallowed, so stop() still reaches super.cancel().
        try {
            // stop counting amplitude
            amplitudeReader.stop();
        } catch (Exception e) {

        }

    }

    /**
     * Set the sound threshold and save it to shared preferences.
     */
    public void setMinSoundThreshold(double value) {
        if (debug) {
            Log.d("LOG_RHYTHM_MASTER", "set seuil minimum son = " + value);
        }
        minSoundThreshold = value;
        // Stored as an int. A fractional part stays in the field but is lost in the preference.
        AppUtils.saveIntPref(game.activity, "KEY_PREF_SEUIL_MINIMUM_SON", (int) minSoundThreshold);
    }

    /**
     * Set amplification value for getting a nicer looking Vu Meter.
     */
    public void setAmplification(float value) {
        this.amplification = value;
    }

    /**
     * Update new sound threshold value from the indicator height and save to shared preferences.
     */
    public void updateNewSoundThreshold(int viewHeight) {
        Log.d("LOG_RHYTHM_MASTER", "viewMinNouveauSonVuMeter bottomMargin = " + viewHeight);
        // Turns the margin into a raw amplitude. For example, margin 150 at amplification 3 gives
        // 16383.
        int soundLevel = toRawAmplitude(viewHeight);
        setMinNewSoundThreshold(soundLevel);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // read amplitude from low level audio recorder
        double currentAmplitude = amplitudeReader.getAmplitude();

        // ignore zero readings
        if (currentAmplitude != 0) {

            // display amplitude in VuMeter (if present)
            if (barView != null) {

                // convert the amplitude (0-32767) to a percentage
                float amplitudePercent = (float) currentAmplitude / 32767F * 100F;

                // The percentage is truncated before amplification. For example, 16383 gives
                // 49.99, then 49, then a bar of 147 at amplification 3.
                int amplitudeFinal = (int) amplitudePercent;

                // apply the amplitude amplification
                float amplitudeMax = amplitudeFinal * amplification;

                // update the vu meter bar height
                ViewGroup.LayoutParams vuMeterParams = barView.getLayoutParams();
                vuMeterParams.height = (int) amplitudeMax;
                barView.setLayoutParams(vuMeterParams);

                // update the vu meter indicator
                RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorView
                        .getLayoutParams();

                // The indicator jumps straight to a new peak, capped at maxHeight. Each rise
                // clears pendingHide and restarts the delay.
                if ((int) amplitudeMax > indicatorLayoutParams.bottomMargin) {
                    pendingHide = false;

                    indicatorLayoutParams.bottomMargin = (int) amplitudeMax;

                    if (indicatorLayoutParams.bottomMargin >= maxHeight) {
                        indicatorLayoutParams.bottomMargin = maxHeight;
                    }

                    indicatorView.setVisibility(View.VISIBLE);

                    lastRiseTime = System.currentTimeMillis();

                    indicatorView.setLayoutParams(indicatorLayoutParams);

                } else {

                    // let the indicator go down
                    if (indicatorLayoutParams.bottomMargin > 2) {
                        // Falls 2 per tick and stops once it is at 2 or below.
                        indicatorLayoutParams.bottomMargin = indicatorLayoutParams.bottomMargin - 2;
                    }

                    // after a while, adjust the threshold and hide the indicator
                    if (System.currentTimeMillis() >= lastRiseTime + 150L * (int) amplification) {

                        // Runs at most once per fall and only while a game is in progress. The
                        // resting height becomes the new-sound threshold.
                        if (pendingHide && game.inProgress) {
                            int margin = indicatorLayoutParams.bottomMargin;
                            // update new sound threshold automatically
                            if (autoAdjust) {
                                updateNewSoundThreshold(margin);
                            }
                            pendingHide = false;
                        }

                        // Hidden only after 2 s without a rise.
                        if (System.currentTimeMillis() >= lastRiseTime + 2000L) {
                            indicatorView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Armed during the wait so that a single auto-adjust follows it.
                        pendingHide = true;

                        indicatorView.setLayoutParams(indicatorLayoutParams);
                    }
                }

                // update the bottom vu meter (new sound threshold)
                amplitudePercent = (float) minNewSoundThreshold / 32767F * 100F;
                // Same conversion as the bar. For example, a threshold of 16383 places the marker
                // at 147 at amplification 3.
                amplitudeFinal = (int) amplitudePercent;

                amplitudeMax = amplitudeFinal * amplification;

                // update the new sound threshold marker
                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomView
                        .getLayoutParams();
                bottomLayoutParams.bottomMargin = (int) amplitudeMax;

                bottomView.setLayoutParams(bottomLayoutParams);
            }

            // if music is loud enough (above the minSoundThreshold), consider the user clapped!
            if (currentAmplitude > minSoundThreshold) {

                // but lower than new sound threshold, just update lastAmplitude
                if (currentAmplitude < minNewSoundThreshold) {
                    // Between the two thresholds there is no new note. The level is still recorded
                    // so a later rise compares against it.
                    lastAmplitude = currentAmplitude;
                } else {
                    boolean noteNouvelle = false;

                    // a note is already playing
                    if (noteActive) {
                        // While a note is active, a flat or falling level is the same note
                        // decaying.
                        if (currentAmplitude <= lastAmplitude) {
                            // la note est encore en train de s'éteindre => je ne traite pas
                            if (debug) {
                                Log.d("LOG_RHYTHM_MASTER", "on entend encore un son mais qui vient de baisser");
                            }
                            if (debug) {
                                Log.d("LOG_RHYTHM_MASTER", "         amplitudeMaxCourante=" + currentAmplitude + ", lastAmplitudeMax="
                                        + lastAmplitude);
                            }
                            lastAmplitude = currentAmplitude;
                        } else {
                            // la note est en train de remonter => je traite et il faut s'assurer que le temps écoulé depuis le dernier
                            // tap soit suffisant
                            if (debug) {
                                Log.d("LOG_RHYTHM_MASTER", "on entend encore un son mais qui vient de monter!");
                            }
                            if (debug) {
                                Log.d("LOG_RHYTHM_MASTER", "         amplitudeMaxCourante=" + currentAmplitude + ", lastAmplitudeMax="
                                        + lastAmplitude);
                            }

                            // A rise counts as a new note only 60 ms or more after the previous
                            // start. For example, a start at 1000 and a rise at 1040 are still the
                            // same note.
                            long duree = getElapsedMillis() - noteStartTime;
                            if (duree >= 60L) {
                                noteNouvelle = true;
                                if (debug) {
                                    Log.d("LOG_RHYTHM_MASTER", "Note arrete sans silence = [" + currentAmplitude + "], duree=[" + duree + "] ms");
                                }
                            } else {
                                lastAmplitude = currentAmplitude;
                                if (debug) {
                                    Log.d("LOG_RHYTHM_MASTER", "On considere que c'est la meme note, car moins de " + 60L + " ms entre le debut de la note et ce moment o\u00f9 amplitude remonte");
                                }
                            }
                        }
                    } else {
                        if (debug) {
                            Log.d("LOG_RHYTHM_MASTER", "note qui vient juste de demarrer, c'etait off juste avant");
                        }
                        // The first loud reading after silence is always a new note, with no 60 ms
                        // check.
                        noteActive = true;
                        noteNouvelle = true;
                    }

                    // s'il faut déclencher une nouvelle note
                    if (noteNouvelle) {
                        if (debug) {
                            Log.d("LOG_RHYTHM_MASTER", "Nouvelle note = [" + currentAmplitude + "]");
                        }

                        // inform the game about this
                        game.onClap(currentAmplitude);

                        // Uses the timer's elapsed time, so paused time never counts toward the 60
                        // ms gap.
                        noteStartTime = getElapsedMillis();
                        lastAmplitude = currentAmplitude;

                        if (amplitudeLabel != null) {
                            amplitudeLabel.setText("" + currentAmplitude);
                        }


                    }

                }
            } else {
                // Dropping to minSoundThreshold or below ends the note, so the next loud reading
                // starts a fresh one.
                if (noteActive) {
                    noteActive = false;
                    if (debug) {
                        Log.d("LOG_RHYTHM_MASTER", "Note arrete = [" + currentAmplitude + "], duree=[" + (getElapsedMillis() - noteStartTime) + "] ms");
                    }
                }
            }
        }

    }

    @Override
    public void onFinish() {
        stopMeasuring();
    }

    /**
     * Set the new sound threshold and save it to shared preferences.
     */
    public void setMinNewSoundThreshold(double value) {
        Log.d("LOG_RHYTHM_MASTER", "set seuil minimum NOUVEAU son = " + value);
        minNewSoundThreshold = value;
        // Stored as an int. The field keeps the fractional part.
        AppUtils.saveIntPref(game.activity, "KEY_PREF_SEUIL_MINIMUM_NOUVEAU_SON", (int) minNewSoundThreshold);
    }

    public void setMaxHeight(int maxHeight) {
        Log.d("LOG_RHYTHM_MASTER", "set Max Height VuMeter = " + maxHeight);
        this.maxHeight = maxHeight;
    }

    /**
     * Load the new sound threshold from preferences (default 16383) and save it back.
     */
    public void restoreNewSoundThreshold() {
        // Defaults to 16383 when unset. It is written back so getNewSoundThreshold then returns
        // the same value.
        minNewSoundThreshold = AppUtils.getIntPref(game.activity, "KEY_PREF_SEUIL_MINIMUM_NOUVEAU_SON", 16383);
        Log.d("LOG_RHYTHM_MASTER", "set seuil default NOUVEAU son = " + minNewSoundThreshold);
        AppUtils.saveIntPref(game.activity, "KEY_PREF_SEUIL_MINIMUM_NOUVEAU_SON", (int) minNewSoundThreshold);
    }

    /**
     * Stop VuMeter timer.
     */
    public void stop() {
        // Stops the microphone and cancels the ticks. onFinish is not called.
        stopMeasuring();
        super.cancel();
    }

    /**
     * Steps by 0.5 within [1, 10], starting from 3. This rescales the bars and the auto-adjust
     * delay.
     */
    public void decreaseAmplification() {
        amplification = amplification - 0.5f;
        if (amplification <= 1) {
            amplification = 1;
        }

        Log.d("LOG_RHYTHM_MASTER", "Decrease amplification = " + amplification);
    }

    public void increaseAmplification() {
        amplification = amplification + 0.5f;
        if (amplification >= 10) {
            amplification = 10;
        }

        Log.d("LOG_RHYTHM_MASTER", "Increase amplification = " + amplification);
    }

    public float getAmplification() {
        return amplification;
    }
}
