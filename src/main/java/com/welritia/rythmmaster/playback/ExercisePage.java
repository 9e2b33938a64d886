package com.welritia.rythmmaster.playback;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.rythmmaster.MainActivity;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.HorizontalScrollViewNoFling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// This file is one part of the ExercisePage class: its constructors, its field declarations,
// and the methods that set up the layout and the lesson for an exercise.
// Members used here and declared in other parts:
//   private void alignTapButtons()
//   private void centerValidateButton()
//   private void placeValidateBelowCalibration()
//   private View findView(int id)
//   private void setTrackCounts(int first, int second)
//   private void showRightButton()
//   private void disableRightButton()
//   private void disablePauseButton()
//   private void hideRepeatLabel()
//   final void hideTimerLabel()
//   final void hideScoreLabel()
//   final void showPlayIcon()
//   final void hidePlayIcon()
//   private void markCalibrationShown()
//   private void hideHintViews()
//   private void updateTempoPanel()
//   private void refreshTempoButton()
//   private void hideBottomRow()
//   private void showBottomRowAlt()
//   private void hideBottomRowAlt()
//   private void hideTopIcon()
//   private void hideSideLayout()
//   private void showSideLayout()
//   final void hideListLayout()
//   private void showListLayout()
//   private void hideAnswerIcon()
//   final void showRingIcon()
//   private void hideRingIcon()
//   final void hideHintIcons()
//   final void hideLeftPair()
//   final void showDeleteButtons()
//   final void clearCounter()
//   final void startTimer()
//   private void resetViews()
//   private void resetCounters()
//   final void setButtonsClickable(boolean enabled)
//   private void clearNavListener(boolean enabled)
//   public void stopPlayback()
//   public Partition createDefaultScore()
//   public Partition generateScore()
//   public Partition loadScore()
//   protected boolean hasNextQuestion()
//   public void attachTouchListeners()
//   public void updateCursorCheckbox()
//   public void detachTouchListeners()
public class ExercisePage implements Serializable {

