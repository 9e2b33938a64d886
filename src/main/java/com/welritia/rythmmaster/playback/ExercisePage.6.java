package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ChronoTimer;
import com.welritia.rythmmaster.utils.HorizontalScrollViewNoFling;
import com.welritia.rythmmaster.utils.TapMark;
import com.welritia.rythmmaster.utils.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one exercise screen's views and state. It grades taps, runs tap calibration and reads or
 * writes the saved rhythm slots.
 */
public class ExercisePage implements Serializable
{
    /**
     * These static fields are shared by every instance. calibrationRetryLimit is the kept-tap
     * count needed before averageTapError is set; compactSpacing is the kept-tap count that ends
     * calibration.
     */
    private static int firstMeasureIndex;
    private static int calibrationRetryLimit = 8;
    static int compactSpacing = 10;

    View headerView;
    View contentView;
    ImageButton playButton;
    ImageButton pauseButton;
    ImageView hintIcon;
    ImageView leftIcon;
    ImageView correctAnswerIcon;
    TextView titleText;
    ImageButton replayButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton saveButton;
    ImageButton loadButton;
    ImageButton metronomeButton;
    ImageButton clearButton;
    ImageButton helpButton;
    ImageButton settingsButton;
    CheckBox optionCheckBox;
    RelativeLayout mainLayout;
    RelativeLayout barLayout;
    RelativeLayout answerLayout;
    ScrollView partitionScrollView;
    ScrollView answerScrollView;
    HorizontalScrollViewNoFling horizontalScrollView;
    List noteList;
    TextView questionCounterText;
    TextView averageResultText;
    TextView averageResultValueText;
    TextView messageText;

    private List offsetList;

    Partition calibrationPartition;

    public ChronoTimer player;

    float accuracyThreshold = 0.75f;
    int baseValue = 50;
    long lastTapTime = -110;
    int beatIndex = 0;
    int consecutiveGoodTaps = 0;
    int averageTapError = 0;
    int pendingToAdvancedFlag = 0;

    private boolean logEnabled = true;

    long startTime = 0;

    boolean autoAdvance = true;

    public int exerciseType = 0;

    boolean autoPlayFlag = false;

    private List tapTimes = null;
    private List calibrationLog = null;

    boolean freeMode = false;
    boolean customMode = false;
    private boolean advancedFlag = false;

    private int averageCount = 1;

    private float averageScore = -1;

    private int countIn = 0;

    float scaleFactor = 3.0F;

    boolean mustPlay_SONG_WRITTE = false;

    List tapViews = null;
    List tapPoints = null;

    private View.OnClickListener barClickListener = new StartPlaybackThreadListener(this);

    public Activity activity;
    public NoteNames lesson;
    public GameSection exerciseState;

