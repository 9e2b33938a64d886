package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.HorizontalScrollViewNoFling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExercisePage  implements Serializable{


    /**
     * Values tested in this class are 0, 1, 21, 3, 32 and 33.
     */
    public int exerciseType = 0;
    private boolean disableChoiceFlag = false;
    public Activity activity;
    private boolean roundOver = false;
    View vuMeter;
    ImageView listenWrittenRhythmButton;
    ImageView listenCorrectAnswerButton;
    ImageView clearAllButton;
    ImageView deleteLastButton;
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
    ImageButton answerButton24;
    ImageButton answerButton25;
    ImageButton answerButton26;
    ImageButton answerButton27;
    ImageButton answerButton28;
    ImageButton answerButton29;
    ImageButton answerButton30;
    ImageButton answerButton31;
    ImageButton answerButton32;
    ImageButton answerButton33;
    ImageButton answerButton34;
    ImageButton answerButton35;
    ImageButton answerButton36;
    ImageButton answerButton37;
    ImageButton answerButton38;
    ImageButton answerButton39;
    ImageView validateButton;
    ImageView nextQuestionButton;
    ImageView nextQuestionLessonButton;
    ImageView playButton;
    ImageView listenButton;
    ImageView questionReadingCursor;
    ImageView answerReadingCursor;
    ImageView notFinishedImage;
    ImageView signatureImage;
    ImageView anchorImage = null;
    ImageView tapButton;
    ImageView tapButton2;
    ImageView infoImage;
    ImageView resetImage;
    ImageView settingsImage;
    ImageView customWriteSaveImage;
    ImageView customWriteLoadImage;
    ImageView reglageTempoImage;
    TextView reglageTempoText;
    TextView swingTempoText;
    TextView instrument;
    LinearLayout reglageTempo;
    LinearLayout layoutInstrument;
    CheckBox checkBoxRepeatCustomListenNWrite;
    CheckBox checkBoxCursorDuringRead;
    TextView texteReecoutesRestantesListen;
    TextView texteMesuresAReecouter;
    TextView texteCalibrationAlreadyDone;
    Thread workerThread;
    RelativeLayout relativeLayoutOfPartitionActivity, relativeLayoutBoutonPlay;
    RelativeLayout.LayoutParams layoutOfQuestionAnswer;
    RelativeLayout.LayoutParams layoutOfAnswerAnswer;
    LinearLayout signaturePartition;
    LinearLayout notesButtons, notesButtonsToAnimateOnStart;
    LinearLayout playValidateButton;
    ScrollView scrollView;
    ScrollView scrollViewBonneReponse;
    ScrollView scrollViewTexteImagesLecons;
    HorizontalScrollViewNoFling scrollablContent;
    HorizontalScrollViewNoFling scrollablContentBonneReponse;
    RelativeLayout content;
    RelativeLayout contentBonneReponse;
    LinearLayout linearLayoutViewBonneReponse;
    List barLines;
    TextView texteAverageResultExercice;
    TextView valeurAverageResultExercice;
    TextView textCompteurQuestions;
    TextView textThisIsTheCorrectAnswer;
    TextView texteReecoutesRestantes;
    TextView offscreenText;
    View vuMeterBackground;
    View peakVuMeter;
    View newSoundVuMeter;
    TextView newSoundVuMeterText;
    ImageView decreaseAmplification;
    ImageView increaseAmplification;
    TextView amplificationValueText;
    RelativeLayout vuMeterLayout;
    TextView amplificationLabel;
    CheckBox vuMeterAutoLevel;
    long lastEventTime = -110L;

    int beatIndex = 0;
    int consecutiveGoodTaps = 0;
    int averageTapError = 0;
    int pendingValue = 0;
    /**
     * Mode 2 combined with exercise type 3 enables the vu-meter views.
     */
    public int calibrationMode = 1;
    long startTime = 0L;
    boolean autoAdvance = true;
    private List tapTimes = null;
    boolean autoPlayFlag = false;
    boolean customMode = false;
    boolean customModeFlag = false;
    private boolean calibrationRestartRequested;
    private boolean allowContinueFlag = true;
    protected boolean answerMode = false;
    private static int marge;
    static int compactSpacing = 10;
    private Typeface lessonTypeface = null;
    List noteList;


    private void initViews() {
        // marge is static, so every instance shares it and the last initViews call wins. It must
        // be set before the reading cursors below, whose width is twice this value.
        ExercisePage.marge = (int) activity.getResources().getDimension(R.dimen.smallest_margin_between_notes_on_partition);

        // The vu-meter views are looked up only in calibration mode 2 of exercise type 3. In every
        // other case these fields stay null, so any code touching them must check the same
        // condition.
        if (calibrationMode == 2 && exerciseType == 3) {
            vuMeter = findView(R.id.vu_meter);
            peakVuMeter = findView(R.id.peak_vu_meter);
            newSoundVuMeter = findView(R.id.min_nouveau_son_vu_meter);
            vuMeterBackground = findView(R.id.fond_vu_meter);
            newSoundVuMeterText = (TextView) findView(R.id.texte_min_nouveau_son_vu_meter);
            decreaseAmplification = (ImageView) findView(R.id.decreaseAmplification);
            increaseAmplification = (ImageView) findView(R.id.increaseAmplification);
            vuMeterLayout = (RelativeLayout) findView(R.id.relativeLayoutVuMeter);
            amplificationValueText = (TextView) findView(R.id.texte_amplification_value);
            // Both fields point at the same TextView, so a change through either one shows in the
            // same place.
            amplificationLabel = amplificationValueText;
            vuMeterAutoLevel = (CheckBox) findView(R.id.vu_meter_auto_level);
        }
        listenWrittenRhythmButton = (ImageView) findView(R.id.boutonListenWrittenRhyhtm);
        listenCorrectAnswerButton = (ImageView) findView(R.id.boutonListenCorrectAnswer);
        playButton = (ImageView) findView(R.id.boutonPlay);
        listenButton = (ImageView) findView(R.id.boutonListen);
        clearAllButton = (ImageView) findView(R.id.clearAllButton);
        deleteLastButton = (ImageView) findView(R.id.deleteLastButton);
        validateButton = (ImageView) findView(R.id.validateButton);
        nextQuestionButton = (ImageView) findView(R.id.nextQuestion);
        nextQuestionLessonButton = (ImageView) findView(R.id.nextQuestionLeconTexteImage);
        tapButton = (ImageView) findView(R.id.tapButton);
        tapButton2 = (ImageView) findView(R.id.tapButton2);
        // Created in code rather than looked up, so it belongs to no parent until it is added
        // somewhere.
        notFinishedImage = new ImageView(activity);
        notFinishedImage.setImageResource(R.drawable.not_finished);
        signatureImage = (ImageView) findView(R.id.imageSignature);
        answerButton1 = (ImageButton) findView(R.id.boutonReponse1);
        answerButton2 = (ImageButton) findView(R.id.boutonReponse2);
        answerButton3 = (ImageButton) findView(R.id.boutonReponse3);
        answerButton4 = (ImageButton) findView(R.id.boutonReponse4);
        answerButton5 = (ImageButton) findView(R.id.boutonReponse5);
        answerButton6 = (ImageButton) findView(R.id.boutonReponse6);
        answerButton7 = (ImageButton) findView(R.id.boutonReponse7);
        answerButton8 = (ImageButton) findView(R.id.boutonReponse8);
        answerButton9 = (ImageButton) findView(R.id.boutonReponse9);
        answerButton10 = (ImageButton) findView(R.id.boutonReponse10);
        answerButton11 = (ImageButton) findView(R.id.boutonReponse11);
        answerButton12 = (ImageButton) findView(R.id.boutonReponse12);
        answerButton13 = (ImageButton) findView(R.id.boutonReponse13);
        answerButton14 = (ImageButton) findView(R.id.boutonReponse14);
        answerButton15 = (ImageButton) findView(R.id.boutonReponse15);
        answerButton16 = (ImageButton) findView(R.id.boutonReponse16);
        answerButton17 = (ImageButton) findView(R.id.boutonReponse17);
        answerButton18 = (ImageButton) findView(R.id.boutonReponse18);
        answerButton19 = (ImageButton) findView(R.id.boutonReponse19);
        answerButton20 = (ImageButton) findView(R.id.boutonReponse20);
        answerButton21 = (ImageButton) findView(R.id.boutonReponse21);
        answerButton22 = (ImageButton) findView(R.id.boutonReponse22);
        answerButton23 = (ImageButton) findView(R.id.boutonReponse23);
        answerButton24 = (ImageButton) findView(R.id.boutonReponse24);
        answerButton25 = (ImageButton) findView(R.id.boutonReponse25);
        answerButton26 = (ImageButton) findView(R.id.boutonReponse26);
        answerButton27 = (ImageButton) findView(R.id.boutonReponse27);
        answerButton28 = (ImageButton) findView(R.id.boutonReponse28);
        answerButton29 = (ImageButton) findView(R.id.boutonReponse29);
        answerButton30 = (ImageButton) findView(R.id.boutonReponse30);
        answerButton31 = (ImageButton) findView(R.id.boutonReponse31);
        answerButton32 = (ImageButton) findView(R.id.boutonReponse32);
        answerButton33 = (ImageButton) findView(R.id.boutonReponse33);
        answerButton34 = (ImageButton) findView(R.id.boutonReponse34);
        answerButton35 = (ImageButton) findView(R.id.boutonReponse35);
        answerButton36 = (ImageButton) findView(R.id.boutonReponse36);
        answerButton37 = (ImageButton) findView(R.id.boutonReponse37);
        answerButton38 = (ImageButton) findView(R.id.boutonReponse38);
        answerButton39 = (ImageButton) findView(R.id.boutonReponse39);
        relativeLayoutOfPartitionActivity = (RelativeLayout) findView(R.id.relativeLayoutOfPartitionActivity);
        scrollViewTexteImagesLecons = (ScrollView) findView(R.id.scrollViewTexteImagesLecons);
        scrollView = (ScrollView) findView(R.id.scrollView);
        scrollViewBonneReponse = (ScrollView) findView(R.id.scrollViewBonneReponse);
        scrollablContent = (HorizontalScrollViewNoFling) findView(R.id.scrollablContent);
        scrollablContentBonneReponse = (HorizontalScrollViewNoFling) findView(R.id.scrollablContentBonneReponse);
        content = (RelativeLayout) findView(R.id.content);
        contentBonneReponse = (RelativeLayout) findView(R.id.contentBonneReponse);
        relativeLayoutBoutonPlay = (RelativeLayout) findView(R.id.relativeLayoutBoutonPlay);
        signaturePartition = (LinearLayout) findView(R.id.signaturePartition);
        notesButtons = (LinearLayout) findView(R.id.notesButtons);
        notesButtonsToAnimateOnStart = (LinearLayout) findView(R.id.notesButtonsToAnimateOnStart);
        playValidateButton = (LinearLayout) findView(R.id.playValidateButton);
        linearLayoutViewBonneReponse = (LinearLayout) findView(R.id.linearLayoutViewBonneReponse);
        texteAverageResultExercice = (TextView) findView(R.id.texteAverageResultExercice);
        valeurAverageResultExercice = (TextView) findView(R.id.valeurAverageResultExercice);
        textCompteurQuestions = (TextView) findView(R.id.textCompteurQuestions);
        textThisIsTheCorrectAnswer = (TextView) findView(R.id.textThisIsTheCorrectAnswer);
        texteReecoutesRestantes = (TextView) findView(R.id.texteReecoutesRestantes);
        texteReecoutesRestantesListen = (TextView) findView(R.id.texteReecoutesRestantesListen);
        texteMesuresAReecouter = (TextView) findView(R.id.texteMesuresAReecouter);
        texteCalibrationAlreadyDone = (TextView) findView(R.id.texteCalibrationAlreadyDone);
        // Also created detached from any layout.
        offscreenText = new TextView(activity);
        infoImage = (ImageView) findView(R.id.imageInfo);
        resetImage = (ImageView) findView(R.id.imageReset);
        customWriteSaveImage = (ImageView) findView(R.id.customWriteSave);
        customWriteLoadImage = (ImageView) findView(R.id.customWriteLoad);
        reglageTempoImage = (ImageView) findView(R.id.reglageTempoImage);
        reglageTempoText = (TextView) findView(R.id.reglageTempoText);
        swingTempoText = (TextView) findView(R.id.swingTempoText);
        reglageTempo = (LinearLayout) findView(R.id.reglageTempo);
        layoutInstrument = (LinearLayout) findView(R.id.layoutInstrument);
        instrument = (TextView) findView(R.id.instrument);
        // lessonTypeface starts null and is not assigned in this class, so this uses whatever
        // value it holds at this point.
        swingTempoText.setTypeface(lessonTypeface);
        settingsImage = (ImageView) findView(R.id.settings);
        // Settings shows when the resource flag equals 1 or either custom flag is set.
        if (1 == activity.getResources().getInteger(R.integer.affiche_settings_sur_partition) || customModeFlag || customMode) {
            settingsImage.setVisibility(View.VISIBLE);
        } else{
            settingsImage.setVisibility(View.GONE);
        }
        checkBoxRepeatCustomListenNWrite = (CheckBox) findView(R.id.checkBoxRepeatCustomListenNWrite);
        checkBoxRepeatCustomListenNWrite.setTypeface(AppFonts.sansSerif);
        // The repeat checkbox appears only for custom mode with exercise type 0. Both branches
        // uncheck it, so every init starts it unchecked.
        if (customMode && exerciseType == 0) {
            checkBoxRepeatCustomListenNWrite.setVisibility(View.VISIBLE);
            checkBoxRepeatCustomListenNWrite.setChecked(false);
        } else{
            checkBoxRepeatCustomListenNWrite.setVisibility(View.GONE);
            checkBoxRepeatCustomListenNWrite.setChecked(false);
        }
        checkBoxCursorDuringRead = (CheckBox) findView(R.id.checkBoxCursorDuringRead);
        checkBoxCursorDuringRead.setTypeface(AppFonts.sansSerif);

        int heightOfPartition = (int) activity.getResources().getDimension(R.dimen.height_for_partition);

        // Hidden overlays marking the part of the question and answer scores being read
        layoutOfQuestionAnswer = new RelativeLayout.LayoutParams(ExercisePage.marge * 2, heightOfPartition);
        questionReadingCursor = new ImageView(activity);
        questionReadingCursor.setImageResource(R.drawable.fond_partition_en_lecture);
        questionReadingCursor.setBackgroundResource(android.R.color.transparent);
        // setAlpha(int) takes 0 to 255, so 200 leaves the cursor about 78% opaque (200 / 255).
        questionReadingCursor.setAlpha(200);
        questionReadingCursor.setVisibility(View.GONE);
        questionReadingCursor.setLayoutParams(layoutOfQuestionAnswer);
        // The answer cursor gets its own LayoutParams so it can be moved and sized independently
        // of the question cursor. Neither cursor is added to a parent here.
        layoutOfAnswerAnswer = new RelativeLayout.LayoutParams(ExercisePage.marge * 2, heightOfPartition);
        answerReadingCursor = new ImageView(activity);
        answerReadingCursor.setImageResource(R.drawable.fond_partition_en_lecture);
        answerReadingCursor.setBackgroundResource(android.R.color.transparent);
        answerReadingCursor.setAlpha(200);
        answerReadingCursor.setVisibility(View.GONE);
        answerReadingCursor.setLayoutParams(layoutOfAnswerAnswer);


    }

    /**
     * Starts a round for the current exerciseType. Type 0 runs the prepare runnable, and types 1,
     * 21, 3, 32 and 33 run the prepare-record runnable. Any other type only gets the volume hint
     * and the playback stop or pause.
     */
    final void startExercise() {
        incrementVolumeHint(activity, exerciseType);
        // Type 3 pauses through onPause instead of stopPlayback.
        if (exerciseType != 3) {
            stopPlayback();
        } else {
            onPause();
        }

        if (customMode && exerciseType != 0) {
            hideHeaderIcons();
        }

        // Auto-play starts the restart runnable and returns early, so none of the per-type setup
        // below runs for it.
        if (autoPlayFlag) {
            resetScrolls();
            onRoundEnd(false);
            workerThread = new Thread(new RestartRunnable(this));
            // Priority 10 is Thread.MAX_PRIORITY, the highest value Thread.setPriority accepts.
            workerThread.setPriority(10);
            workerThread.start();
            return;
        }
        if (exerciseType == 0) {
            setButtonsClickable(true);
            // This only ever clears allowContinueFlag; nothing in this method sets it back to
            // true.
            if (disableChoiceFlag) {
                allowContinueFlag = false;
            }
            // The flag is saved before the dialog is shown, so the bonus dialog appears at most
            // once. It is offered only after a round is over.
            if (!AppUtils.hasClickedRepeatBonusInGame(activity) && roundOver) {
                AppUtils.saveRepeatBonusClickedFlag(activity, true);
                AppUtils.showSectionBonusDialog(activity, true, false, false);
            }
            if (!answerMode) {
                onRoundEnd(true);
            } else {
                resetScrolls();
            }
            // In custom mode a null or empty note list ends the start quietly, with no worker
            // thread and no message. Outside custom mode the note list is not checked here.
            if (!customMode || (noteList != null && noteList.size() != 0)) {
                // Custom mode may start only if the custom mode product is purchased or the free
                // write counter is above zero. The false argument selects the write-and-listen
                // counter; the record branch passes true.
                if (!customMode || PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom") || AppUtils.getCustomWriteCounter(activity, false) > 0) {
                    workerThread = new Thread(new PrepareRunnable(this));
                    workerThread.setPriority(10);
                    workerThread.start();
                } else {
                    AppUtils.showCustomWriteBlockedMessage(activity, activity.getString(R.string.kind_of_game_write_and_listen));
                    return;
                }
            } else {
                return;
            }
        } else if (exerciseType == 1 || exerciseType == 21 || exerciseType == 3 || exerciseType == 32 || exerciseType == 33) {
            // Calibration restarts from beat zero with no good taps and no pending restart. The
            // panels are not revealed in calibration mode 2.
            if (exerciseType == 3) {
                if (calibrationMode != 2) {
                    revealPanels(200L);
                }
                updateRestartIcon();
                consecutiveGoodTaps = 0;
                beatIndex = 0;
                calibrationRestartRequested = false;
                // compactSpacing is passed as the second track count, which is 10 unless changed
                // elsewhere.
                setTrackCounts(0, ExercisePage.compactSpacing);
                autoAdvance = true;
            } else {
                resetScrolls();
            }
            // The tap list is replaced before the purchase gate below, so a blocked start still
            // discards taps from the previous round.
            tapTimes = new ArrayList();
            if (!customMode || (noteList != null && noteList.size() != 0)) {
                if (!customMode || PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom") || AppUtils.getCustomWriteCounter(activity, true) > 0) {
                    workerThread = new Thread(new PrepareRecordRunnable(this));
                    workerThread.setPriority(10);
                    workerThread.start();
                } else {
                    AppUtils.showCustomWriteBlockedMessage(activity, activity.getString(R.string.kind_of_game_write_and_tap));
                    return;
                }
            } else {
                return;
            }
        }

    }

    /**
     * addRule with anchor 0 clears ALIGN_TOP, so ABOVE alone positions both tap buttons.
     */
    private void alignTapButtons() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tapButton.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.imageInfo);
        params.addRule(RelativeLayout.ALIGN_TOP, 0);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tapButton2.getLayoutParams();
        params2.addRule(RelativeLayout.ABOVE, R.id.imageInfo);
        params2.addRule(RelativeLayout.ALIGN_TOP, 0);
    }

    /**
     * Centers the play and validate row in its parent.
     */
    private void centerValidateButton() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playValidateButton.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * These helpers change the existing LayoutParams in place without calling setLayoutParams or
     * requestLayout, so the new position shows on the next layout pass. Calling addRule with the
     * same verb replaces the earlier anchor.
     */
    private void placeValidateBelowAnswers() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playValidateButton.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.linearLayoutViewBonneReponse);
    }

    private void placeValidateBelowNotes() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playValidateButton.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.notesButtons);
    }

    /**
     * Precondition: anchorImage starts out null and is never assigned in this class, so it must be
     * set to a view before this is called. This adds both ABOVE and BELOW rules, so the button
     * sits between the anchor and the calibration text.
     */
    private void placeValidateAboveCalibration() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playValidateButton.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.texteCalibrationAlreadyDone);
        params.addRule(RelativeLayout.BELOW, anchorImage.getId());
    }

    /**
     * Looks up the id in the activity's current content view. The casts in initViews assume that
     * layout declares each id with the matching view type.
     */
    private View findView(int id) {
        return activity.findViewById(id);
    }

    /**
     * The dialog, exercise and validate-all flag are handed to the listener together with this
     * page.
     */
    private CompoundButton.OnCheckedChangeListener createChoiceListener(final Dialog dialog, final Exercise exercise, final boolean shouldValidateAll) {
        return new ChoiceCheckedListener(this, shouldValidateAll, exercise, dialog);
    }
}