	private static int firstMeasureIndex;
	/**
	 * Static, so it is shared by every ExercisePage. setCompactMetrics lowers it from 8 to 4 for
	 * all instances. The first constructor leaves whatever value an earlier instance set.
	 */
	private static int calibrationRetryLimit = 8;
	/**
	 * Static like calibrationRetryLimit. setCompactMetrics lowers it from 10 to 5, and reload
	 * passes it to setTrackCounts for type 3.
	 */
	static int compactSpacing = 10;
	View peakVuMeter;
	View newSoundVuMeter;
	View vuMeterBackground;
	TextView newSoundVuMeterText;
	TextView amplificationValueText;
	TextView amplificationLabel;
	ImageView cursorLeft;
	ImageView cursorRight;
	RelativeLayout rootLayout;
	CheckBox manualLevelCheckBox;
	ImageView clearAllButton;
	ImageView deleteIcon;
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
	ImageView topIcon;
	ImageView nextQuestionButton;
	ImageView frameIcon;
	ImageView playButton;
	ImageView listenButton;
	ImageView leftIcon;
	ImageView answerStaff;
	ImageView endBarIcon;
	ImageView answerIcon;
	ImageView hintIconA;
	ImageView hintIconB;
	ImageView infoImage;
	ImageView calibrationIcon;
	ImageView calibrationCheckIcon;
	ImageView overlayIconB;
	ImageView overlayIconC;
	List barLines;
	ImageView customWriteSaveImage;
	ImageView customWriteLoadImage;
	ImageView tempoIcon;
	TextView tempoText;
	TextView swingTempoText;
	TextView instrumentLabel;
	LinearLayout tempoLayout;
	LinearLayout instrumentLayout;
	CheckBox autoCheckBox;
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
	TextView remainingReplaysListenText;
	TextView measuresToReplayText;
	TextView calibrationDoneText;
	private boolean calibrationRestartRequested;
	boolean forcedCalibration;
	AnimatorSet animatorSet1;
	AnimatorSet animatorSet2;
	AnimatorSet animatorSet3;
	Thread playbackThread;
	private long beatStartTime;
	CheckBox autoPlayCheckBox;
	RelativeLayout messageLayout;
	RelativeLayout barLayout;
	RelativeLayout beatLayout;
	RelativeLayout playButtonLayout;
	RelativeLayout.LayoutParams questionLayoutParams;
	RelativeLayout.LayoutParams answerLayoutParams;
	LinearLayout leftStaffLayout;
	LinearLayout listLayout;
	LinearLayout buttonsLayout;
	LinearLayout sideLayout;
	ScrollView partitionScrollView;
	ScrollView answerScroll;
	ScrollView lessonScroll;
	HorizontalScrollViewNoFling leftScroll;
	HorizontalScrollViewNoFling rightScroll;
	LinearLayout barLayout2;
	List answerList;
	List noteList;
	TextView questionCounterText;
	TextView averageResultText;
	TextView averageResultValueText;
	TextView counterText;
	TextView bottomLabel;
	TextView remainingReplaysText;
	private List offsetList;
	com.welritia.rythmmaster.notes.Partition calibrationPartition;
	private SoundPool effectSounds;
	private SoundPool clickSoundPool;
	private int clavesNote;
	private int hihatNote;
	private int pianoNote1;
	private int pianoNote2;
	private int pianoNote3;
	private int fluteNote1;
	private int fluteNote2;
	private int fluteNote3;
	private int mandolinNote1;
	private int mandolinNote2;
	private int mandolinNote3;
	private int guitarNote1;
	private int guitarNote2;
	private int guitarNote3;
	private int accentClickId;
	private int beatClickId;
	private int calibrationTapId;
	private int calibrationBeatId;
	Dialog dialog;
	Dialog resultDialog;
	Random random;
	int calibrationOverrideAmount;
	public com.welritia.rythmmaster.utils.VuMeter vuMeter;
	View calibrationTouchView;
	float tempoFactor = 0.75F;
	int beatDurationMs = 50;
	/**
	 * initState replaces this with the calibration time stored for calibrationMode.
	 */
	long lastEventTime = -110L;
	int beatIndex = 0;
	int consecutiveGoodTaps = 0;
	int averageTapError = 0;
	int pendingValue = 0;
	public int calibrationMode = 1;
	private boolean enabledFlag = true;
	public int beatCount = 4;
	long startTime = 0L;
	boolean calibrationReceiverRegistered = true;
	private boolean roundOver = false;
	private boolean disableChoiceFlag = false;
	public int exerciseType = 0;
	boolean autoPlayFlag = false;
	int questionIndex = 0;
	private boolean stopRequested = false;
	boolean finished = true;
	public com.welritia.rythmmaster.utils.VuMeterTimer cursorState = null;
	private List tapTimes = null;
	private List calibrationLog = null;
	private boolean paused = false;
	int hitCount2 = 0;
	int missCount2 = 0;
	boolean replaying = false;
	boolean autoStart = true;
	private Typeface lessonTypeface = null;
	private boolean practiceMode = false;
	boolean customModeFlag = false;
	boolean customMode = false;
	private boolean lessonFlag = false;
	private int averageCount = 1;
	/**
	 * Both constructors set this to 0, so the -1 initial value never survives construction.
	 */
	private float averageScore = -1.0F;
	private int hitThreshold = 0;
	boolean clickEnabled = true;
	boolean partitionRunning = false;
	private boolean showHints = true;
	private int countIn = 0;
	private boolean hasSubMode = false;
	private int durationSeconds = 0;
	private boolean finished2 = false;
	public boolean inProgress = false;
	int measureMode = 1;
	private int measureSize = 0;
	private int measureNumber = 0;
	private boolean allowContinueFlag = true;
	float maxDelta = 3.0F;
	boolean answered = false;
	protected boolean answerMode = false;
	View selectedNote = null;
	TextView infoText = null;
	ImageView pendingIcon = null;
	List tapViews = null;
	List tapPoints = null;
	private int tieWidth = 0;
	private CompoundButton.OnCheckedChangeListener onNoteCheckedListener = new NoteCheckedListener(this);
	private CompoundButton.OnCheckedChangeListener onMetronomeCheckedListener = new MetronomeCheckedListener(this);
	private CompoundButton.OnCheckedChangeListener animatedCheckListener = new AnimatedCheckListener(this);
	private View.OnClickListener confirmListener = new ConfirmClickListener(this);
	private View.OnClickListener timeSignatureListener = new TimeSignatureClickListener(this);
	private View.OnClickListener enableClickListener = new EnableClickListener(this);
	private View.OnClickListener disableClickListener = new DisableClickListener(this);
	private View.OnClickListener instrumentClickListener = new InstrumentClickListener(this);
	private View.OnClickListener repeatDialogListener = new RepeatDialogClickListener(this);
	int extraRepeats = 0;
	TextView titleText = null;
	Dialog infoDialog = null;
	SeekBar tempoSeek = null;
	private View.OnClickListener manualTempoClickListener = new ManualTempoClickListener(this);
	View.OnClickListener manualTempoValidateListener = new ManualTempoValidateListener(this);
	View.OnClickListener tempoResetListener = new TempoResetClickListener(this);
	SeekBar.OnSeekBarChangeListener tempoSeekListener = new TempoSeekListener(this);
	SeekBar.OnSeekBarChangeListener latencySeekListener = new LatencySeekListener(this);
	View.OnClickListener calibrationResetListener = new CalibrationResetClickListener(this);
	View.OnClickListener defaultCalibrationListener = new DefaultCalibrationClickListener(this);
	int pendingSteps = 0;
	TextView infoTitleText = null;
	Dialog settingsDialog = null;
	SeekBar latencySeek = null;
	private View.OnClickListener defaultClickListener = new DefaultClickListener(this);
	public View.OnTouchListener onPlayTouchListener = new PlayTouchListener(this);
	private View.OnTouchListener onScrollTouchListener = new ScrollTouchListener(this);
	boolean scrollLocked = false;
	private int doubleCrocheCount = 0;
	boolean doubleCrocheTied = false;
	private View.OnTouchListener onNoteTouchListener = new NoteTouchListener(this);
	private View.OnTouchListener onAnswerTouchListener = new AnswerAreaTouchListener(this);
	private View.OnClickListener clearClickListener = new ClearClickListener(this);
	private View.OnClickListener resetClickListener = new ResetClickListener(this);
	private View.OnClickListener playClickListener = new PlayClickListener(this);
	private View.OnTouchListener answerTouchListener = new AnswerTouchListener(this);
	private View.OnTouchListener optionTouchListener = new OptionTouchListener(this);
	private View.OnClickListener actionClickListener = new ActionClickListener(this);
	private View.OnClickListener startClickListener = new StartClickListener(this);
	private View.OnClickListener nextClickListener = new NextClickListener(this);
	private View.OnClickListener pauseClickListener = new PauseClickListener(this);
	private View.OnClickListener rightClickListener = new RightClickListener(this);
	private View.OnClickListener noteClickListener = new NoteClickListener(this);
	private View.OnClickListener restartClickListener = new RestartClickListener(this);
	private View.OnClickListener resumeClickListener = new ResumeClickListener(this);
	private View.OnClickListener rightResetListener = new RightResetClickListener(this);
	private List claveNotes = new ArrayList();
	private List hihatNotes = new ArrayList();
	private List guitarNotes = new ArrayList();
	private List pianoNotes = new ArrayList();
	private List fluteNotes = new ArrayList();
	private List mandolinNotes = new ArrayList();
	private Toast currentToast = null;
	private View.OnTouchListener tapTouchListener = new TapTouchListener(this);
	private CompoundButton.OnCheckedChangeListener onPracticeCheckedListener = new PracticeCheckedListener(this);
	boolean hearingMode = false;
	private int repeatCount = 0;
	int repeatTotal = 0;
	ImageView previewImage = null;
	ImageView anchorImage = null;
	private float previewScale = 0.0F;
	private View.OnTouchListener leftTouchListener = new LeftTouchListener(this);
	private View.OnTouchListener rightTouchListener = new RightTouchListener(this);
	public Activity activity;
	public NoteNames lesson;
	private int currentIndex;
	public GameSection exerciseState;