    // Grades the recorded tap offsets, draws the result marks and returns the score in percent.
    private int computeScore() {
        if (this.offsetList != null) {
            this.tapViews = new ArrayList<>();
            this.answerLayout.setOnTouchListener(new AnswerTouchListener(this));
            clearExerciseViews();
            showBottomRow();
            float expectedTaps = this.calibrationPartition.getExpectedTapCount();
            List marks = new ArrayList<>();
            // This is the counter's next value; it is written back only when the score falls below
            // 60.
            int recalibrationCount = AppUtils.getIntPreference(this.activity,
                    "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION", 0) + 1;
            int earlyMajorityCount = AppUtils.getIntPreference(this.activity,
                    "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", 0);
            int lateMajorityCount = AppUtils.getIntPreference(this.activity,
                    "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD", 0);
            float score = 0.0F;
            int earlyCount = 0;
            int lateCount = 0;
            for (int i = 0; i < this.offsetList.size(); i++) {
                boolean early = false;
                boolean late = false;
                boolean good = false;
                boolean missed = false;
                long offset = (Long) this.offsetList.get(i);
                if (offset == 0L) {
                    good = true;
                } else if (offset > 0L) {
                    // Long.MAX_VALUE marks a missed note. Any other positive offset is late, and
                    // any other negative one is early.
                    if (offset < Long.MAX_VALUE) {
                        late = true;
                    } else {
                        missed = true;
                    }
                } else {
                    // This value is -Long.MAX_VALUE. Such an offset is skipped outright: it gets
                    // no mark, no score and no early or late count, yet it still counts in
                    // offsetList.size() for the majority ratios below.
                    if (offset == -9223372036854775807L) {
                        continue;
                    }
                    early = true;
                }
                int level;
                // The regular mode uses the exercise state's difficulty, or 2 when the lesson is
                // unavailable. Free, custom and advanced modes use the lesson's own difficulty.
                if (!this.freeMode && !this.customMode && !this.advancedFlag) {
                    level = this.exerciseState.getDifficulty();
                    if (!this.lesson.isAvailable()) {
                        level = 2;
                    }
                } else {
                    level = this.lesson.difficulty;
                }
                int largeError = AppUtils.getLargeErrorThreshold(this.activity, level);
                int tolerance = AppUtils.getTolerance(this.activity, level);
                boolean muchTooFar;
                // The large-error test runs first, so it wins when both thresholds would match. An
                // offset under the tolerance is graded good and no longer counts as early or late.
                if (Math.abs(offset) >= largeError) {
                    muchTooFar = true;
                } else if (Math.abs(offset) < tolerance) {
                    good = true;
                    early = false;
                    late = false;
                    muchTooFar = false;
                } else {
                    muchTooFar = false;
                }
                int drawable;
                if (missed) {
                    drawable = R.drawable.no_tap;
                } else if (good) {
                    // A good tap scores 1, an early or late tap inside the large-error threshold
                    // scores 0.5, and a much-too-far or missed tap scores 0.
                    score += 1.0F;
                    drawable = R.drawable.good_tap;
                } else if (early) {
                    if (!muchTooFar) {
                        score = (float) (score + 0.5);
                        drawable = R.drawable.tap_too_early;
                    } else {
                        drawable = R.drawable.tap_much_too_early;
                    }
                } else if (late) {
                    if (!muchTooFar) {
                        score = (float) (score + 0.5);
                        drawable = R.drawable.tap_too_late;
                    } else {
                        drawable = R.drawable.tap_much_too_late;
                    }
                } else {
                    drawable = 0;
                }
                marks.add(new TapMark(drawable, offset));
                // The tag holds the mark index, not i, because skipped offsets add no mark. Points
                // whose tag is -1 are counted as extra taps below and drawn differently in
                // setTimerVisible.
                if (this.tapPoints.size() > i) {
                    ((ValueHolder) this.tapPoints.get(i)).setTag(marks.size() - 1);
                }
                if (early) {
                    earlyCount++;
                } else if (late) {
                    lateCount++;
                }
            }
            // Pads with no-tap marks so every expected note gets a mark. When there are more
            // offsets than expected taps, the difference is negative and nothing is added.
            if (this.offsetList.size() != this.calibrationPartition.getExpectedTapCount()) {
                int missing = this.calibrationPartition.getExpectedTapCount() - this.offsetList.size();
                for (int i = 0; i < missing; i++) {
                    marks.add(new TapMark(R.drawable.no_tap, 0L));
                }
            }
            boolean startsBeforePartition = buildPartitionViews(this.calibrationPartition.getMeasures(), marks);
            // The denominator is the expected tap count, not the number of offsets seen. For
            // example, 6 good and 2 slightly late taps out of 8 give 7 / 8 * 100 = 87, and one
            // extra tap brings that to 82.
            int percent = (int) (score / expectedTaps * 100.0F);
            int extraTaps = 0;
            // An exception here leaves the score without the extra-tap penalty.
            try {
                for (int i = 0; i < this.tapPoints.size(); i++) {
                    if (((ValueHolder) this.tapPoints.get(i)).getTag() == -1) {
                        extraTaps++;
                    }
                }
                // each tap without a matching note costs 5 points
                percent -= extraTaps * 5;
                if (percent < 0) {
                    percent = 0;
                }
            } catch (Exception e) {
            }
            setTimerVisible(startsBeforePartition);
            // Selects the first result mark through its click listener; when there are no marks,
            // the exception is ignored.
            try {
                ((ImageView) this.tapViews.get(0)).performClick();
            } catch (Exception e) {
            }
            // Below 60 percent the recalibration counter is stored. A majority counter is raised
            // when at least accuracyThreshold of the offsets were early, or late; with 8 offsets
            // and 0.75 that takes 6. Taps graded good by the tolerance count as neither.
            if (percent < 60) {
                AppUtils.setIntPreference(this.activity, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION",
                        recalibrationCount);
                float earlyTaps = earlyCount;
                try {
                    // An empty offset list gives NaN here, which fails the comparison rather than
                    // throwing.
                    if (earlyTaps / this.offsetList.size() >= this.accuracyThreshold) {
                        AppUtils.setIntPreference(this.activity,
                                "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", earlyMajorityCount + 1);
                    }
                } catch (Exception e) {
                }
                float lateTaps = lateCount;
                try {
                    if (lateTaps / this.offsetList.size() >= this.accuracyThreshold) {
                        AppUtils.setIntPreference(this.activity,
                                "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD", lateMajorityCount + 1);
                    }
                } catch (Exception e) {
                }
            }
            // The list becomes empty but stays non-null, so a later call draws every expected note
            // as missed.
            this.offsetList = new ArrayList<>();
            new ArrayList<>();
            return percent;
        }
        return 0;
    }

