package com.welritia.rythmmaster.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.MainActivity;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.notes.Note;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExercisePage implements Serializable {

    /**
     * Static, so one value is shared by every page instance.
     */
    private static int firstMeasureIndex;

    View peakVuMeter;
    View newSoundVuMeter;

    ImageView clearAllButton;
    ImageView deleteIcon;

    ImageButton resetButton;
    ImageButton resetButton1;
    ImageButton resetButton2;

    ImageView topIcon;
    ImageView nextQuestionButton;
    ImageView frameIcon;
    ImageView playButton;
    ImageView listenButton;
    ImageView overlayIconA;
    ImageView overlayIconB;
    ImageView endBarIcon;
    ImageView answerIcon;
    ImageView hintIconA;
    ImageView hintIconB;
    ImageView overlayIconC;
    ImageView calibrationIcon;
    ImageView calibrationCheckIcon;
    ImageView infoImage;
    ImageView leftIcon;
    List barLines;
    ImageView rightIcon;
    ImageView hintIcon5;
    ImageView tempoIcon;

    TextView tempoText;
    TextView swingTempoText;
    TextView instrumentLabel;
    LinearLayout tempoLayout;
    LinearLayout instrumentLayout;
    CheckBox autoPlayCheckBox;

    ImageButton answerButton1;
    ImageButton answerButton2;
    ImageButton answerButton3;
    ImageButton answerButton4;
    ImageButton answerButton5;
    ImageButton answerButton6;
    ImageButton answerButton7;
    ImageButton answerButton8;
    ImageButton answerButton9;
    ImageButton answerButton10;
    ImageButton answerButton11;
    ImageButton answerButton12;
    ImageButton answerButton13;
    ImageButton answerButton14;
    ImageButton answerButton15;
    ImageButton answerButton16;
    ImageButton answerButton17;
    ImageButton answerButton18;
    ImageButton answerButton19;
    ImageButton answerButton20;
    ImageButton answerButton21;
    ImageButton answerButton22;
    ImageButton answerButton23;

    TextView remainingReplaysListenText;
    TextView measuresToReplayText;
    TextView calibrationDoneText;
    CheckBox optionCheckBox;
    RelativeLayout barLayout;
    LinearLayout listLayout;
    LinearLayout sideLayout;
    LinearLayout barLayout2;
    List noteList;
    TextView averageResultValueText;
    TextView averageResultText;
    TextView counterText;
    TextView bottomLabel;
    TextView remainingReplaysText;
    Partition calibrationPartition;
    View contentView;

    int beatDurationMs = 50;

    long lastEventTime = -110L;

    int beatIndex = 0;

    int averageTapError = 0;

    int pendingValue = 0;

    //Mode: 1 => tapping, 2 => clapping
    public int calibrationMode = 1;

    long startTime = 0L;

    public int exerciseType = 0;

    boolean autoPlayFlag = false;

    int hitCount = 0;

    int missCount = 0;

    boolean customModeFlag = false;

    private int averageCount = 1;

    private int comboCount = 0;

    private int countIn = 0;

    int measureMode = 1;

    private int hitCount2 = 0;

    private int missCount2 = 0;

    private boolean allowContinueFlag = true;

    protected boolean answerMode = false;

    private View.OnClickListener pauseClickListener = new OpenMenuListener(this);
    private View.OnClickListener rightClickListener = new OpenMenuAltListener(this);
    private View.OnClickListener resumeClickListener = new PlayPauseListener(this);
    private View.OnClickListener rightResetListener = new NextStepListener(this);

    private int repeatCount = 0;
    int repeatTotal = 0;

    public Activity activity;
    public Exercise lesson;

    // Scores a finished attempt, or a single beat when neither an exercise nor an "along" round ends.
    // Returns false only when no notes were entered in an "along" round.
    private boolean processBeat (boolean success, boolean onBeat)
    {
        int bonus = 10;
        boolean beat=false;

        answerMode = true;

        // These four types are the same set that updateBestScore treats as practice.
        if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32) {
            attachTouchListeners();
            hideTopIcon();
            showRingIcon();
            hideBottomRow ();
            hideHintIcons();
            resetScroll(true);
            int score = computeProgress();
            if (score > 100) score = 100;

            // hitCount2 counts consecutive perfect scores in these practice types. Any lower score
            // resets it to 0.
            if (score==100) hitCount2 ++; else hitCount2 = 0;
            ((MainActivity)activity).unlockAchievements(hitCount2, missCount2);

            showScore(score, activity);

            showSideLayout();
        }
        else if (exerciseType == 0) {
            resetScroll(true);
            measureMode = 1;
            hideRepeatLabel();
            List <NoteDisplay>parseableNotes = new ArrayList<NoteDisplay>();

            // With no notes entered, the method shows a toast, leaves answer mode and returns
            // false. The attempt is not scored or counted in averageCount.
            if (noteList.size() > 0) {
            } else {
                AppUtils.showToast(null, this.activity.getApplicationContext(), this.activity.getString(R.string.first_input_notes), 1);
                answerMode = false;
                return beat;
            }
            attachTouchListeners();
            onRoundEnd(false);

            if (noteList != null) {
                // Note views are removed from the bar first and their references cleared in a
                // second pass. Clearing first would lose the views that still need removing.
                for (int i = 0; i < noteList.size(); i++) {
                    View av = ((NoteDisplay) noteList.get(i)).getNoteImageView(activity);
                    barLayout.removeView(av);
                }

                for (int i = 0; i < noteList.size(); i++) {
                    ((NoteDisplay) noteList.get(i)).setNoteImage((ImageView) null);
                }
            }

            int exerciseScore = 0;
            hideTopIcon();
            showRingIcon();
            showBottomRowAlt();
            hideLeftPair();
            resetPanels();
            setHintVisible(false);

            RhythmSegment part = null;
            List<Integer> errors;
            boolean hasSilence;
            boolean plusOne;
            // Any exception from evaluating is scored as a wrong answer with no error crosses. If
            // evaluate itself throws, part stays null and no score is shown at 278.
            try {
                part = calibrationPartition.evaluate(noteList);
                beat = part.isWhole();
                errors = part.getNotes();
                hasSilence = part.isFlag();
                // A whole answer that carries the silence flag is scored as not whole, and 10
                // points come off its score at 285.
                if (beat && hasSilence) {
                    plusOne = true;
                    beat = false;
                } else {
                    plusOne = false;
                }
            } catch (Exception e) {
                errors = new ArrayList<Integer>();
                hasSilence = false;
                plusOne = false;
                beat = false;
            }

            if (!beat) {
                resetBars();
                setHintVisible(true);

                for (int i = 0; i < errors.size(); i++) {
                    int errorPosition = errors.get(i);
                    // Error positions of -1, positions past the end of the list and null entries
                    // are skipped.
                    if (errorPosition != -1 && errorPosition < noteList.size() && noteList.get(errorPosition) != null) {
                        if (((NoteDisplay) noteList.get(errorPosition)).getNoteImageView(activity) == null) {
                            RelativeLayout.LayoutParams srcLayoutParams = ((NoteDisplay) noteList.get(errorPosition)).getLayoutParams();
                            ImageView cross = new ImageView(activity);
                            cross.setImageResource(R.drawable.cross);
                            cross.setScaleType(ImageView.ScaleType.FIT_XY);
                            cross.setLayoutParams(srcLayoutParams);
                            barLayout.addView(cross);
                            ((NoteDisplay) noteList.get(errorPosition)).setNoteImage(cross);
                        }
                    }
                }
                if (hasSilence) {
                    NoteDisplay lastNote = (NoteDisplay) noteList.get(noteList.size() - 1);
                    RelativeLayout.LayoutParams lastLayout = lastNote.getLayoutParams();
                    int w = (int) Note.scaleDuration(160, (float) firstMeasureIndex);
                    RelativeLayout.LayoutParams endBarParams = new RelativeLayout.LayoutParams(w, lastLayout.height);
                    endBarIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    int topMargin = endBarParams.leftMargin;
                    int horizontalMargin = lastLayout.leftMargin;

                    // New layout params start with a left margin of 0, so the end bar sits right
                    // after the last note plus a gap of twice firstMeasureIndex. With left 300,
                    // width 80 and index 5 the margin is 390.
                    endBarParams.leftMargin = topMargin + horizontalMargin + lastLayout.width + firstMeasureIndex * 2;

                    endBarIcon.setLayoutParams(endBarParams);

                    // endBarIcon must not already have a parent here, or Android throws when it is
                    // added again.
                    barLayout.addView(endBarIcon);
                }
                if (part != null) {
                    // Partial credit: each leftover counts as half a miss, so the score is (beats
                    // - remainder / 2) * 100 / bars, clamped to 0..100. With 7 beats, 2 leftovers
                    // and 8 bars: (7 - 1) * 100 / 8 = 75.
                    int sc = (int) ((part.getBeats() - part.getRemainder() * 0.5f) * 100.0f / part.getBars());
                    if (sc < 0)
                        sc = 0;
                    else if (sc > 100)
                        sc = 100;

                    if (plusOne)
                        sc -= 10;

                    showScore(sc, activity);
                }
            } else {
                // Integer halving drops an odd leftover's half. With 7 beats, 3 leftovers and 8
                // bars: 7 - 1 = 6, so 6 * 100 / 8 = 75. The float formula above gives 68 for the
                // same counts.
                int fullBars = part.getBeats() - part.getRemainder() / 2;
                exerciseScore = fullBars * 100 / part.getBars();
                if (exerciseScore < 0)
                    exerciseScore = 0;
                else if (exerciseScore > 100)
                    exerciseScore = 100;
                // missCount2 counts consecutive perfect scores in type 0 while allowContinueFlag
                // is set. Any other result resets it.
                if (exerciseScore == 100 && allowContinueFlag == true) {
                    missCount2 = missCount2 + 1;
                    ((MainActivity)activity).unlockAchievements(hitCount2, missCount2);
                }
                else
                    missCount2 = 0;

                allowContinueFlag = true;
                showScore(exerciseScore, activity);
            }
        }
        else if (success) {
            // Streak bonus: the 1st to 4th on-beat hits give 10, the 5th to 9th give 20, and the
            // 10th onward give 30. The toast appears only at exactly 5 and 10. An off-beat hit
            // resets the streak and gives 0.
            if (onBeat) {
                comboCount++;
                if (comboCount >= 10) {
                    if (comboCount == 10) {
                        String text = activity.getString(R.string.combo_bonus, 10, 30) + " "
                                + activity.getString(R.string.note_suffix_chrono);
                        AppUtils.showStyledToast(null, activity.getApplicationContext(), text, 0, R.drawable.bouton_menu_violet);
                    }
                    bonus = 30;
                } else if (comboCount >= 5) {
                    if (comboCount == 5) {
                        String text = activity.getString(R.string.combo_bonus, 5, 20) + " "
                                + activity.getString(R.string.note_suffix_chrono);
                        AppUtils.showStyledToast(null, activity.getApplicationContext(), text, 0, R.drawable.bouton_menu_violet);
                    }
                    bonus = 20;
                }
            } else {
                comboCount = 0;
                bonus = 0;
            }
            showScoreDetails(bonus, activity, false);
        }

        // When finished, practice mode stays off and averageCount grows until it reaches countIn.
        // After that, practice mode is switched on and the count stops growing.
        if (this.isFinished2()) {
            int total = countIn;
            if (total>averageCount) {
                setPracticeMode(false);
                averageCount ++;
            }
            else {
                setPracticeMode(true);
            }
        } else averageCount ++;
        // Every path except the empty-input return reports true.
        return true;
    }

    final void showPlayButton()
    {
        playButton.setImageResource(R.drawable.bouton_play);
        playButton.setVisibility(View.VISIBLE);
    }

    private void showRightButton()
    {
        listenButton.setVisibility(View.VISIBLE);
    }

    final void hideRightButton()
    {
        listenButton.setVisibility(View.INVISIBLE);
        hideScoreLabel();
    }

    /**
     * The listen button swaps between rightClickListener and rightResetListener. Both are created
     * once with the page.
     */
    final void enableRightButton()
    {
        listenButton.setOnClickListener(rightClickListener);
        listenButton.setColorFilter(R.color.blanc);
    }

    private void disableRightButton()
    {
        listenButton.setOnClickListener(rightResetListener);
        listenButton.setColorFilter(null);
    }

    /**
     * The play button swaps between pauseClickListener and resumeClickListener in the same way.
     */
    private void enablePauseButton()
    {
        playButton.setOnClickListener(pauseClickListener);
        playButton.setColorFilter(R.color.blanc);
    }

    private void disablePauseButton()
    {
        playButton.setOnClickListener(resumeClickListener);
        playButton.setColorFilter(null);
    }

    /**
     * Shows score minus repeatTotal, floored at 0. With score 3 and 1 repeat it shows 2. On any
     * exception the text is blanked but still made visible.
     */
    final void updateScoreLabel()
    {
        try {
            int value = lesson.getScore();
            value -= repeatTotal;
            if (value<=0) value = 0;
            remainingReplaysListenText.setText(String.valueOf(value));
        } catch (Exception ex) {
            remainingReplaysListenText.setText("");
        }
        remainingReplaysListenText.setVisibility(View.VISIBLE);
    }


    /**
     * The repeat label appears only for type 0 with more than 2 bars, outside custom and auto-play
     * modes. Mode 1 repeats all bars, mode 2 bars 1 to 2, and mode 3 bar 3 alone or "3 to end"
     * followed by the bar count. Other mode values keep the previous text.
     */
    final void updateRepeatLabel() {
        try {
            int barCount = lesson.getBarCount(exerciseType);
            if (!customModeFlag && !autoPlayFlag) {
                if (exerciseType == 0 && barCount > 2) {
                    this.measuresToReplayText.setVisibility(View.VISIBLE);
                    if (measureMode == 1) {
                        measuresToReplayText.setText(" " + this.activity.getString(R.string.repeat_all) + " ");
                    } else if (measureMode == 2) {
                        measuresToReplayText.setText(" " + this.activity.getString(R.string.repeat_bars_1_2) + " ");
                    } else if (measureMode == 3) {
                        String measures = "";
                        if (barCount == 3) measures = this.activity.getString(R.string.repeat_bar_3);
                        else {
                            // With 5 bars the label ends in "5".
                            measures += activity.getString(R.string.repeat_bars_3_end) + barCount;
                        }
                        measuresToReplayText.setText(" " + measures + " ");
                    }
                } else this.measuresToReplayText.setVisibility(View.INVISIBLE);
            } else this.measuresToReplayText.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            this.measuresToReplayText.setVisibility(View.INVISIBLE);
        }

    }

    private void hideRepeatLabel() {
        try {
            this.measuresToReplayText.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
        }
    }

    final void hideScoreLabel()
    {
        remainingReplaysListenText.setVisibility(View.GONE);
    }

    /**
     * Same rule as updateScoreLabel, but it subtracts repeatCount. With score 3 and 3 repeats it
     * shows 0.
     */
    private void updateTimerLabel()
    {
        try {
            int value = lesson.getScore()-repeatCount;
            if (value<=0) value = 0;
            remainingReplaysText.setText(String.valueOf(value));
        } catch (Exception ex) {
            remainingReplaysText.setText("");
        }
        remainingReplaysText.setVisibility(View.VISIBLE);
    }

    final void hideTimerLabel()
    {
        remainingReplaysText.setVisibility(View.GONE);
    }

    final void updateBestScore()
    {
        // The counter appears only when the custom-mode item is not purchased. Negative counts
        // show as 0.
        if (!PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom")) {
            try {
                boolean practice = exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32;
                int value = AppUtils.getCustomWriteCounter(activity, practice);
                if (value<=0) value = 0;
                remainingReplaysText.setText(String.valueOf(value));
            } catch (Exception ex) {
                remainingReplaysText.setText("");
            }
            remainingReplaysText.setVisibility(View.VISIBLE);
        }
    }

    final void showPlayIcon()
    {
        playButton.setImageResource(R.drawable.bouton_play);
        playButton.setVisibility(View.VISIBLE);
    }

    final void hidePlayIcon()
    {
        playButton.setVisibility(View.GONE);
    }

    private void updateRestartIcon()
    {
        // Outside custom mode the button offers a restart. In custom mode it offers play.
        if (customModeFlag == false)
            playButton.setImageResource(R.drawable.bouton_restart);
        else
            playButton.setImageResource(R.drawable.bouton_play);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * The reload task runs on the UI thread because it touches views.
     */
    private void postUiUpdate(){
        activity.runOnUiThread(new ReloadTask(this));
    }

    @SuppressLint("NewApi")
    private void postAnimationUpdate(){
        // The animation task is posted only on API 11 and above. Older devices skip it.
        if ( Build.VERSION.SDK_INT >= 11) {
            activity.runOnUiThread(new CancelAnimationsTask(this));
        }
    }

    private void markCalibrationShown()
    {
        // Calibration modes other than 1 and 2 show no dialog.
        if (calibrationMode==1) markTapCalibrationShown();
        else if (calibrationMode==2) markClapCalibrationShown();
    }

    private void markTapCalibrationShown ()
    {
        // Tap and clap each show their start dialog once, tracked by separate preferences. The
        // flag is saved only after the dialog call returns.
        if (AppUtils.getBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_TAP", false) == false) {
            AppUtils.showCalibrationStartDialog(activity, calibrationMode);
            AppUtils.saveBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_TAP", true);
        }
    }

    private void markClapCalibrationShown ()
    {
        if (AppUtils.getBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_CLAP", false) == false) {
            AppUtils.showCalibrationStartDialog(activity, calibrationMode);
            AppUtils.saveBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_CLAP", true);
        }
    }

    private void hideHintViews()
    {
        averageResultText.setVisibility(View.GONE);
        averageResultValueText.setVisibility(View.GONE);
    }

    private void updateTempoPanel () {

        // The instrument panel is hidden for auto-play with a locked tempo and for types 3 and 8.
        if ((autoPlayFlag && lesson.isTempoLocked())|| this.exerciseType==3
                || this.exerciseType==8) {
            instrumentLayout.setVisibility(View.INVISIBLE);
            instrumentLayout.setAnimation(null);
        } else {
            instrumentLayout.setVisibility(View.VISIBLE);
            String instrumentName = this.getStatusText();
        }
    }

    /**
     * Tempo source rules. In manual mode (tempo mode not 3) the saved MANUAL_TEMPO_VALUE is used,
     * defaulting to 80. On the first attempt of a calibrated lesson in tempo mode 1, the lesson
     * tempo replaces it and is saved. Auto-play without a tempo lock uses and saves the lesson
     * tempo, falling back to the default tempo without saving. Any other case shows a tempo only
     * in mode 3.
     */
    private void refreshTempoButton() {
        // No tempo button for these exercise types
        if (exerciseType == 3 || exerciseType == 8) {
            tempoLayout.setVisibility(View.GONE);
            return;
        }

        boolean enableTempoButton = false;
        if (calibrationPartition != null) {
            this.tempoLayout.setVisibility(View.VISIBLE);
            this.tempoText.setVisibility(View.VISIBLE);
            if (lesson.getTimeSignature().isSwing())
                swingTempoText.setVisibility(View.VISIBLE);
            else
                swingTempoText.setVisibility(View.GONE);
            int tempo;

            if (lesson != null && !autoPlayFlag && lesson.getTempoMode() != 3) {
                tempo = AppUtils.getIntPref(activity, "MANUAL_TEMPO_VALUE", 80);
                if (averageCount == 1 && lesson.getTempoMode() == 1 && lesson.isTempoCalibrated()) {
                    tempo = lesson.getTempoValue();
                    AppUtils.saveIntPref(activity, "MANUAL_TEMPO_VALUE", tempo);
                }
            }
            else if (lesson != null && autoPlayFlag && !lesson.isTempoLocked()) {
                try {
                    tempo = lesson.getTempoValue();
                    AppUtils.saveIntPref(activity, "MANUAL_TEMPO_VALUE", tempo);
                } catch (Exception ex) {
                    tempo = lesson.getDefaultTempo();
                }
            }
            else {
                if (lesson == null || lesson.getTempoMode() != 3) {
                    tempoLayout.setVisibility(View.GONE);
                    tempoText.setVisibility(View.GONE);
                    swingTempoText.setVisibility(View.GONE);
                    return;
                }
                try {
                    tempo = lesson.getTempoValue();
                } catch (Exception ex) {
                    tempo = lesson.getDefaultTempo();
                }
            }

            this.tempoText.setText("= " + tempo + " ");

            tempoIcon.setVisibility(View.VISIBLE);
            tempoIcon.setImageResource(calibrationPartition.getBeatImageId());
            if (lesson != null && exerciseType != 3)
                enableTempoButton = true;
        }
        // Auto-play with a locked tempo hides the tempo views even after the block above made them
        // visible.
        if (lesson != null && autoPlayFlag && lesson.isTempoLocked()) {
            tempoLayout.setVisibility(View.GONE);
            tempoText.setVisibility(View.GONE);
            swingTempoText.setVisibility(View.GONE);
        }

        tempoLayout.setClickable(enableTempoButton);
        tempoLayout.setAnimation(null);
        if (enableTempoButton) {
            // The background is changed only while the layout is not GONE. A hidden layout keeps
            // its old background.
            if (tempoLayout.getVisibility() != View.GONE)
                tempoLayout.setBackgroundResource(R.drawable.bouton_reglage_tempo);
            tempoText.setTextColor (this.activity.getResources().getColor(R.color.noir));
        } else {
            if (tempoLayout.getVisibility() != View.GONE)
                tempoLayout.setBackgroundResource(0);

            tempoText.setTextColor (this.activity.getResources().getColor(R.color.gris));
        }
    }

    final void updateCalibrationInfo () {

        // Calibration info applies only to type 3. Calibration modes other than 1 and 2 leave both
        // counters at 0.
        if (exerciseType == 3) {
            int nbCalibration = 0;
            int nbAutoCalibration = 0;
            if (calibrationMode==1) {
                // -1 is the default when the preference was never written.
                nbCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_CALIBRATED", -1);
                nbAutoCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", -1);

            }
            else if (calibrationMode==2) {
                nbCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP", -1);
                nbAutoCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED_CLAP", -1);
            }

            // The "already calibrated" text needs a manual counter other than -1 and an auto
            // counter other than 567890. Otherwise the auto text is shown when the auto counter is
            // not -1. When both counters are -1, neither text is set.
            if (!(nbAutoCalibration==567890 || nbCalibration==-1)) {
                this.calibrationDoneText.setText(activity.getString(R.string.calibrationAlreadyDone) + " " +  activity.getString(R.string.calibrationLatency) + " " + Math.abs(AppUtils.getCalibrationTime(activity, calibrationMode)) + " " + "ms" + " ");
                this.calibrationDoneText.setVisibility(View.VISIBLE);
                this.calibrationDoneText.setTypeface(AppFonts.lightTypeface);
            }
            else if (nbAutoCalibration ==567890 || nbAutoCalibration!=-1) {
                this.calibrationDoneText.setText(activity.getString(R.string.calibrationAutoDone) + " " +  activity.getString(R.string.calibrationLatency) + " " + Math.abs(AppUtils.getCalibrationTime(activity, calibrationMode)) + " " + "ms" + " ");
                this.calibrationDoneText.setVisibility(View.VISIBLE);
                this.calibrationDoneText.setTypeface(AppFonts.lightTypeface);
            }

            calibrationIcon.setVisibility(View.VISIBLE);
            calibrationCheckIcon.setVisibility(View.GONE);
        }

    }


    private void showBottomRow()
    {
        barLayout2.setVisibility(View.VISIBLE);
        bottomLabel.setVisibility(View.VISIBLE);
        // The validate button is placed below the answers when the bottom row shows and below the
        // notes when it hides.
        placeValidateBelowAnswers();
    }

    private void hideBottomRow()
    {
        barLayout2.setVisibility(View.GONE);
        bottomLabel.setVisibility(View.GONE);
        placeValidateBelowNotes();
    }

    private void showBottomRowAlt()
    {
        barLayout2.setVisibility(View.VISIBLE);
        bottomLabel.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        placeValidateBelowAnswers();
    }


    private void hideBottomRowAlt()
    {
        barLayout2.setVisibility(View.GONE);
        bottomLabel.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        placeValidateBelowNotes();
    }


    final void showTopIcon()
    {
        topIcon.setVisibility(View.VISIBLE);
    }

    private void hideTopIcon()
    {
        topIcon.setVisibility(View.GONE);
    }

    private void hideSideLayout ()
    {
        sideLayout.setVisibility(View.GONE);

    }

    private void showSideLayout ()
    {
        sideLayout.setVisibility(View.VISIBLE);
    }

    final void hideListLayout()
    {
        listLayout.setVisibility(View.GONE);
    }

    /**
     * The answer buttons become unclickable while the list is visible.
     */
    private void showListLayout()
    {
        listLayout.setVisibility(View.VISIBLE);
        setButtonsClickable(false);
    }

    final void showGoodAnswer()
    {
        answerIcon.setVisibility(View.VISIBLE);
        answerIcon.setBackgroundResource(R.drawable.signature_circle_answer_good);
    }

    private void hideAnswerIcon()
    {
        answerIcon.setVisibility(View.INVISIBLE);
    }

    final void showRingIcon()
    {
        nextQuestionButton.setVisibility(View.VISIBLE);
    }

    private void hideRingIcon()
    {
        nextQuestionButton.setVisibility(View.GONE);
    }

    final void hideHintIcons()
    {
        hintIconA.setVisibility(View.GONE);
        hintIconB.setVisibility(View.GONE);
    }

    final void hideLeftPair()
    {
        clearAllButton.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    final void showDeleteButtons()
    {

        // The clear-all button depends on the integer resource being 1. The single delete icon is
        // always shown.
        if (1==activity.getResources().getInteger(R.integer.affiche_bouton_delete_all)) {
            clearAllButton.setVisibility(View.VISIBLE);
        }
        deleteIcon.setVisibility(View.VISIBLE);
    }

    final void clearCounter()
    {
        counterText.setText("");
        counterText.setVisibility(View.INVISIBLE);
    }

    private void showCounter()
    {
        counterText.setVisibility(View.VISIBLE);
    }

    final void startTimer() {
        if (calibrationMode == 2) {
            View toPosition = this.contentView;
            View toSize = this.peakVuMeter;
            View toColor = this.newSoundVuMeter;

            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            // 1000L * 30000 is 30,000,000 ms, computed as long. The task is posted only in clap
            // mode (calibrationMode 2).
            activity.runOnUiThread(new PositionTimerTask(this, 1000L * 30000, toPosition,
                    toSize, toColor, height));
        }
    }
}