	/**
	 * Only type 8 gets a lesson here, and every other type leaves lesson null. calibrationMode is
	 * always -111, and the static spacing values are left as they are.
	 */
	public ExercisePage(Activity activity, int type, int subType) {
		this.activity = activity;
		exerciseType = type;

		averageCount = 1;
		averageScore = 0;

		if (type == 8) {
			lesson = MainActivity.createExerciseForKind(subType, activity);
		}

		calibrationMode = -111;

	}

	/**
	 * activity must be a MainActivity whenever a lesson branch below casts it.
	 */
	public ExercisePage(Activity activity, int type, GameSection section,
			int index, boolean custom, boolean customShared, boolean flagByType, int calibrationMode) {

		this.activity = activity;
		customModeFlag = custom;
		customMode = customShared;
		lessonFlag = flagByType;
		exerciseType = type;
		averageCount = 1;
		averageScore = 0;
		
		setCompactMetrics();

		currentIndex = index;
		exerciseState = section;

		// The lesson source is the first match. flagByType builds a custom exercise. Otherwise, a
		// type other than 3 without custom flags loads from the section. Otherwise, custom takes a
		// random exercise and customShared creates one. Type 3 with neither custom flag leaves
		// lesson null.
		if (flagByType) {
			lesson = ((MainActivity) activity).buildCustomExercise(activity);
		} else {
			if (type != 3 && !custom && !customShared) {
				lesson = ((MainActivity) activity).loadExercise(type, section.getCount(), section.getIndex(), index,
						activity);
			} else {
				if (custom) {
					lesson = ((MainActivity) activity).loadRandomExercise();
				} else if (customShared) {
					lesson = NoteNames.createCustom(activity);
				}
			}
		}

		// The calibrationMode parameter applies only to type 3, and it shadows the field, hence
		// this. Types 1 and 33 get mode 1, types 21 and 32 get mode 2, and all others get -111.
		if (type == 1 || type == 33) {
			this.calibrationMode = 1;
		} else if (type == 21 || type == 32) {
			this.calibrationMode = 2;
		} else if (type == 3) {
			this.calibrationMode = calibrationMode;
		} else {
			this.calibrationMode = -111;
		}

	}
	