    final boolean processBeatSilently() {
        return processBeat(false, false);
    }

    final void bindBarClickListener() {
        this.barLayout.setOnClickListener(this.barClickListener);
    }

    /**
     * The catches cover icons that have not been created yet.
     */
    private void hideListenButtons() {
        try {
            this.leftIcon.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        try {
            this.correctAnswerIcon.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    final void resetBars() {
        // Adds the button that plays back the written rhythm.
        final int width = this.partitionScrollView.getWidth();
        this.leftIcon = new ImageView(this.activity);
        this.leftIcon.setId(R.id.boutonListenWrittenRhyhtm);
        this.leftIcon.setImageResource(R.drawable.bouton_play2);
        int _height = this.partitionScrollView.getHeight();
        // The icon is square, with a side equal to the scroll view's height, placed at half its
        // width; alpha 150 is on the 0 to 255 scale.
        final RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(_height,
                _height);
        _params.leftMargin = width / 2;
        this.leftIcon.setLayoutParams(_params);
        this.leftIcon.setAlpha(150);
        this.leftIcon.setVisibility(View.VISIBLE);
        try {
            this.barLayout.addView(this.leftIcon);
        } catch (Exception e) {
        }
        AppUtils.playZoomAnimation1(this.activity, this.leftIcon);
    }

    private void showCorrectAnswerButton() {
        this.hintIcon.setVisibility(View.GONE);
        final int width = this.partitionScrollView.getWidth();
        this.correctAnswerIcon = new ImageView(this.activity);
        this.correctAnswerIcon.setId(R.id.boutonListenCorrectAnswer);
        this.correctAnswerIcon.setImageResource(R.drawable.bouton_play3);
        int _height = this.partitionScrollView.getHeight();
        final RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(_height,
                _height);
        _params.leftMargin = width / 2;
        this.correctAnswerIcon.setLayoutParams(_params);
        this.correctAnswerIcon.setAlpha(150);
        this.correctAnswerIcon.setVisibility(View.VISIBLE);
        try {
            this.answerLayout.addView(this.correctAnswerIcon);
        } catch (Exception e) {
        }
        AppUtils.playAnswerZoomAnimation(this.activity, this.correctAnswerIcon);
    }

    private void setTempoValue(int slot) {
        Partition savedRhythm = AppUtils.loadWrittenRhythms(this.activity, "KEY_SAVED_RHYTHM"
                + slot);
        // An empty slot leaves the track and partition unchanged.
        if (savedRhythm != null) {
            chooseSignature(savedRhythm.getTimeSignature());
            resetTrack();
            reload();
            this.calibrationPartition = savedRhythm;

            // Each note's layout is computed from the whole loaded measure list and its time
            // signature.
            for (int i = 0; i < this.calibrationPartition.getMeasures().size(); i++) {
                NoteElement element = (NoteElement) this.calibrationPartition.getMeasures().get(i);
                addNote(element, NoteNames.layoutFor(this.calibrationPartition.getMeasures(), this.calibrationPartition.getTimeSignature()));
            }
        }
    }

    private void showIntro(Activity activity) {
        this.activity.runOnUiThread(new PrepareTask(this));
    }

    private void bindTempoOption(RadioButton button, int itemId, Dialog dialog) {
        button.setOnCheckedChangeListener(new LoadRhythmListener(this, itemId, dialog));
    }

    final void scrollToBar(final ScrollView scrollView, Activity activity) {
        this.activity.runOnUiThread(new ScrollBackgroundTask(this, scrollView, activity));
    }

    private void updateScoreLabel() {
        int score = 0;

        // The score is shown only outside custom mode, exercise type 3 and auto play, and once
        // averageCount is at least 1 and averageScore is not negative. Otherwise the hint views
        // are hidden.
        if (!this.customMode
                && this.exerciseType != 3
                && !this.autoPlayFlag && this.averageCount >= 1 && !(this.averageScore < 0)) {
            String resultLabel = " " + this.activity.getString(R.string.score) + " ";
            String scorePrefix = " ";
            if (this.averageScore < 0) {
                score = 0;
            } else {
                score = (int) this.averageScore;
            }

            String resultValue = scorePrefix + score;

            if (!this.isTimed()) {
                resultValue = resultValue
                        + this.activity.getText(R.string.note_suffix_serie);
            } else {
                resultValue = resultValue + " "
                        + this.activity.getText(R.string.note_suffix_chrono);
            }

            resultValue = resultValue + " ";
            this.averageResultValueText.setText(resultValue);

            // A mastered lesson always uses the good-score colour, whatever the score.
            if (!this.lesson.isMastered())
                this.averageResultValueText.setTextColor(this.activity.getResources().getColor(
                        NoteNames.scoreColor(score, this.isTimed(), this.getDurationSeconds())));
            else
                this.averageResultValueText.setTextColor(this.activity.getResources().getColor(
                        R.color.bon_score));

            this.averageResultValueText.setTypeface(AppFonts.sansSerif);

            this.averageResultText.setText(resultLabel);
            this.averageResultText.setTypeface(AppFonts.sansSerif);
        } else {
            this.hideHintViews();
        }
    }

    private void resetCounters() {
        questionCounterText.setVisibility(View.INVISIBLE);
        questionCounterText.setText("");
    }

    private void updateCounterText() {

        if (!this.customMode && !autoPlayFlag && !this.isTimed()) {

            String exercise = this.activity.getString(R.string.compteur_question);
            exercise = exercise + " ";

            // Clamps the averageCount field itself, so the counter never shows more than countIn.
            if (this.averageCount > countIn)
                this.averageCount = countIn;

            String measures = String.valueOf(this.lesson.getBarCount(this.exerciseType));
            measures = measures + " " + this.activity.getString(R.string.bars);
            this.questionCounterText.setText(" " + exercise + " " + this.averageCount + "/" + countIn
                + " [" + measures + "] ");
        }

        if (this.isTimed()) {
            // In timed mode the lesson's total time is written only while the player is not
            // running.
            if (!player.isRunning())
                this.questionCounterText.setText(AppUtils.formatTime(
                        this.lesson.getTotalTime()));
            this.questionCounterText.setTypeface(Typeface.createFromAsset(activity.getAssets(),"DigitalRegular.ttf"));
            // getDimension returns pixels and setTextSize treats its value as sp, so dividing by
            // density converts it; for example, 36 px at density 3 gives 12.
            float _textSize = this.activity.getResources().getDimension(
                    R.dimen.moyen_bouton_menu_text)
                    / this.activity.getResources().getDisplayMetrics().density;
            this.questionCounterText.setTextSize(_textSize);
        } else {
            this.questionCounterText.setTypeface(AppFonts.sansSerif);
        }
    }

    private boolean isBarComplete(int barNumber) {
        // Copies the lesson's ternary flag and the current notes into calibrationPartition before
        // saving, under the same slot key that setTempoValue reads. Returns the save result.
        this.calibrationPartition.getTimeSignature().setTernary(this.lesson.getSignature().isTernary());
        this.calibrationPartition.setMeasures(this.noteList);
        return AppUtils.saveWrittenRhythms(this.activity, this.calibrationPartition,
                "KEY_SAVED_RHYTHM" + barNumber);
    }

    // Records the offset of the latest calibration tap and updates the average offset.
    private void registerCalibrationTap(int index) {
        // From the second tap on, auto advance is turned off.
        this.beatIndex++;
        if (this.beatIndex > 1) {
            this.autoAdvance = false;
        }

        if (this.logEnabled) {
            Log.d("LOG_RHYTHM_MASTER", "rythm: **********************************");
        }

        if (this.logEnabled) {
            Log.d("LOG_RHYTHM_MASTER", "rythm: **********************************");
        }

        if (this.logEnabled) {
            Log.d("LOG_RHYTHM_MASTER", "rythm: nouveau TAP");
        }

        long decalage = (Long) this.tapTimes.get(this.tapTimes.size() - 1) - this.startTime;

        if (this.logEnabled) {
            Log.d("LOG_RHYTHM_MASTER", "rythm: decalage = " + decalage);
        }

        // Taps before startTime or more than 960 after it are ignored entirely: no averaging and
        // no UI task.
        if (0 <= decalage && decalage <= 960) {
            this.calibrationLog.add(Long.valueOf(decalage));

            // The mean includes the new tap, is taken before filtering, and is truncated by
            // integer division.
            int moy = 0;
            for (int i = 0; i < this.calibrationLog.size(); i++)
                moy = (int) (moy + (Long) this.calibrationLog.get(i));
            if (this.calibrationLog.size() != 0)
                moy /= this.calibrationLog.size();
            else
                moy = 0;

            if (this.logEnabled) {
                Log.d("LOG_RHYTHM_MASTER", "rythm: tempsDesTapsFiltres=" + this.calibrationLog);
            }

            if (this.logEnabled) {
                Log.d("LOG_RHYTHM_MASTER", "rythm: moyenne dynamique=" + moy);
            }

            int TOLERANCE;
            // The tolerance widens from 80 to 120 once pendingToAdvancedFlag reaches 4.
            if (this.pendingToAdvancedFlag >= 4) {
                TOLERANCE = 120;
            } else {
                TOLERANCE = 80;
            }

            // This counts the values kept by the filter; they need not be consecutive taps.
            this.consecutiveGoodTaps = 0;
            // Keeps only values within moy ± TOLERANCE and drops the rest for good. For example,
            // 100, 110 and 300 give moy 170 and, at 80, the window 90 to 250, so 300 is dropped
            // and the count is 2.
            List _temp = new ArrayList();
            for (int i = 0; i < this.calibrationLog.size(); i++) {
                Long val = (Long) this.calibrationLog.get(i);
                if (val >= moy - TOLERANCE && val <= moy + TOLERANCE) {
                    this.consecutiveGoodTaps++;
                    _temp.add(val);
                }
            }
            this.calibrationLog = _temp;
            if (this.logEnabled)
                Log.d("LOG_RHYTHM_MASTER", "rythm: nombreBonsTapsPourCalibrage=" + this.consecutiveGoodTaps);

            // The stored average is the pre-filter mean, so it still includes values dropped in
            // this round.
            if (this.consecutiveGoodTaps >= calibrationRetryLimit) {
                this.averageTapError = moy;
            }

            this.activity.runOnUiThread(new StartPlaybackTask(this));

            // The kept list grows by at most one per accepted tap, so a count rising toward
            // compactSpacing always meets it exactly. Calibration then stops and the wider
            // tolerance is switched off.
            if (this.consecutiveGoodTaps == compactSpacing) {
                this.stopPlayback();
                this.pendingToAdvancedFlag = 0;
            }
        }
    }

    private void setTimerVisible(boolean partitionStartsAtFirstTap) {
        // Nothing is drawn when there are no tap points.
        if (this.tapPoints == null || this.tapPoints.size() == 0)
            return;

        // The vertical offset comes from the shared static firstMeasureIndex times 4.
        int _top = firstMeasureIndex * 4;
        int h = (int) this.activity.getResources().getDimension(R.dimen.height_for_partition);
        for (int i = 0; i < this.tapPoints.size(); i++) {
            ImageView _imageView = new ImageView(this.activity);
            if (((ValueHolder) this.tapPoints.get(i)).getTag() != -1)
                _imageView.setImageResource(R.drawable.point_tap_clap);
            else
                _imageView.setImageResource(R.drawable.point_tap_clap_en_trop);

            _imageView.setScaleType(ImageView.ScaleType.FIT_START);
            int valeur = ((ValueHolder) this.tapPoints.get(i)).getValue();

            boolean markAsContrast = false;
            // Only the first point gets the before-partition drawable, and only when
            // buildPartitionViews reported it.
            if (i == 0 && partitionStartsAtFirstTap)
                markAsContrast = true;

            if (markAsContrast) {
                _imageView.setImageResource(R.drawable.point_tap_clap_avant_partition);
            }

            Log.d("LOG_RHYTHM_MASTER", "Dessine vraiment TAP/CLAP : position x=" + valeur + "px");
            this.activity.runOnUiThread(new AddViewRunnable(this, _top, h, valeur, _imageView));
        }
    }

    final void setPaused(boolean loadMode) {
        final Dialog dialog = new Dialog(this.activity);
        dialog.setContentView(R.layout.choose_saved_rhythms_dialog);
        // loadMode picks the title and the listener type; slot numbers 1 to 10 are passed to the
        // listeners.
        if (loadMode) {
            dialog.setTitle(this.activity.getString(R.string.save_rhythm_load));
        } else {
            dialog.setTitle(this.activity.getString(R.string.save_rhythm_save));
        }

        dialog.setCancelable(true);

        final RadioButton button1 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_1);
        final RadioButton button2 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_2);
        final RadioButton button3 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_3);
        final RadioButton button4 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_4);
        final RadioButton button5 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_5);
        final RadioButton button6 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_6);
        final RadioButton button7 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_7);
        final RadioButton button8 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_8);
        final RadioButton button9 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_9);
        final RadioButton button10 = (RadioButton) dialog.findViewById(R.id.saved_rhythm_10);

        this.setButtonLabel(button1, 1);
        this.setButtonLabel(button2, 2);
        this.setButtonLabel(button3, 3);
        this.setButtonLabel(button4, 4);
        this.setButtonLabel(button5, 5);
        this.setButtonLabel(button6, 6);
        this.setButtonLabel(button7, 7);
        this.setButtonLabel(button8, 8);
        this.setButtonLabel(button9, 9);
        this.setButtonLabel(button10, 10);

        if (loadMode) {
            this.bindTempoOption(button1, 1, dialog);
            this.bindTempoOption(button2, 2, dialog);
            this.bindTempoOption(button3, 3, dialog);
            this.bindTempoOption(button4, 4, dialog);
            this.bindTempoOption(button5, 5, dialog);
            this.bindTempoOption(button6, 6, dialog);
            this.bindTempoOption(button7, 7, dialog);
            this.bindTempoOption(button8, 8, dialog);
            this.bindTempoOption(button9, 9, dialog);
            this.bindTempoOption(button10, 10, dialog);
        } else {
            this.bindRadioListener(button1, 1, dialog);
            this.bindRadioListener(button2, 2, dialog);
            this.bindRadioListener(button3, 3, dialog);
            this.bindRadioListener(button4, 4, dialog);
            this.bindRadioListener(button5, 5, dialog);
            this.bindRadioListener(button6, 6, dialog);
            this.bindRadioListener(button7, 7, dialog);
            this.bindRadioListener(button8, 8, dialog);
            this.bindRadioListener(button9, 9, dialog);
            this.bindRadioListener(button10, 10, dialog);
        }

        dialog.show();
    }
}