	/**
	 * Writes the shared statics, so the change reaches every instance.
	 */
	private void setCompactMetrics() {
		
		calibrationRetryLimit = 4;
		compactSpacing = 5;
	}
	
	/**
	 * Assigns the same 4 and 5 as setCompactMetrics.
	 */
	private void resetCompactMetrics() {
		
		calibrationRetryLimit = 4;
		compactSpacing = 5;
	}

	/**
	 * Returns the page to the start of a question. Playback is stopped before the state flags are
	 * cleared. customMode takes precedence over autoPlayFlag, which takes precedence over
	 * exerciseType. calibrationPartition changes only in branches that assign it. In customMode,
	 * types other than 0, 1 and 21 keep the previous score, as do unlisted types in the last
	 * branch.
	 */
	final void reload() {
		stopPlayback();
		partitionRunning = false;
		clickEnabled = true;
		replaying = false;
		answerMode = false;
		hearingMode = false;
		refreshTempoButton();
		updateTempoPanel();

		measureMode = 1;

		hideBottomRowAlt();
		hideBottomRow();
		showSideLayout();
		
		resetViews();

		showPlayIcon();

		hideListLayout();

		hideRingIcon();

		clearNavListener(true);
		clearNavListener(false);

		hideLessonScroll();
		detachTouchListeners();
		updateCursorCheckbox();

		hideRepeatLabel();

		partitionScrollView.setVisibility(View.VISIBLE);
		beatLayout.setOnTouchListener(null);

		if (customMode) {
			updateHeaderIcons();
			hideScoreLabel();

			if (exerciseType == 1 || exerciseType == 21) {
				hideTopIcon();
				hideHintIcons();
				showListLayout();
				setButtonsClickable(true);
				hideTopIcon();
				showDeleteButtons();
				disablePauseButton();
				calibrationPartition = generateScore();
				refreshTempoButton();
			} else if (exerciseType == 0) {
				hideTopIcon();
				hideHintIcons();
				showListLayout();
				setButtonsClickable(true);

				showDeleteButtons();
				disablePauseButton();
				calibrationPartition = generateScore();
				refreshTempoButton();
			}

		} else if (autoPlayFlag) {

			if (hasNextQuestion()) {
				showRingIcon();
			}

			clearExerciseViews();
			resetTrack();
			clearCounter();
			attachTouchListeners();
			hideHintIcons();
			hideListLayout();
			hideTopIcon();
			hideLeftPair();
			hideTimerLabel();
			resetViews();
			disablePauseButton();
			hideHintViews();
			resetCounters();

			// lesson must be non-null here. Without lesson content a score is loaded. With
			// content, the lesson texts replace the side layout and play icon, and
			// calibrationPartition keeps its previous value.
			if (!lesson.hasLessonContent()) {
				showBottomRowAlt();
				calibrationPartition = loadScore();
				refreshTempoButton();
			} else {
				hideSideLayout();
				showLessonTexts();
				hideTopIcon();

				hidePlayIcon();
				hideRingIcon();
				refreshTempoButton();
			}
			bottomLabel.setVisibility(View.GONE);
		} else {

			// Types 33 and 32 also switch to hearing mode and swap the play icon for a disabled
			// right button. Types 1 and 21 only get the generated score.
			if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32) {

				hideHintIcons();
				hideListLayout();
				hideTopIcon();
				hideLeftPair();
				if (exerciseType == 33 || exerciseType == 32) {
					hideSideLayout();
					hearingMode = true;
					showRightButton();
					disableRightButton();
					hidePlayIcon();
					centerValidateButton();
				}
				calibrationPartition = generateScore();
				refreshTempoButton();

			} else if (lesson != null && lesson.shouldRegenerate()) {

				// Clears the previous selection's background so no choice looks selected after
				// regeneration.
				if (selectedNote != null) {
					selectedNote
							.setBackgroundResource(R.drawable.fond_bouton_note_not_selected);
				}

				hideAnswerIcon();
				hideHintIcons();
				hidePlayIcon();
				showListLayout();
				setButtonsClickable(true);
				hideTopIcon();
				hideLeftPair();
				lesson.regenerate();
				calibrationPartition = generateScore();
				Log.d("LOG_RHYTHM_MASTER", "partitionATrouver=" + calibrationPartition);
				refreshTempoButton();
				showSideLayout();
			} else if (exerciseType == 3) {

				// In calibration mode 2, reloading also starts the timer and shows rootLayout.
				if (calibrationMode == 2) {
					inProgress = true;
					rootLayout.setVisibility(View.VISIBLE);
					startTimer();

				}

				autoStart = true;
				// Ensures compactSpacing is 5 before setTrackCounts uses it, even for an instance
				// built by the first constructor.
				setCompactMetrics();
				hideListLayout();
				hideTopIcon();
				hideHintIcons();
				alignTapButtons();
				hideRingIcon();
				hideLeftPair();
				
				showPlayIcon();
				
				// INVISIBLE rather than GONE, so the score view keeps its space in the layout.
				partitionScrollView.setVisibility(View.INVISIBLE);
				markCalibrationShown();
				setTrackCounts(0, compactSpacing);
				placeValidateBelowCalibration();
				setTrackCounts(0, compactSpacing);
				calibrationPartition = createDefaultScore();
				// Any exception from the animation is ignored. The score is already created by
				// then.
				try {AppUtils.playZoomAnimation1(activity, playButtonLayout);} catch (Exception e) {}

			} else if (exerciseType == 0) {
				hideTopIcon();
				showListLayout();
				hideHintIcons();
				hideLeftPair();
				disablePauseButton();
				hideTimerLabel();

				calibrationPartition = generateScore();
				refreshTempoButton();
			}
		}
	}

	private void updateHeaderIcons() {

		// Any exception, such as a NullPointerException from an image view not yet assigned, is
		// ignored, and the icons keep their current visibility.
		try {
			if (customMode) {
				showHeaderIcons();
			} else {
				hideHeaderIcons();
			}
		} catch (Exception e) {

		}
	}

	private void hideHeaderIcons() {

		customWriteSaveImage.setVisibility(View.GONE);
		customWriteLoadImage.setVisibility(View.GONE);
	}

	final void showHeaderIcons() {
		customWriteSaveImage.setVisibility(View.VISIBLE);
		customWriteLoadImage.setVisibility(View.VISIBLE);
	}

	private void hideLessonScroll() {

		lessonScroll.setVisibility(View.GONE);
	}

	/**
	 * Shows at most three lesson texts and three images, and entries past the third are ignored.
	 * All six views are hidden first so nothing from an earlier lesson stays visible. lesson must
	 * be non-null, and image entries must be Integer drawable resource ids.
	 */
	private void showLessonTexts() {

		// Scrolls to the top so a new lesson starts at its first text.
		lessonScroll.scrollTo(0, 0);

		lessonScroll.setVisibility(View.VISIBLE);
		TextView lessonText1 = (TextView) findView(R.id.texteLecon1);
		TextView lessonText2 = (TextView) findView(R.id.texteLecon2);
		TextView lessonText3 = (TextView) findView(R.id.texteLecon3);
		ImageView lessonImage1 = (ImageView) findView(R.id.imageLecon1);
		ImageView lessonImage2 = (ImageView) findView(R.id.imageLecon2);
		ImageView lessonImage3 = (ImageView) findView(R.id.imageLecon3);

		lessonText1.setVisibility(View.GONE);
		lessonText2.setVisibility(View.GONE);
		lessonText3.setVisibility(View.GONE);

		lessonImage1.setVisibility(View.GONE);
		lessonImage2.setVisibility(View.GONE);
		lessonImage3.setVisibility(View.GONE);

		if (lesson.getLessonTexts() != null) {
			if (lesson.getLessonTexts().size() > 0) {
				lessonText1.setText((String) lesson.getLessonTexts().get(0));
				lessonText1.setTypeface(lessonTypeface);
				lessonText1.setVisibility(View.VISIBLE);
			}
			if (lesson.getLessonTexts().size() > 1) {
				lessonText2.setText((String) lesson.getLessonTexts().get(1));
				lessonText2.setTypeface(lessonTypeface);
				lessonText2.setVisibility(View.VISIBLE);
			}
			if (lesson.getLessonTexts().size() > 2) {
				lessonText3.setText((String) lesson.getLessonTexts().get(2));
				lessonText3.setTypeface(lessonTypeface);
				lessonText3.setVisibility(View.VISIBLE);
			}
		}

		if (lesson.getLessonImages() != null) {

			if (lesson.getLessonImages().size() > 0) {
				lessonImage1.setBackgroundResource((Integer) lesson.getLessonImages().get(0));
				lessonImage1.setVisibility(View.VISIBLE);
			}
			if (lesson.getLessonImages().size() > 1) {
				lessonImage2.setBackgroundResource((Integer) lesson.getLessonImages().get(1));
				lessonImage2.setVisibility(View.VISIBLE);
			}
			if (lesson.getLessonImages().size() > 2) {
				lessonImage3.setBackgroundResource((Integer) lesson.getLessonImages().get(2));
				lessonImage3.setVisibility(View.VISIBLE);
			}
		}
	}

	private void clearExerciseViews() {

		beatLayout.removeAllViews();

		resetViews();
	}

	/**
	 * noteList gets a fresh list and the running width returns to 0. barLines is left untouched.
	 */
	final void resetTrack() {
		hitCount2 = 0;

		barLayout.removeAllViews();

		resetViews();

		noteList = new ArrayList();

	}

	/**
	 * Removes the final note and its three views, then drops one bar line if the remaining notes
	 * fill fewer measures. Does nothing on an empty noteList. calibrationPartition must be set,
	 * and getMeasureBeats() times getBeatUnits() must be nonzero, or the division throws.
	 */
	final void removeLastNote() {
		if (noteList.size() > 0) {

			hitCount2 -= ((NoteDisplay) noteList.get(noteList.size() - 1))
					.totalWidth(firstMeasureIndex);

			barLayout
					.removeView(((NoteDisplay) noteList.get(noteList.size() - 1))
							.getImageView(activity));
			barLayout
					.removeView(((NoteDisplay) noteList.get(noteList.size() - 1)).getNoteImageView(activity));
			barLayout.removeView(((NoteDisplay) noteList.get(noteList.size() - 1))
					.getButtonImage());

			// Measures are counted before the note leaves the list, so the count can be compared
			// with the one taken afterwards.
			int units = 0;

			for (int i = 0; i < noteList.size(); i++) {
				units += ((NoteDisplay) noteList.get(i)).countUnits();
			}

			// number of measures the notes fill, counting a partial one
			int measures = 0;
			if (units > 0) {
				// Ceiling division. With 4 beats of 2 units, a measure holds 8 units, so 10 units
				// give 10 / 8 = 1, plus 1 for the remainder, making 2 measures. Exactly 8 units
				// give 1.
				measures = units
						/ (calibrationPartition.getMeasureBeats() * calibrationPartition.getBeatUnits());
				if ((units % (calibrationPartition.getMeasureBeats() * calibrationPartition
						.getBeatUnits()) != 0)) {
					measures++;
				}
			}

			// Checked before the remove below, because it reads the note being removed.
			if (doubleCrocheCount > 0
					&& ((NoteDisplay) noteList.get(noteList.size() - 1)).getNoteResId() == R.drawable.double_croche) {
				doubleCrocheCount--;
			}
			noteList.remove(noteList.size() - 1);
			units = 0;

			for (int i = 0; i < noteList.size(); i++) {
				units += ((NoteDisplay) noteList.get(i)).countUnits();
			}

			int measures2 = 0;
			if (units > 0) {
				measures2 = units
						/ (calibrationPartition.getMeasureBeats() * calibrationPartition.getBeatUnits());
				if ((units % (calibrationPartition.getMeasureBeats() * calibrationPartition
						.getBeatUnits()) != 0)) {
					measures2++;
				}
			}

			// A bar line goes only when the measure count dropped and some notes remain, e.g.
			// going from 9 units to 8 with 8-unit measures. When the count falls to 0, no bar line
			// is removed here and the width is reset below. An empty barLines makes get throw
			// before hitCount2 changes, and the exception is ignored.
			if (measures != measures2 && measures2 > 0) {
				try {
					barLayout.removeView((View) barLines.get(barLines.size() - 1));
					hitCount2 -= firstMeasureIndex;
					barLines.remove(barLines.size() - 1);
				} catch (Exception e) {
				}
			}

			if (measures2 == 0) {
				hitCount2 = 0;
			}
		}
	}

	/**
	 * Resets per-round state. In customMode the counts and an existing noteList survive, so
	 * written notes are kept, but barLines is always replaced.
	 */
	@SuppressLint("NewApi")
	private void initState() {

		if (!customMode) {
			hitCount2 = 0;
			missCount2 = 0;
		}

		// Below API 11 the animator sets stay null.
		if (Build.VERSION.SDK_INT >= 11) {
			animatorSet1 = new AnimatorSet();
			animatorSet2 = new AnimatorSet();
			animatorSet3 = new AnimatorSet();
		}

		if (customMode) {
			if (noteList == null) {
				noteList = new ArrayList();
			}
		} else {
			noteList = new ArrayList();
		}

		random = new Random();
		// tapTimes and calibrationLog exist only for types 1, 21, 33, 32 and 3. For other types
		// they stay null.
		if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33
				|| exerciseType == 32 || exerciseType == 3) {

			tapTimes = new ArrayList();
			calibrationLog = new ArrayList();
		}
		barLines = new ArrayList();

		// Replaces the -110 initial value with the time stored for the current calibrationMode, so
		// calibrationMode must be set before initState runs.
		lastEventTime = AppUtils.getCalibrationTime(activity,
				calibrationMode);

		answerMode = false;
		calibrationRestartRequested = false;
		roundOver = false;
		disableChoiceFlag = false;
	}

}
