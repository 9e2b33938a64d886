package com.welritia.rythmmaster.playback;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.MainActivity;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.notes.Note;
import com.welritia.rythmmaster.notes.OffsetNote;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.notes.RhythmSheet;
import com.welritia.rythmmaster.notes.TimeSignature;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ChronoTimer;
import com.welritia.rythmmaster.utils.HorizontalScrollViewNoFling;
import com.welritia.rythmmaster.utils.ImageViewsHolder;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.ScrollStep;
import com.welritia.rythmmaster.utils.TapResult;
import com.welritia.rythmmaster.utils.ValueHolder;
import com.welritia.rythmmaster.utils.VuMeterTimer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Drives playback, count-in, cursor scrolling and tap or clap calibration for one exercise screen.
 * The playback loop blocks its thread and posts UI work through activity.runOnUiThread.
 * Holds one exercise screen's views and state. It grades taps, runs tap calibration and reads or
 * writes the saved rhythm slots.
 * Drives one exercise screen: it binds listeners to the answer buttons and controls, loads the
 * note and metronome sounds, owns the countdown timer and counts repeats within a round.
 * Holds one exercise page: it builds a random or stored score, fills the answer buttons and
 * prepares the sound sequences for each instrument.
 */
public class ExercisePage implements Serializable {


	/**
	 * This is static and shared by all instances. Here it sets the bar line width and the scale
	 * for note widths and ties.
	 * Static, so one value is shared by every page instance.
	 * These static fields are shared by every instance. requiredGoodTaps is the kept-tap
	 * count needed before averageTapError is set; compactSpacing is the kept-tap count that ends
	 * calibration.
	 * The width unit used to scale note positions.
	 */
	private static int widthUnit;
	/**
	 * Static, so it is shared by every ExercisePage. setCompactMetrics lowers it from 8 to 4 for
	 * all instances. The first constructor leaves whatever value an earlier instance set.
	 * Kept taps needed for a calibration to succeed.
	 */
	private static int requiredGoodTaps = 8;
	/**
	 * Static like requiredGoodTaps. setCompactMetrics lowers it from 10 to 5, and reload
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
	ImageView endBarIcon;
	ImageView answerIcon;
	ImageView hintIconA;
	ImageView hintIconB;
	ImageView infoImage;
	ImageView calibrationIcon;
	ImageView calibrationCheckIcon;
	ImageView overlayIconB;
	ImageView overlayIconC;
	/**
	 * Bar-line views that layoutNoteInRow adds to the first lane when it counts units from
	 * noteList (lanceMesure 0). removeLastNote pops the last one when it deletes a note that had
	 * opened a measure. initState replaces the list.
	 */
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
	/** The answer buttons. */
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
	/**
	 * Set by onPause and cleared by startExercise for type 3. When it is set after an interrupted
	 * calibration playback, playPartition returns early instead of grading the taps.
	 */
	private boolean calibrationRestartRequested;
	/**
	 * When a calibration fails while this is set, playPartition still adds it to the
	 * successful-calibration count and tracks it as a forced calibration.
	 */
	boolean forcedCalibration;
	AnimatorSet cursorAnimations;
	AnimatorSet leftSet;
	AnimatorSet rightSet;
	/**
	 * Thread that runs the current playback runnable. stopPlayback does nothing while it is null,
	 * so a page that has never started playing has nothing to stop.
	 */
	Thread playbackThread;
	/**
	 * Uptime in ms of the first beat after the count-in, or 0 until then. Tap times are rebased on
	 * it after playback, and the calibration watchdog measures its ten-second no-tap limit from
	 * it.
	 */
	private long beatStartTime;
	CheckBox autoPlayCheckBox;
	/** The Message layout. */
	RelativeLayout messageLayout;
	RelativeLayout barLayout;
	/** The beat layout. */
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
	/** The right scroll. */
	HorizontalScrollViewNoFling rightScroll;
	/** The layout linear row bar. */
	LinearLayout barLayout2;
	/** The answer list. */
	List<NoteDisplay> answerList;
	/**
	 * Notes shown on the first lane, in order. addNote and removeLastNote sum their countUnits to
	 * know how full the current measure is, and processBeat hands the list to
	 * calibrationPartition.evaluate for grading.
	 */
	List<NoteDisplay> noteList;
	TextView questionCounterText;
	/** The average result text. */
	TextView averageResultText;
	TextView averageResultValueText;
	/** The counter text. */
	TextView counterText;
	TextView bottomLabel;
	/** The remaining replays text. */
	TextView remainingReplaysText;
	/**
	 * Per-note deviation in ms that the end of playPartition builds for the tap types: tap time
	 * minus note offset plus the stored calibration time. Long.MAX_VALUE marks a note with no
	 * matching tap. Long.MIN_VALUE + 1 marks a note whose entry was given up when taps were
	 * realigned at a measure start, and computeScore skips those entries.
	 */
	private List offsetList;
	/** The partition. */
	com.welritia.rythmmaster.notes.Partition calibrationPartition;
	private SoundPool effectSounds;
	private SoundPool clickSoundPool;
	/**
	 * SoundPool sample ids returned by loadSounds. generateNoteSequence copies them into the
	 * per-instrument lists, so they must be loaded before a score is generated.
	 */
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
	/**
	 * Click sample ids in clickSoundPool: the accent for the first beat of a measure, the plain
	 * beat click, and the two calibration clicks played on and between the counted beats.
	 */
	private int accentClickId;
	private int beatClickId;
	private int calibrationTapId;
	private int calibrationBeatId;
	/** The dialog. */
	Dialog dialog;
	Dialog resultDialog;
	Random random;
	int calibrationOverrideAmount;
    View vuMeter;
	View calibrationTouchView;
	float tempoFactor = 0.75F;
	/** The beat duration time in ms. */
	int beatDurationMs = 50;
	/**
	 * initState replaces this with the calibration time stored for calibrationMode.
	 * The calibration time in ms.
	 */
	long calibrationTime = -110L;
	/** The beat index. */
	int beatIndex = 0;
	/**
	 * Number of calibrationLog entries that survived the last filtering pass. It is compared with
	 * requiredGoodTaps to decide success and with compactSpacing to end calibration early.
	 */
	int keptTapCount = 0;
	/** The average tap error. */
	int averageTapError = 0;
	/**
	 * Consecutive failed calibrations. At 4 the filter tolerance widens from 80 to 120 ms and
	 * resetCompactMetrics runs. A success, or an early end in registerCalibrationTap, sets it back
	 * to 0.
	 */
	int failedCalibrationsInARow = 0;
	/**
	 * Mode 2 combined with exercise type 3 enables the vu-meter views.
	 * 1 selects tap calibration and 2 clap calibration, as the tracking categories show.
	 */
    //Mode: 1 => tapping, 2 => clapping
	public int calibrationMode = 1;
	private boolean enabledFlag = true;
	// Nombre de temps dans la mesure
	public int beatCount = 4;
	/**
	 * Uptime of the latest calibration tap click. registerCalibrationTap measures each tap's delay
	 * from it.
	 */
	long startTime = 0L;
	boolean calibrationReceiverRegistered = true;
	/**
	 * Set by onRoundEnd once a counted round ends. startExercise shows the replay-bonus hint only
	 * after that. initState clears it.
	 */
	private boolean roundOver = false;
	/**
	 * Set by onRoundEnd. A later startExercise for types 0 and 8 then clears allowContinueFlag, so
	 * a replayed question cannot extend perfectWriteStreak. initState clears it.
	 */
	private boolean disableChoiceFlag = false;
    /**
     * Values tested are 0, 1, 21, 3, 32, 33, 4 and 8.
     */
	// Type d'exercice choisi par l'utilisateur
	/** The exercise type. */
	public int exerciseType = 0;
	/**
	 * Lesson-driven auto play, chosen in start for type 4 or for a lesson play mode of 2. It
	 * forces the count-in, cursor and lesson tempo in playPartition, and sends reload,
	 * startExercise and finishRound down their auto branches.
	 */
	boolean autoPlayFlag = false;
	int questionIndex = 0;
	/**
	 * Polled by every playPartition loop. stopPlayback sets it and playPartition clears it at its
	 * start.
	 */
	private boolean stopRequested = false;
	/**
	 * False while playPartition runs a score. onScrollTouch syncs the two scroll views only while
	 * it is true.
	 */
	boolean finished = true;
	public com.welritia.rythmmaster.utils.VuMeterTimer cursorState = null;
	// Temps des taps de l'utilisateur
	private List tapTimes = null;
	/**
	 * Calibration tap delays in ms that passed the 0 to 960 ms window and the latest tolerance
	 * filter. playPartition reports the list in its calibration tracking.
	 */
	private List calibrationLog = null;
	/** The paused. */
	private boolean paused = false;
	// horizontal drawing positions on the two note lines
	int firstLaneOffset = 0;
	/** Current horizontal offset while laying out the partition. */
	int secondLaneOffset = 0;
	/**
	 * Set once listen-and-write has played the score, or when looping. A replay outside answer
	 * mode may then skip the count-in through the bypass preference.
	 */
	boolean replaying = false;
	boolean autoStart = true;
	private Typeface lessonTypeface = null;
	/**
	 * processBeat sets it true once the question series is complete, and onComplete sets it from
	 * its argument. When it is true, finishRound stops and shows the end dialog instead of loading
	 * a new question.
	 */
	private boolean practiceMode = false;
	boolean customModeFlag = false;
	// Mode constructeur d'exercices
	/** The custom mode. */
	boolean customMode = false;
	private boolean lessonFlag = false;
	/**
	 * Number of the current question, starting at 1. The running average in showScoreDetails
	 * weights the previous average by averageCount - 1.
	 */
	private int averageCount = 1;
	/**
	 * Both constructors set this to 0, so the -1 initial value never survives construction.
	 * -1 marks that no score has been recorded yet.
	 */
	private float averageScore = -1.0F;
	private int hitThreshold = 0;
	boolean clickEnabled = true;
	/**
	 * playPartition sets it and reload clears it.
	 */
	boolean partitionRunning = false;
	/**
	 * processBeat and finishRound read it to choose between a fixed-length series and a timed run.
	 * generateScore and loadScore copy it from the lesson.
	 */
	private boolean questionSeries = true;
	/**
	 * Number of questions in the series, copied from the lesson. processBeat switches practice
	 * mode on once averageCount reaches it.
	 */
	private int questionCount = 0;
	private boolean chrono = false;
	private int durationSeconds = 0;
	private boolean finished2 = false;
	public boolean inProgress = false;
	/**
	 * Which part playPartition plays in listen-and-write (type 0): 1 plays the whole score, 2 only
	 * the beats of the first two measures, 3 the third measure to the end. reload and processBeat
	 * set it back to 1.
	 */
	int measureMode = 1;
	private int measureSize = 0;
	private int measureNumber = 0;
	private boolean allowContinueFlag = true;
	float amplification = 3.0F;
	/**
	 * When set, playPartition replays the score without count-in until stopRequested.
	 * bindListeners forces it off for unpaid custom type 0.
	 */
	boolean loopEnabled = false;
	/**
	 * True while the answer is shown after grading. processBeat sets it. In playPartition it turns
	 * note sounds on for the tap types and selects the answer-side cursor.
	 */
	protected boolean answerMode = false;
	View selectedNote = null;
	TextView feedbackView = null;
	ImageView selectedView = null;
	/** The tap views. */
	List<ImageView> tapViews = null;
	/**
	 * ValueHolder points, one per recorded tap, with x positions in pixels computed after
	 * playback. computeScore tags each with its mark index, and drawTapPoints draws them.
	 */
	List tapPoints = null;
	/**
	 * Width of the tie arc for the next first-tied note. It is taken from the last note of the
	 * previous last-tied group, so the arc reaches back over that note.
	 */
	private int tieWidth = 0;
	/**
	 * Each listener object is built once with this page. Several listener classes have two
	 * instances in separate fields, for example ConfirmListener in confirmListener and in
	 * onRetryClickListener.
	 */
	private CompoundButton.OnCheckedChangeListener onNoteCheckedListener = new AutoTempoToggleListener(this);
	private CompoundButton.OnCheckedChangeListener onMetronomeCheckedListener = new CursorReadTapCheckListener(this);
	private CompoundButton.OnCheckedChangeListener animatedCheckListener = new AnimatedCheckListener(this);
	private View.OnClickListener confirmListener = new ConfirmListener(this);
	private View.OnClickListener timeSignatureListener = new TimeSignatureClickListener(this);
	private View.OnClickListener enableClickListener = new EnableClickListener(this);
	private View.OnClickListener disableClickListener = new DisableClickListener(this);
	private View.OnClickListener instrumentClickListener = new InstrumentDialogClickListener(this);
	private View.OnClickListener repeatDialogListener = new RepeatDialogClickListener(this);
	int manualTempoValue = 0;
	TextView manualTempoText = null;
	Dialog manualTempoDialog = null;
	SeekBar manualTempoSeekBar = null;
	private View.OnClickListener manualTempoClickListener = new ManualTempoClickListener(this);
	View.OnClickListener manualTempoValidateListener = new ManualTempoValidateListener(this);
	View.OnClickListener tempoResetListener = new TempoResetListener(this);
	SeekBar.OnSeekBarChangeListener tempoSeekListener = new TempoSeekBarListener(this);
	SeekBar.OnSeekBarChangeListener latencySeekListener = new LatencySeekBarListener(this);
	View.OnClickListener calibrationResetListener = new CalibrationResetListener(this);
	View.OnClickListener defaultCalibrationListener = new DefaultCalibrationListener(this);
	int calibrationOffset = 0;
	TextView currentValueText = null;
	Dialog manualCalibrationDialog = null;
	SeekBar manualCalibrationSeekBar = null;
	private View.OnClickListener defaultClickListener = new ManualCalibrationOpenListener(this);
	public View.OnTouchListener onPlayTouchListener = new TouchReleaseListener(this);
	private View.OnTouchListener onScrollTouchListener = new NoteButtonDisabledListener(this);
	boolean scrollLocked = false;
	/**
	 * Length of the current run of double croches written through addNote, counted from a beat
	 * start. The fourth one turns the run into one grouped beat. removeLastNote decrements it when
	 * it deletes a double croche.
	 */
	private int doubleCrocheCount = 0;
	/**
	 * Whether the grouped beat built from a run of double croches must carry a tie from the note
	 * before it.
	 */
	boolean doubleCrocheTied = false;
	private View.OnTouchListener onNoteTouchListener = new NoteTouchListener(this);
	private View.OnTouchListener onAnswerTouchListener = new AnswerTouchDelegate(this);
	private View.OnClickListener clearClickListener = new ClearSelectionListener(this);
	private View.OnClickListener resetClickListener = new ResetSelectionListener(this);
	private View.OnClickListener playClickListener = new PlayIfReadyListener(this);
	private View.OnTouchListener answerTouchListener = new AnswerTouchListener(this);
	private View.OnTouchListener optionTouchListener = new OptionTouchDelegate(this);
	private View.OnClickListener actionClickListener = new ActionClickListener(this);
	private View.OnClickListener startClickListener = new StartPlayThreadListener(this);
	private View.OnClickListener nextClickListener = new StartPlaybackThreadListener(this);
    private View.OnClickListener pauseClickListener = new OpenMenuListener(this);
    private View.OnClickListener rightClickListener = new OpenMenuAltListener(this);
	private View.OnClickListener noteClickListener = new DecreaseMultiplierListener(this);
	private View.OnClickListener restartClickListener = new IncreaseMultiplierListener(this);
    private View.OnClickListener resumeClickListener = new PlayPauseListener(this);
    private View.OnClickListener rightResetListener = new NextStepListener(this);
	// listes de notes générées par types
	private List claveNotes = new ArrayList();
	private List hihatNotes = new ArrayList();
	private List guitarNotes = new ArrayList();
	private List pianoNotes = new ArrayList();
	private List fluteNotes = new ArrayList();
	private List mandolinNotes = new ArrayList();
	private Toast currentToast = null;
	private View.OnTouchListener tapTouchListener = new SeekTouchListener(this);
	private CompoundButton.OnCheckedChangeListener onPracticeCheckedListener = new FeatureToggleListener(this);
	boolean hearingMode = false;
	/**
	 * Plays counted by onRoundEnd for the current question. It is compared with the lesson's
	 * repetition count to switch the play button from restart to its final listener. finishRound
	 * resets or decrements it depending on the repeat mode.
	 */
	private int repeatCount = 0;
	private boolean repeatBonusApplied = false;
	/**
	 * Repeats that updateScoreLabel subtracts from the lesson count. finishRound resets or
	 * decrements it like repeatCount.
	 */
	int repeatTotal = 0;
	/**
	 * Gauge views and scale returned by AppUtils.createGaugeViews through setTrackCounts and
	 * handed back in on the next call.
	 */
	ImageView previewImage = null;
	ImageView anchorImage = null;
	private float previewScale = 0.0F;
	private View.OnTouchListener leftTouchListener = new TouchStartListener(this);
	private View.OnTouchListener rightTouchListener = new TouchEndListener(this);
	/** The activity. */
	public Activity activity;
	/** The lesson. */
	public Exercise lesson;
	/** The current index. */
	private int currentIndex;
	/**
	 * Section the question comes from. computeScore takes the difficulty level from its count, and
	 * hasNextQuestion reads its items. The first constructor leaves it null.
	 */
	public GameSection exerciseState;
    ImageView correctAnswerIcon;
    CheckBox vuMeterAutoLevel;
    /**
     * While true, calibration clicks show the countdown and instruction text.
     * registerCalibrationTap clears it from the second tap on, and startExercise sets it again.
     */
    boolean autoAdvance = true;

	ImageButton helpButton;

	/**
	 * Width added to the lane by the last layoutNoteInRow call, bar line included.
	 */
	int lastNoteWidth;	

	boolean tieStarted = false;

	boolean pendingDelete = false;

    ImageButton resetButton;
    ImageButton resetButton1;
    ImageButton resetButton2;
    ImageView overlayIconA;
    ImageView rightIcon;
    ImageView hintIcon5;
    CheckBox optionCheckBox;

    /**
     * Consecutive scores of 100 in the tap types, passed to unlockAchievements. start resets it.
     */
    int perfectTapStreak = 0;

    /**
     * Consecutive scores of 100 in listen-and-write, passed to unlockAchievements. start resets
     * it.
     */
    int perfectWriteStreak = 0;

    /**
     * Consecutive on-beat successes in processBeat. Reaching 5 gives a 20 bonus and 10 or more a
     * 30 bonus. A miss resets it.
     */
    private int comboCount = 0;

    View headerView;
    ImageButton pauseButton;
    ImageButton replayButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton saveButton;
    ImageButton loadButton;
    ImageButton metronomeButton;
    ImageButton clearButton;
    ImageButton settingsButton;
    RelativeLayout mainLayout;
    ScrollView answerScrollView;
    HorizontalScrollViewNoFling horizontalScrollView;
    TextView messageText;

    /**
     * Countdown timer for timed (chrono) lessons. start replaces it, getTimer builds one on first
     * use, and cancelTimer drops it.
     */
    public ChronoTimer chronoTimer;

    /**
     * Share of early or late taps at which computeScore counts a question as mostly early or
     * mostly late.
     */
    float accuracyThreshold = 0.75f;
    int baseValue = 50;
    long lastTapTime = -110;

    /**
     * Gates the calibration debug logs in registerCalibrationTap.
     */
    private boolean logEnabled = true;

    boolean mustPlay_SONG_WRITTE = false;

    private View.OnClickListener barClickListener = new StartPlaybackThreadListener(this);
	private boolean completed = false;
	long timeOffsetMs = -110L;
	int clickSoundCount = 0;	
    
	ImageView characterImage;

    private CompoundButton.OnCheckedChangeListener autoCheckedListener = new AnimatedCheckListener(this);
	


    private View.OnClickListener onRetryClickListener = new ConfirmListener(this);
	
	private View.OnClickListener instrumentDialogListener = new InstrumentDialogClickListener(this);
	
    private View.OnClickListener manualTempoListener = new ManualTempoClickListener(this);
	private View.OnClickListener manualCalibrationListener = new ManualCalibrationOpenListener(this);


    private View.OnTouchListener noteButtonDisabledListener = new NoteButtonDisabledListener(this);
	
	private View.OnClickListener clearSelectionListener = new ClearSelectionListener(this);

    private View.OnClickListener resetSelectionListener = new ResetSelectionListener(this);

    private View.OnClickListener playIfReadyListener = new PlayIfReadyListener(this);

    private View.OnTouchListener answerTouchDelegate = new AnswerTouchDelegate(this);
   

    private View.OnTouchListener optionTouchDelegate = new OptionTouchDelegate(this);

    private View.OnClickListener startPlayThreadListener = new StartPlayThreadListener(this);
	
	private View.OnClickListener decreaseMultiplierListener = new DecreaseMultiplierListener(this);

    private View.OnClickListener increaseMultiplierListener = new IncreaseMultiplierListener(this);

    private View.OnTouchListener seekTouchListener = new SeekTouchListener(this);

	private View.OnClickListener clickListener = new TimeSignatureClickListener(this);

	/** The item list. */
	private List itemList;
	public Handler handler = new Handler();
	public Runnable timeForKeepScreenOnResetter = new KeepScreenOnTask(this);

	/**
	 * Minimal page: only type 8 gets a lesson, built from subType, and exerciseState stays null.
	 * averageCount 1 and averageScore 0 are the starting values of the running average.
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
	 * Full page for one question of a section. custom selects a random exercise and customShared a
	 * freshly created custom one. flagByType builds a custom exercise and takes priority over
	 * both.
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
		
		// The static calibration thresholds change here for every page.
		setCompactMetrics();

		currentIndex = index;
		exerciseState = section;

		if (flagByType) {
			lesson = ((MainActivity) activity).buildCustomExercise(activity);
		} else {
			// Type 3 without either custom flag leaves lesson null.
			if (type != 3 && !custom && !customShared) {
				lesson = ((MainActivity) activity).loadExercise(type, section.getCount(), section.getIndex(), index,
						activity);
			} else {
				if (custom) {
					lesson = ((MainActivity) activity).loadRandomExercise();
				} else if (customShared) {
					lesson = Exercise.createCustom(activity);
				}
			}
		}

		// The tap types (1, 33) use mode 1 and the clap types (21, 32) mode 2. Calibration (type
		// 3) keeps the mode passed in, and every other type gets -111.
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
	 * Writes the two static calibration thresholds shared by all pages: 4 kept taps for success
	 * and 5 kept taps to end early.
	 */
	private void setCompactMetrics() {
		
		requiredGoodTaps = 4;
		compactSpacing = 5;
	}
	
	/**
	 * Called after the fourth failed calibration in a row. It writes 4 and 5 to the same two
	 * static thresholds.
	 */
	private void resetCompactMetrics() {
		
		requiredGoodTaps = 4;
		compactSpacing = 5;
	}

	/**
	 * Resets the page for a new question. It stops playback and clears the round flags and panels,
	 * then branches on customMode, autoPlayFlag and exerciseType; each branch chooses which
	 * controls show and most branches produce a new calibrationPartition. start, finishRound and
	 * loadRhythm call it.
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
		
		hideListenButtons();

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

		// In custom mode only types 0, 1 and 21 get a new score. generateScore keeps the written
		// noteList there, because it skips resetTrack in custom mode.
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

			// Auto lessons show the next-question button only when the next item exists and is
			// unlocked.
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
			hideListenButtons();
			disablePauseButton();
			hideHintViews();
			resetCounters();

			// A lesson without explanation content plays its fixed notes through loadScore. A
			// lesson with content shows up to three texts and images and hides the play controls.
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

			// The tap and clap types get a random score drawn on the first lane. The hearing
			// variants 33 and 32 also set hearingMode and replace the side panel with the listen
			// button.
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

			} else if (lesson != null && lesson.isTimeSignatureMode()) {

				// A note button selected in an earlier question is given its unselected background
				// again.
				if (selectedNote != null) {
					selectedNote
							.setBackgroundResource(R.drawable.fond_bouton_note_not_selected);
				}

				hideAnswerIcon();
				hideHintIcons();
				showListLayout();
				setButtonsClickable(true);
				hideTopIcon();
				hideLeftPair();
				// regenerate is called on the lesson before the score is drawn from it.
				lesson.regenerate();
				calibrationPartition = generateScore();
				Log.d("LOG_RHYTHM_MASTER", "partitionATrouver=" + calibrationPartition);
				refreshTempoButton();
				showSideLayout();
			} else if (exerciseType == 3) {

				// Clap calibration sets inProgress, which makes onClap ignore sounds. It also
				// shows the vu-meter panel and starts its timer.
				if (calibrationMode == 2) {
					inProgress = true;
					rootLayout.setVisibility(View.VISIBLE);
					startTimer();

				}

				autoStart = true;
				// For calibration the static thresholds are set again before the gauge is built.
				setCompactMetrics();
				hideListLayout();
				hideTopIcon();
				hideHintIcons();
				alignTapButtons();
				hideRingIcon();
				hideLeftPair();
				
				showPlayIcon();
				
				partitionScrollView.setVisibility(View.INVISIBLE);
				markCalibrationShown();
				// This first call creates the anchorImage that placeValidateAboveCalibration
				// anchors to. The second call repeats it with the same counts.
				setTrackCounts(0, compactSpacing);
				placeValidateAboveCalibration();
				setTrackCounts(0, compactSpacing);
				// Calibration plays a fixed score of 50 beatNoire displays, whatever the lesson
				// is.
				calibrationPartition = createDefaultScore();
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

		// Any exception from the icon views is swallowed.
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
	 * Hides all three text slots and all three image slots, then fills one slot per list entry, up
	 * to three. Entries past the third are ignored, and a null list leaves its slots hidden.
	 */
	private void showLessonTexts() {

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

		if (lesson.getExplanationTexts() != null) {
			if (lesson.getExplanationTexts().size() > 0) {
				lessonText1.setText((String) lesson.getExplanationTexts().get(0));
				lessonText1.setTypeface(lessonTypeface);
				lessonText1.setVisibility(View.VISIBLE);
			}
			if (lesson.getExplanationTexts().size() > 1) {
				lessonText2.setText((String) lesson.getExplanationTexts().get(1));
				lessonText2.setTypeface(lessonTypeface);
				lessonText2.setVisibility(View.VISIBLE);
			}
			if (lesson.getExplanationTexts().size() > 2) {
				lessonText3.setText((String) lesson.getExplanationTexts().get(2));
				lessonText3.setTypeface(lessonTypeface);
				lessonText3.setVisibility(View.VISIBLE);
			}
		}

		if (lesson.getExplanationImages() != null) {

			if (lesson.getExplanationImages().size() > 0) {
				lessonImage1.setBackgroundResource((Integer) lesson.getExplanationImages().get(0));
				lessonImage1.setVisibility(View.VISIBLE);
			}
			if (lesson.getExplanationImages().size() > 1) {
				lessonImage2.setBackgroundResource((Integer) lesson.getExplanationImages().get(1));
				lessonImage2.setVisibility(View.VISIBLE);
			}
			if (lesson.getExplanationImages().size() > 2) {
				lessonImage3.setBackgroundResource((Integer) lesson.getExplanationImages().get(2));
				lessonImage3.setVisibility(View.VISIBLE);
			}
		}
	}

	private void clearExerciseViews() {

		beatLayout.removeAllViews();

		hideListenButtons();
	}

	/**
	 * Clears the first lane and starts a fresh noteList. barLines is not cleared here; initState
	 * replaces it.
	 */
	final void resetTrack() {
		firstLaneOffset = 0;

		barLayout.removeAllViews();

		hideListenButtons();

		noteList = new ArrayList();

	}

	/**
	 * Deletes the last written note. It steps firstLaneOffset back by the note's width and removes
	 * the note's three views (note image, grading mark and tie arc). It then removes the bar line
	 * before the note if the note had opened a new measure. Measures are counted as ceil(units /
	 * (beatsPerMeasure * beatValue)) before and after the removal. An empty list is left as it is.
	 */
	final void removeLastNote() {
		if (noteList.size() > 0) {

			firstLaneOffset -= ((NoteDisplay) noteList.get(noteList.size() - 1))
					.totalWidth(widthUnit);

			barLayout
					.removeView(((NoteDisplay) noteList.get(noteList.size() - 1))
							.getImageView(activity));
			barLayout
					.removeView(((NoteDisplay) noteList.get(noteList.size() - 1)).getNoteImageView(activity));
			barLayout.removeView(((NoteDisplay) noteList.get(noteList.size() - 1))
					.getButtonImage());

			int units = 0;

			for (int i = 0; i < noteList.size(); i++) {
				units += ((NoteDisplay) noteList.get(i)).countUnits();
			}

			// number of measures the notes fill, counting a partial one
			int measures = 0;
			if (units > 0) {
				measures = units
						/ (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue());
				if ((units % (calibrationPartition.getBeatsPerMeasure() * calibrationPartition
						.getBeatValue()) != 0)) {
					measures++;
				}
			}

			// Keeps the double-croche run count in step with the list, so addNote groups correctly
			// after a deletion.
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
						/ (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue());
				if ((units % (calibrationPartition.getBeatsPerMeasure() * calibrationPartition
						.getBeatValue()) != 0)) {
					measures2++;
				}
			}

			// A bar line goes only when the measure count dropped and some notes remain, e.g.
			// going from 9 units to 8 with 8-unit measures. When the count falls to 0, no bar line
			// is removed here and the width is reset below. An empty barLines makes get throw
			// before firstLaneOffset changes, and the exception is ignored.
			if (measures != measures2 && measures2 > 0) {
				try {
					barLayout.removeView((View) barLines.get(barLines.size() - 1));
					firstLaneOffset -= widthUnit;
					barLines.remove(barLines.size() - 1);
				} catch (Exception e) {
				}
			}

			// With no notes left, the lane starts again at 0.
			if (measures2 == 0) {
				firstLaneOffset = 0;
			}
		}
	}

	/**
	 * Resets per-question state before a score is built. It covers the lane offsets (kept in
	 * custom mode, where written notes stay), the animator sets on API 11 and up, noteList (kept
	 * in custom mode if it exists), the random generator, the tap lists for the tap and
	 * calibration types, barLines, and the stored calibration time for calibrationMode.
	 */
	@SuppressLint("NewApi")
	private void initState() {

		if (!customMode) {
			firstLaneOffset = 0;
			secondLaneOffset = 0;
		}

		if (Build.VERSION.SDK_INT >= 11) {
			cursorAnimations = new AnimatorSet();
			leftSet = new AnimatorSet();
			rightSet = new AnimatorSet();
		}

		if (customMode) {
			if (noteList == null) {
				noteList = new ArrayList();
			}
		} else {
			noteList = new ArrayList();
		}

		random = new Random();
		if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33
				|| exerciseType == 32 || exerciseType == 3) {

			tapTimes = new ArrayList();
			calibrationLog = new ArrayList();
		}
		barLines = new ArrayList();

		calibrationTime = AppUtils.getCalibrationTime(activity,
				calibrationMode);

		answerMode = false;
		calibrationRestartRequested = false;
		roundOver = false;
		disableChoiceFlag = false;
	}


    /**
     * Looks up every view of the screen layout into fields and builds the views made in code: the
     * end-bar icon, the counter text and two reading overlays. It must run before bindListeners,
     * which dereferences most of these fields.
     */
    private void initViews() {
        // widthUnit is static, so every instance shares it and the last initViews call
        // wins. It must be set before the reading cursors below, whose width is twice this value.
        ExercisePage.widthUnit = (int) activity.getResources().getDimension(R.dimen.smallest_margin_between_notes_on_partition);

        // The vu-meter views are looked up only for clap calibration. Elsewhere they stay null,
        // and bindListeners checks for that before binding them.
        if (calibrationMode == 2 && exerciseType == 3) {
            vuMeter = findView(R.id.vu_meter);
            peakVuMeter = findView(R.id.peak_vu_meter);
            newSoundVuMeter = findView(R.id.min_nouveau_son_vu_meter);
            vuMeterBackground = findView(R.id.fond_vu_meter);
            newSoundVuMeterText = (TextView) findView(R.id.texte_min_nouveau_son_vu_meter);
            cursorLeft = (ImageView) findView(R.id.decreaseAmplification);
            cursorRight = (ImageView) findView(R.id.increaseAmplification);
            rootLayout = (RelativeLayout) findView(R.id.relativeLayoutVuMeter);
            amplificationValueText = (TextView) findView(R.id.texte_amplification_value);
            // Both fields point to the same text view.
            amplificationLabel = amplificationValueText;
            vuMeterAutoLevel = (CheckBox) findView(R.id.vu_meter_auto_level);
        }
        leftIcon = (ImageView) findView(R.id.boutonListenWrittenRhyhtm);
        correctAnswerIcon = (ImageView) findView(R.id.boutonListenCorrectAnswer);
        playButton = (ImageView) findView(R.id.boutonPlay);
        listenButton = (ImageView) findView(R.id.boutonListen);
        clearAllButton = (ImageView) findView(R.id.clearAllButton);
        deleteIcon = (ImageView) findView(R.id.deleteLastButton);
        topIcon = (ImageView) findView(R.id.validateButton);
        nextQuestionButton = (ImageView) findView(R.id.nextQuestion);
        frameIcon = (ImageView) findView(R.id.nextQuestionLeconTexteImage);
        hintIconA = (ImageView) findView(R.id.tapButton);
        hintIconB = (ImageView) findView(R.id.tapButton2);
        // Built in code, not taken from the layout. processBeat adds it after the last note when
        // evaluate flags a rest problem.
        endBarIcon = new ImageView(activity);
        endBarIcon.setImageResource(R.drawable.not_finished);
        answerIcon = (ImageView) findView(R.id.imageSignature);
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
        messageLayout = (RelativeLayout) findView(R.id.relativeLayoutOfPartitionActivity);
        lessonScroll = (ScrollView) findView(R.id.scrollViewTexteImagesLecons);
        partitionScrollView = (ScrollView) findView(R.id.scrollView);
        answerScroll = (ScrollView) findView(R.id.scrollViewBonneReponse);
        leftScroll = (HorizontalScrollViewNoFling) findView(R.id.scrollablContent);
        rightScroll = (HorizontalScrollViewNoFling) findView(R.id.scrollablContentBonneReponse);
        barLayout = (RelativeLayout) findView(R.id.content);
        beatLayout = (RelativeLayout) findView(R.id.contentBonneReponse);
        playButtonLayout = (RelativeLayout) findView(R.id.relativeLayoutBoutonPlay);
        leftStaffLayout = (LinearLayout) findView(R.id.signaturePartition);
        listLayout = (LinearLayout) findView(R.id.notesButtons);
        buttonsLayout = (LinearLayout) findView(R.id.notesButtonsToAnimateOnStart);
        sideLayout = (LinearLayout) findView(R.id.playValidateButton);
        barLayout2 = (LinearLayout) findView(R.id.linearLayoutViewBonneReponse);
        averageResultText = (TextView) findView(R.id.texteAverageResultExercice);
        averageResultValueText = (TextView) findView(R.id.valeurAverageResultExercice);
        questionCounterText = (TextView) findView(R.id.textCompteurQuestions);
        bottomLabel = (TextView) findView(R.id.textThisIsTheCorrectAnswer);
        remainingReplaysText = (TextView) findView(R.id.texteReecoutesRestantes);
        remainingReplaysListenText = (TextView) findView(R.id.texteReecoutesRestantesListen);
        measuresToReplayText = (TextView) findView(R.id.texteMesuresAReecouter);
        calibrationDoneText = (TextView) findView(R.id.texteCalibrationAlreadyDone);
        // Built in code. showMessage centers it in messageLayout.
        counterText = new TextView(activity);
        infoImage = (ImageView) findView(R.id.imageInfo);
        calibrationIcon = (ImageView) findView(R.id.imageReset);
        customWriteSaveImage = (ImageView) findView(R.id.customWriteSave);
        customWriteLoadImage = (ImageView) findView(R.id.customWriteLoad);
        tempoIcon = (ImageView) findView(R.id.reglageTempoImage);
        tempoText = (TextView) findView(R.id.reglageTempoText);
        swingTempoText = (TextView) findView(R.id.swingTempoText);
        tempoLayout = (LinearLayout) findView(R.id.reglageTempo);
        instrumentLayout = (LinearLayout) findView(R.id.layoutInstrument);
        instrumentLabel = (TextView) findView(R.id.instrument);
        // initialize sets lessonTypeface just before calling initViews.
        swingTempoText.setTypeface(lessonTypeface);
        calibrationCheckIcon = (ImageView) findView(R.id.settings);
        // The settings icon shows when the resource flag equals 1 or in either custom mode.
        if (1 == activity.getResources().getInteger(R.integer.affiche_settings_sur_partition) || customModeFlag || customMode) {
            calibrationCheckIcon.setVisibility(View.VISIBLE);
        } else{
            calibrationCheckIcon.setVisibility(View.GONE);
        }
        autoCheckBox = (CheckBox) findView(R.id.checkBoxRepeatCustomListenNWrite);
        autoCheckBox.setTypeface(AppFonts.sansSerif);
        // The repeat checkbox is offered only for custom listen-and-write (type 0), and it starts
        // unchecked in every case.
        if (customMode && exerciseType == 0) {
            autoCheckBox.setVisibility(View.VISIBLE);
            autoCheckBox.setChecked(false);
        } else{
            autoCheckBox.setVisibility(View.GONE);
            autoCheckBox.setChecked(false);
        }
        autoPlayCheckBox = (CheckBox) findView(R.id.checkBoxCursorDuringRead);
        autoPlayCheckBox.setTypeface(AppFonts.sansSerif);

        int heightOfPartition = (int) activity.getResources().getDimension(R.dimen.height_for_partition);

        // Hidden overlays marking the part of the question and answer scores being read
        questionLayoutParams = new RelativeLayout.LayoutParams(ExercisePage.widthUnit * 2, heightOfPartition);
        overlayIconB = new ImageView(activity);
        overlayIconB.setImageResource(R.drawable.fond_partition_en_lecture);
        overlayIconB.setBackgroundResource(android.R.color.transparent);
        overlayIconB.setAlpha(200);
        overlayIconB.setVisibility(View.GONE);
        overlayIconB.setLayoutParams(questionLayoutParams);
        answerLayoutParams = new RelativeLayout.LayoutParams(ExercisePage.widthUnit * 2, heightOfPartition);
        overlayIconC = new ImageView(activity);
        overlayIconC.setImageResource(R.drawable.fond_partition_en_lecture);
        overlayIconC.setBackgroundResource(android.R.color.transparent);
        overlayIconC.setAlpha(200);
        overlayIconC.setVisibility(View.GONE);
        overlayIconC.setLayoutParams(answerLayoutParams);


    }

    /**
     * Starts a round for the current exerciseType. Types 0 and 8 run the prepare runnable, and
     * types 1, 21, 3, 32 and 33 run the prepare-record runnable. Any other type only gets the
     * volume hint and the playback stop or pause.
     */
    final void startExercise() {
        // The volume hint is shown first, before any playback decision.
        incrementVolumeHint(activity, exerciseType);
        // Calibration stops through onPause, which also sets calibrationRestartRequested so the
        // interrupted run is not graded.
        if (exerciseType != 3) {
            stopPlayback();
        } else {
            onPause();
        }

        if (customMode && exerciseType != 0) {
            hideHeaderIcons();
        }

        // Auto lessons restart through RestartRunnable and skip every check below.
        if (autoPlayFlag) {
            resetScrolls();
            onRoundEnd(false);
            playbackThread = new Thread(new RestartRunnable(this));
            // Thread.MAX_PRIORITY (10) is the highest value Thread.setPriority accepts.
            playbackThread.setPriority(Thread.MAX_PRIORITY);
            playbackThread.start();
            return;
        }
        if (exerciseType == 0 || exerciseType == 8) {
            setButtonsClickable(true);
            // A second start after onRoundEnd in the same question clears allowContinueFlag.
            // processBeat then does not count a perfect score toward perfectWriteStreak.
            if (disableChoiceFlag) {
                allowContinueFlag = false;
            }
            // The replay-bonus hint appears once, after the first completed round.
            if (!AppUtils.hasClickedRepeatBonusInGame(activity) && roundOver) {
                AppUtils.saveRepeatBonusClickedFlag(activity, true);
                AppUtils.showRepeatBonusHint(activity, true, false, false);
            }
            // Before grading, each start counts a play through onRoundEnd(true). In answer mode
            // the two scroll views only return to the start.
            if (!answerMode) {
                onRoundEnd(true);
            } else {
                resetScrolls();
            }
            // In custom mode, nothing happens while no notes are written.
            if (!customMode || (noteList != null && noteList.size() != 0)) {
                // Custom mode plays only when the mode is purchased or the listen-and-write
                // counter is above 0. Otherwise the blocking dialog is shown.
                if (!customMode || PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom") || AppUtils.getCustomWriteCounter(activity, false) > 0) {
                    playbackThread = new Thread(new PrepareRunnable(this));
                    playbackThread.setPriority(Thread.MAX_PRIORITY);
                    playbackThread.start();
                } else {
                    AppUtils.showCustomWriteBlockedDialog(activity, activity.getString(R.string.kind_of_game_write_and_listen));
                    return;
                }
            } else {
                return;
            }
        } else if (exerciseType == 1 || exerciseType == 21 || exerciseType == 3 || exerciseType == 32 || exerciseType == 33) {
            // Calibration restarts its counters and gauge. Tap calibration (not mode 2) also fades
            // in the tap buttons over 200 ms.
            if (exerciseType == 3) {
                if (calibrationMode != 2) {
                    revealPanels(200L);
                }
                updateRestartIcon();
                keptTapCount = 0;
                beatIndex = 0;
                calibrationRestartRequested = false;
                setTrackCounts(0, ExercisePage.compactSpacing);
                autoAdvance = true;
            } else {
                resetScrolls();
            }
            // Each attempt records taps into a new list.
            tapTimes = new ArrayList();
            if (!customMode || (noteList != null && noteList.size() != 0)) {
                // The same gate as above, reading the tap counter instead.
                if (!customMode || PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom") || AppUtils.getCustomWriteCounter(activity, true) > 0) {
                    playbackThread = new Thread(new PrepareRecordRunnable(this));
                    playbackThread.setPriority(Thread.MAX_PRIORITY);
                    playbackThread.start();
                } else {
                    AppUtils.showCustomWriteBlockedDialog(activity, activity.getString(R.string.kind_of_game_write_and_tap));
                    return;
                }
            } else {
                return;
            }
        }

    }

    /**
     * Places both tap buttons above the info image. Adding ALIGN_TOP with anchor 0 clears that
     * rule.
     */
    private void alignTapButtons() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintIconA.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.imageInfo);
        params.addRule(RelativeLayout.ALIGN_TOP, 0);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) hintIconB.getLayoutParams();
        params2.addRule(RelativeLayout.ABOVE, R.id.imageInfo);
        params2.addRule(RelativeLayout.ALIGN_TOP, 0);
    }

    /**
     * Centers the validate panel in its parent for the hearing variants.
     */
    private void centerValidateButton() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * This method and the next anchor the validate panel below the answer row or below the note
     * buttons. The bottom-row show and hide helpers switch between them.
     */
    private void placeValidateBelowAnswers() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.linearLayoutViewBonneReponse);
    }

    private void placeValidateBelowNotes() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.notesButtons);
    }

    /**
     * Precondition: anchorImage starts out null and only setTrackCounts assigns it, so it must be
     * set to a view before this is called. This adds both ABOVE and BELOW rules, so the button
     * sits between the anchor and the calibration text.
     */
    private void placeValidateAboveCalibration() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideLayout.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.texteCalibrationAlreadyDone);
        params.addRule(RelativeLayout.BELOW, anchorImage.getId());
    }

    private View findView(int id) {
        return activity.findViewById(id);
    }

    CompoundButton.OnCheckedChangeListener createChoiceListener(final Dialog dialog, final Exercise exercise, final boolean shouldValidateAll) {
        return new SelectModeListener(this, shouldValidateAll, exercise, dialog);
    }

	/**
	 * Builds or updates the gauge in messageLayout through AppUtils.createGaugeViews. It keeps the
	 * returned views and scale, and the next call passes them back in.
	 */
	void setTrackCounts(int tracksSeen, int tracksToShow) {
		final ImageViewsHolder resultHolder = AppUtils.createGaugeViews(false, activity, messageLayout, anchorImage, previewImage,
				tracksSeen, tracksToShow, previewScale);

		anchorImage = resultHolder.getFirst();
		previewImage = resultHolder.getSecond();
		previewScale = resultHolder.getScale();
	}


	
	/**
	 * Returns the dialog radio button whose signature matches the image id, telling 4/4 from swung
	 * 4/4 by isSwing. Any other id gives null.
	 */
	RadioButton pickRadioButton(Dialog selectTempoDialog, com.welritia.rythmmaster.notes.TimeSignature signatureTemps) {
		RadioButton radioButton = null;
		RadioButton radio_signature_44 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_44);
		RadioButton radio_signature_68 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_68);
		RadioButton radio_signature_128 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_128);
		RadioButton radio_signature_44_swing = (RadioButton) selectTempoDialog.findViewById(R.id.signature_44_swing);
		RadioButton radio_signature_22 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_22);
		RadioButton radio_signature_38 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_38);
		RadioButton radio_signature_34 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_34);
		RadioButton radio_signature_54 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_54);
		RadioButton radio_signature_74 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_74);
		RadioButton radio_signature_94 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_94);
		if (signatureTemps.getImageId() == R.drawable.signature_44) {
			if (!signatureTemps.isSwing()) {
				radioButton = radio_signature_44;
			} else {
				radioButton = radio_signature_44_swing;
			}
		} else if (signatureTemps.getImageId() == R.drawable.signature_68) {
			radioButton = radio_signature_68;
		} else if (signatureTemps.getImageId() == R.drawable.signature_128) {
			radioButton = radio_signature_128;
		} else if (signatureTemps.getImageId() == R.drawable.signature_22) {
			radioButton = radio_signature_22;
		} else if (signatureTemps.getImageId() == R.drawable.signature_38) {
			radioButton = radio_signature_38;
		} else if (signatureTemps.getImageId() == R.drawable.signature_34) {
			radioButton = radio_signature_34;
		} else if (signatureTemps.getImageId() == R.drawable.signature_54) {
			radioButton = radio_signature_54;
		} else if (signatureTemps.getImageId() == R.drawable.signature_74) {
			radioButton = radio_signature_74;
		} else if (signatureTemps.getImageId() == R.drawable.signature_94) {
			radioButton = radio_signature_94;
		}
		return radioButton;
	}


	/**
	 * Reads the saved name of a slot under "KEY_SAVED_RHYTHM" + index, the prefix saveRhythm and
	 * loadRhythm also use. The default is the localized rhythm word and the index, and savedRythm
	 * appends " - " and the empty-slot word. For slot 3 that reads "<rhythm> 3 - <empty>".
	 */
	String getSavedRhythmName(int index, boolean savedRythm) {
		String rhythmName;
		if (savedRythm) {
			rhythmName = AppUtils.getStringPref(activity, "KEY_SAVED_RHYTHM" + index, activity.getText(R.string.rhythm) + " "
					+ index + " " + "- " + activity.getText(R.string.save_rhythm_empty));
		} else {
			rhythmName = AppUtils.getStringPref(activity, "KEY_SAVED_RHYTHM" + index, activity.getText(R.string.rhythm) + " "
					+ index);
		}
		return rhythmName;

	}



	/**
	 * Returns number + 20 SoundPool ids for listType. For claves or hi-hat it repeats the single
	 * id; for an instrument it picks randomly among the three notes on each step. An unknown
	 * listType yields an empty list, and zero ids are skipped. It needs loadSounds to have run and
	 * random to be set by initState.
	 */
	private List generateNoteSequence(int number, String listType) {
		int newDrawable = 0;
		List noteArray = new ArrayList();
		for (int i = 0; i < number+20; i++) {
			if (listType.equals("claves")) {
				newDrawable = clavesNote;
			} else if (listType.equals("hihat")) {
				newDrawable = hihatNote;
			} else if (listType.equals("random_guitar_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = guitarNote1;
					break;
				case 1:
					newDrawable = guitarNote2;
					break;
				case 2:
					newDrawable = guitarNote3;
					break;

				default:
					break;
				}
			} else if (listType.equals("random_piano_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = pianoNote1;
					break;
				case 1:
					newDrawable = pianoNote2;
					break;
				case 2:
					newDrawable = pianoNote3;
					break;

				default:
					break;
				}
			} else if (listType.equals("random_flute_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = fluteNote1;
					break;
				case 1:
					newDrawable = fluteNote2;
					break;
				case 2:
					newDrawable = fluteNote3;
					break;

				default:
					break;
				}
			} else if (listType.equals("random_mandolin_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = mandolinNote1;
					break;
				case 1:
					newDrawable = mandolinNote2;
					break;
				case 2:
					newDrawable = mandolinNote3;
					break;

				default:
					break;
				}
			}


			if (newDrawable != 0) {
				noteArray.add(newDrawable);
			}
		}
		return noteArray;
	}



	private void showScore(int score, Activity activity) {
		showScoreDetails(score, activity, true);
	}
	/**
	 * Shows the score panels and, when addText is set, the sentence under the answer, then folds
	 * the score into averageScore. In a series the average is incremental: with averageCount 3, an
	 * average of 80 and a new score of 50, it becomes (80*2 + 50) / 3 = 70. Timed runs add the
	 * scores up instead. Nothing happens in auto play.
	 */
	private void showScoreDetails(int score, Activity activity, boolean addText) {

		if (!autoPlayFlag) {
			averageResultText.setVisibility(View.VISIBLE);
			averageResultValueText.setVisibility(View.VISIBLE);
			questionCounterText.setVisibility(View.VISIBLE);






			if (addText) {
				String correctAnswer1 = this.activity.getString(Exercise.getScoreLabelRes(score)) + " " + this.activity.getString(R.string.note_pourcentage_question_courante)
						+ " " + score;
				if (!isChrono()) {
					correctAnswer1 += activity.getText(R.string.note_suffix_serie);
				} else {
					correctAnswer1 += " " + activity.getText(R.string.note_suffix_chrono);
				}
				correctAnswer1 += ".";

				correctAnswer1 += " ";

				if (exerciseType == 0) {
					correctAnswer1 += this.activity.getString(R.string.correct_answer_to_give);
				} else if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32) {
					correctAnswer1 += this.activity.getString(R.string.visualize_accuracy);
				}


				bottomLabel.setText(correctAnswer1);

			}
			// -1 means no score yet, so the first score is taken as it is.
			if (-1 == averageScore) {
				averageScore = score;
			} else if (isChrono()) {
				averageScore = averageScore + score;
			} else {
				averageScore = (averageScore * (averageCount - 1) + score) / averageCount;
			}
			try {
				// tracks the score of each "Read and Tap" question with the current offsets
				if (exerciseType == 21) {
					String versionCode = "";
					try {
						versionCode = ((MainActivity) this.activity).buildTitle(false, false);
					} catch (Exception e) {

					}
					String message = versionCode + ", Note=" + score + ". Liste decalages=" + offsetList + ". Offset calibration="
							+ AppUtils.getCalibrationTime(this.activity, calibrationMode) + " " + AppUtils.getDeviceName();
					String action;
					if (score < 15) {
						action = "Read And Clap : score question entre 00 et 14";
					} else if (score < 40) {
						action = "Read And Clap : score question entre 15 et 39";
					} else if (score < 70) {
						action = "Read And Clap : score question entre 40 et 69";

					} else if (score < 90) {
						action = "Read And Clap : score question entre 70 et 89";
					} else {
						action = "Read And Clap : score question entre 90 et 100";
					}
					AppUtils.trackEvent(this.activity, "Surveillance", action, message, 1L);

				}
			} catch (Exception e) {

			}
			// Redraws the average text after the update.
			refreshAverageScore();
		}
	}








	/**
	 * Fades in the two tap buttons when the first one is not visible. The fade runs only on API 11
	 * and up, with half and a fifth of animDuration passed to AppUtils.fadeIn.
	 */
	void revealPanels(long animDuration) {
		if (hintIconA.getVisibility() != View.VISIBLE) {
			if (Build.VERSION.SDK_INT >= 11) {
				AppUtils.fadeIn(activity, hintIconA, animDuration / 2, animDuration / 5, false);
				AppUtils.fadeIn(activity, hintIconB, animDuration / 2, animDuration / 5, false);
			}
			hintIconA.setVisibility(View.VISIBLE);
			hintIconB.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Shows the turn-up-volume toast when the device volume is off. Each display is counted in a
	 * preference keyed by exercise kind.
	 */
	private static void incrementVolumeHint(Activity activity, int exerciseType) {
		String volQt = "";

		if (exerciseType == 3) {
			volQt = "KEY_PREF_NOMBRE_AFFICHAGE_VOLUME_0_CALIBRATION";
		} else if (exerciseType == 0) {
			volQt = "KEY_PREF_NOMBRE_AFFICHAGE_VOLUME_0_LISTEN_AND_WRITE";
		} else if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33
				|| exerciseType == 32) {
			volQt = "KEY_PREF_NOMBRE_AFFICHAGE_VOLUME_0_READ_AND_TAP";
		}
		// the "turn up the volume" hint is shown at most five times per exercise kind
		int nbVolume = AppUtils.getIntPref(activity, volQt, 0);
		if (nbVolume < 5 && !AppUtils.isAudioVolumeOn(activity)) {
			nbVolume++;
			AppUtils.saveIntPref(activity, volQt, nbVolume);

			AppUtils.showToast(null, activity, activity.getString(R.string.turn_up_volume), Toast.LENGTH_LONG);

		}

	}
	/**
	 * Stores the instrument choice, refreshes the instrument label through getStatusText and stops
	 * playback. playPartition reads the preference when it starts, so the change applies from the
	 * next play.
	 */
	void changeMusicKind(Activity activity, String ratioMusique) {
		AppUtils.saveDefaultStringPref(activity, "kind_of_music_list", ratioMusique);
		getStatusText();
		stopPlayback();
	}

	private void setButtonLabel(RadioButton button, int index) {
		button.setText(getSavedRhythmName(index, true));
	}

	private void bindRadioListener(RadioButton button, int index, Dialog selectTempoDialog) {
		SaveRhythmListener listener = new SaveRhythmListener(this, index, selectTempoDialog);
		button.setOnCheckedChangeListener(listener);
	}


	void scrollWhenReady(ScrollView scrollView, Activity activity) {
		// The background change is posted to the UI thread because views may only be touched there.
		this.activity.runOnUiThread(new PartitionBackgroundTask(this, activity, scrollView));
	}


	/**
	 * Appends a copy of noteDrawin to the first lane after checking that it fits the measure. With
	 * 8 units per measure and 6 used, a 4-unit note gives 6 + 4 > 8 and is refused with a toast. A
	 * fourth double croche in a run started on a beat replaces the run with one grouped beat. With
	 * userAction set, a croche after a croche that began on a beat merges into a beamed pair, and
	 * a beamed pair placed off the beat is split into two croches. A null note does nothing.
	 */
	void addNote(NoteDisplay noteDrawin, boolean userAction) {
		if (noteDrawin != null) {
			noteDrawin = noteDrawin.copy(activity);
			int length = 0;
			for (int i = 0; i < noteList.size(); i++) {
				length += ((NoteDisplay) noteList.get(i)).countUnits();
			}

			int sizeCurrentBar = length % (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue());
			int sizeTotalBar = calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue();
			if (sizeCurrentBar + noteDrawin.countUnits() > sizeTotalBar) {
				AppUtils.showToast(null, activity.getApplicationContext(), activity.getString(R.string.not_enough_space_in_bar), Toast.LENGTH_SHORT);
				return;
			}
			boolean drawNote = true;
			// An empty lane starts a new double-croche run.
			if (length == 0) {
				doubleCrocheCount = 0;
				doubleCrocheTied = false;
			}
			if (noteDrawin.getNoteResId() != R.drawable.double_croche) {
				doubleCrocheCount = 0;
				doubleCrocheTied = false;
			} else if (noteDrawin.getNoteResId() == R.drawable.double_croche) {
				// When the previous note is first-tied, the run is kept only at count 1, where the
				// grouped beat is marked tied. At any other count the run restarts.
				if (noteList.size() > 0 && ((NoteDisplay) noteList.get(noteList.size() - 1)).isFirstTied()) {
					if (doubleCrocheCount != 1) {
						doubleCrocheCount = 0;
					} else {
						doubleCrocheTied = true;
					}
				}
				// A run may start only on a beat boundary, that is, when length is a multiple of
				// beatValue.
				boolean isOnTimeUnit = (length % calibrationPartition.getBeatValue()) == 0;

				if (doubleCrocheCount == 0 && isOnTimeUnit) {
					doubleCrocheCount = 1;
				} else if (doubleCrocheCount > 0) {
					doubleCrocheCount++;
					// four double croches in one beat are replaced by a single grouped beat
					if (doubleCrocheCount == 4) {
						// Three earlier double croches are removed. Together with the incoming
						// one, which is not drawn, they become one grouped beat that keeps their
						// tie.
						removeLastNote();
						removeLastNote();
						removeLastNote();
						NoteDisplay seizieme4Liees = RhythmSheet.beatUnDbcrx4(activity).copy(activity);
						seizieme4Liees.setFirstTied(doubleCrocheTied);
						noteList.add(seizieme4Liees);
						layoutNote(seizieme4Liees, false, 0, true);
						drawNote = false;
						doubleCrocheCount = 0;
						doubleCrocheTied = false;
					}
				}

			}
			if (userAction) {
				if (noteList.size() > 0) {
					if (noteDrawin.getNoteResId() == R.drawable.croche) {
						if (((NoteDisplay) noteList.get(noteList.size() - 1)).getNoteResId() == R.drawable.croche) {

							// Position where the previous croche started. The merge happens only
							// when that position is a beat boundary.
							int theoricalLength = length - RhythmSheet.beatCroche(activity).countUnits();
							boolean isOnTimeUnit = (theoricalLength % calibrationPartition.getBeatValue()) == 0;

							// two croches on the same beat become one beamed pair
							if (isOnTimeUnit) {
								boolean isFirstTied = ((NoteDisplay) noteList.get(noteList.size() - 1)).isFirstTied();
								removeLastNote();
								NoteDisplay groupeCrochesLiees = RhythmSheet.beatUnCrCr(activity).copy(activity);
								groupeCrochesLiees.setFirstTied(isFirstTied);
								tieStarted = false;
								noteList.add(groupeCrochesLiees);
								layoutNote(groupeCrochesLiees, false, 0, true);
								drawNote = false;
							}
						}
					} else if (noteDrawin.getNoteResId() == R.drawable.un_temps_cr_cr) {
						boolean isOnTimeUnit = (length % calibrationPartition.getBeatValue()) == 0;

						// a beamed pair off the beat is split into two single croches
						if (!isOnTimeUnit) {
							NoteDisplay croche1 = RhythmSheet.beatCroche(activity).copy(activity);
							noteList.add(croche1);
							layoutNote(croche1, false, 0, true);

							NoteDisplay croche2 = RhythmSheet.beatCroche(activity).copy(activity);
							noteList.add(croche2);
							layoutNote(croche2, false, 0, true);
							drawNote = false;
						}
					}
				}
			}

			if (drawNote) {
				noteList.add(noteDrawin);
				layoutNote(noteDrawin, false, 0, true);
			}
		}
	}
	/**
	 * Lays a note out with no hint flag and no stop marker; see layoutNoteInRow.
	 */
	void layoutNote(NoteDisplay note, boolean showOnSecondLane, int lanceMesure, boolean drawOnScreen) {
		layoutNoteInRow(note, showOnSecondLane, lanceMesure, drawOnScreen, false, false);

		return;
	}

	/**
	 * Positions one note on the first lane (barLayout, firstLaneOffset) or the second (beatLayout,
	 * secondLaneOffset). It draws a bar line first when the note opens a new measure, then the tie
	 * arc, then the note, and advances the lane offset by everything drawn. lanceMesure picks
	 * where units are counted: 0 from noteList, 1 and 2 from calibrationPartition. The bar test
	 * assumes the counted list already ends with this note, which addNote, generateScore and
	 * loadScore arrange. isHint and isLastTied serve the explanation rows of showBeatPattern.
	 */
	private void layoutNoteInRow(NoteDisplay noteDrawin, boolean showOnSecondLane, int lanceMesure, boolean drawOnScreen, boolean isHint, boolean isLastTied) {
		lastNoteWidth = 0;

		
		int resourceIdNote = noteDrawin.getNoteResId();
		Resources resources = activity.getResources();
		int heightForPartitionIntPixels = (int) resources.getDimension(R.dimen.height_for_partition);

		int count = 0;
		if (lanceMesure == 0) {
			for (int i = 0; i < noteList.size(); i++) {
				NoteDisplay note = (NoteDisplay) noteList.get(i);
				count += note.countUnits();
			}
		} else if (lanceMesure == 1) {
			for (int i = 0; i < calibrationPartition.getMeasures().size(); i++) {
				NoteDisplay note = (NoteDisplay) calibrationPartition.getMeasures().get(i);
				count += note.countUnits();
			}
		} else if (lanceMesure == 2) {
			for (int i = 0; i < calibrationPartition.getMeasures().size(); i++) {
				NoteDisplay note = (NoteDisplay) calibrationPartition.getMeasures().get(i);
				count += note.countUnits();
			}

		}

		// a bar line is drawn before a note that starts a new measure
		boolean isBarNeeded = false;
		// A bar is drawn when the units before this note fill at least one measure and the note
		// starts exactly on a measure boundary. With 8-unit measures, a count of 10 after a 2-unit
		// note has 8 units before it and remainder 2, so a bar goes first. A count of 16 after an
		// 8-unit note has remainder 0 and also gets one.
		if (count > 0) {
			int length = count - noteDrawin.countUnits();
			int sizeOfAMeasure = calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue();
			isBarNeeded = length / sizeOfAMeasure >= 1;
			int remainderNote = count % sizeOfAMeasure;
			if (isBarNeeded && (remainderNote == noteDrawin.countUnits() || remainderNote == 0 && noteDrawin.countUnits() == sizeOfAMeasure))
				isBarNeeded = true;
			else
				isBarNeeded = false;

		}
		// Explanation images for the first beat get a bar whatever the count. The exception is the
		// very first row, which showBeatPattern passes with isHint set.
		if (lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_no_play
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_ternaire
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_ternaire_no_play
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_croche
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_croche_no_play
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_noire
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_noire_no_play) {
			isBarNeeded = true;
		}
		if (isBarNeeded) {
			
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(widthUnit, heightForPartitionIntPixels);
			llp.topMargin = 0;
			if (!showOnSecondLane) {
				llp.leftMargin = firstLaneOffset;
			} else {
				llp.leftMargin = secondLaneOffset;
			}
			ImageView barLine = new ImageView(activity);
			// Only bars counted from noteList are recorded, so removeLastNote can find them.
			if (lanceMesure == 0) {
				barLines.add(barLine);
			}
			barLine.setImageResource(R.drawable.barre_de_mesure);
			barLine.setLayoutParams(llp);
			if (!showOnSecondLane) {
				barLayout.addView(barLine);
			} else {
				beatLayout.addView(barLine);
			}

			if (!showOnSecondLane) {
				// The bar advances the lane's cursor by widthUnit. lastNoteWidth is reset
				// above, so it ends up covering bar plus note.
				firstLaneOffset = firstLaneOffset + widthUnit;
				lastNoteWidth = widthUnit;
			} else {
				secondLaneOffset = secondLaneOffset + widthUnit;
				lastNoteWidth = widthUnit;
			}

		}

		int width = noteDrawin.totalWidth(widthUnit);
		ImageView image = noteDrawin.getImageView(activity);
		int height = (int) resources.getDimension(R.dimen.height_for_note);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(width, height);
		// Centers the note vertically within the partition height.
		lparams.topMargin = (heightForPartitionIntPixels) / 2 - height / 2;

		if (!showOnSecondLane) {
			lparams.leftMargin = firstLaneOffset;
		} else {
			lparams.leftMargin = secondLaneOffset;
		}
		image.setLayoutParams(lparams);
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		if (isLastTied) {
			image.setBackgroundResource(R.drawable.fond_explication_note_stop);
		}

		// The note keeps its layout params. removeLastNote, processBeat and the scroll steps read
		// its leftMargin and width later.
		noteDrawin.setLayoutParams(lparams);

		// A first-tied note gets an arc that ends widthUnit into the note and starts tieWidth
		// before that point. tieWidth must therefore already hold the width set by the preceding
		// last-tied note. The arc is stored as the note's button image so it can be removed later.
		if (noteDrawin.isFirstTied()) {
			ImageView liaisonImage = RhythmSheet.createLiaisonImage(activity);
			int liaisonHeight = (int) resources.getDimension(R.dimen.height_for_liaison);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(tieWidth, liaisonHeight);
			layout.topMargin = (heightForPartitionIntPixels) - (liaisonHeight) - widthUnit;
			layout.leftMargin = lparams.leftMargin - tieWidth + widthUnit;
			liaisonImage.setLayoutParams(layout);
			liaisonImage.setScaleType(ImageView.ScaleType.FIT_XY);
			noteDrawin.setButtonImage(liaisonImage);
			if (!showOnSecondLane) {
				barLayout.addView(liaisonImage);
			} else {
				beatLayout.addView(liaisonImage);
			}
		}

		// remembers the width of the last note so the next tie can reach back to it
		if (noteDrawin.isLastTied()) {
			tieWidth = (int) ((com.welritia.rythmmaster.notes.Note) noteDrawin.getNotes().get(noteDrawin.getNotes().size() - 1)).getScaledDuration(widthUnit);
		}

		// Only first-lane notes store their image in the NoteDisplay.
		if (!showOnSecondLane) {
			barLayout.addView(image);
			noteDrawin.setImage(image);
		} else {
			beatLayout.addView(image);
		}

		lastNoteWidth = lastNoteWidth + width;

		if (!showOnSecondLane) {
			firstLaneOffset = firstLaneOffset + width;
		} else {
			secondLaneOffset = secondLaneOffset + width;
		}
		// drawOnScreen posts a ToggleRunnable for the lane 200 ms later through a new Handler.
		if (drawOnScreen) {
			
			ToggleRunnable finalAction = new ToggleRunnable(this, showOnSecondLane);

			new Handler().postDelayed(finalAction, 200);
		}

		return;
	}

	/**
	 * Plays drawPartition on the calling thread and blocks until it ends or stopRequested is set.
	 * It works out the count-in, the click policy, the tempo and the beat times, and builds the
	 * scroll steps for the cursor. It then spins in a loop that fires notes and clicks when their
	 * times come, looping while loopEnabled is set. Afterwards it grades: calibration turns the
	 * tap delays into a saved offset, and the tap types turn tapTimes into tapPoints and
	 * offsetList.
	 */
	@SuppressLint("NewApi")
	void playPartition(Partition drawPartition, boolean isQuestion) {
		Log.d("LOG_RHYTHM_MASTER", "Partition à jouer=\n" + drawPartition);
		showGameMenu(true, false, false);
		int primingStreamId = 0;
		int primingAttempts = 0;
		// prime the click sound pool with a silent click
		while (primingStreamId == 0 && primingAttempts < 50) {
			primingStreamId = clickSoundPool.play(beatClickId, 0, 0, 0, 0, 1);
			primingAttempts++;
		}

		partitionRunning = true;
		stopRequested = false;
		finished = false;
		detachTouchListeners();
		String kindOfMusic = AppUtils.getDefaultStringPref(activity,
				"kind_of_music_list", "one_piano_note");
		float leftVolume = AppUtils.getStereoVolume(activity, true, true);
		float rightVolume = AppUtils.getStereoVolume(activity, true, false);
		float soundLeftVolume = AppUtils
				.getStereoVolume(activity, false, true);
		float soundRightVolume = AppUtils.getStereoVolume(
				activity, false, false);

		boolean differentFirstBeat = AppUtils.getDefaultBooleanPref(
				activity, "different_first_beat", true);

		// The count-in is on for every path except a listen-and-write replay outside answer mode,
		// where the bypass preference can turn it off.
		boolean pretempoEnabled = true;

		if (autoPlayFlag) {
			pretempoEnabled = true;
		} else if (lesson != null && lesson.getType() == 3) {
			pretempoEnabled = true;
		} else if ((exerciseType == 8 || exerciseType == 0)
				|| hearingMode) {
			if (replaying && !answerMode) {
				boolean bypassPretempo = AppUtils.getDefaultBooleanPref(
						activity,
						"bypass_pretempo_on_replay_listen_and_write",
						false);
				pretempoEnabled = !bypassPretempo & pretempoEnabled;
			} else {
				pretempoEnabled = true;
			}
		} else if (!(exerciseType == 1 || exerciseType == 21)
				&& exerciseType != 33 && exerciseType != 32) {
		} else {
			pretempoEnabled = true;
		}

		// Count-in length in measures, multiplied by beatsPerMeasure below. The listen and tap
		// types read it from their preference, which must hold text Integer.parseInt can read.
		int preTempoBeats = 1;

		if (autoPlayFlag) {
			preTempoBeats = 1;
		} else if (lesson != null && lesson.getType() == 3) {
			preTempoBeats = 1;
		} else if (exerciseType == 8 || exerciseType == 0
				|| hearingMode) {
			preTempoBeats = Integer
					.parseInt(AppUtils
							.getDefaultStringPref(
									activity,
									"duree_pre_tempo_listen_and_write_list",
									"1"));
		} else if (!(exerciseType == 1 || exerciseType == 21)
				&& exerciseType != 33 && exerciseType != 32) {
		} else {
			preTempoBeats = Integer
					.parseInt(AppUtils
							.getDefaultStringPref(
									activity,
									"duree_pre_tempo_read_and_tap_list",
									"1"));
		}

		// A delayed type-1 lesson sets the count-in length itself, overriding the preference.
		if (lesson != null && lesson.getType() == 1
				&& lesson.isDelayed()) {
			preTempoBeats = lesson.getDelay();
		}

		if (!pretempoEnabled) {
			preTempoBeats = 0;
		}

		// Whether clicks keep sounding after the count-in; when it is false, only count-in beats
		// click. The lesson decides it through isClickEnabled on most paths.
		boolean warmupClicks = true;

		if (autoPlayFlag) {
			warmupClicks = true;
		} else if (lesson != null && lesson.getType() == 3) {
			warmupClicks = lesson.isClickEnabled();
		} else if (exerciseType == 0 || hearingMode) {
			warmupClicks = lesson.isClickEnabled();
		} else if (!(exerciseType == 1 || exerciseType == 21)
				&& exerciseType != 33 && exerciseType != 32) {
			if (exerciseType == 8) {
				warmupClicks = true;
			}
		} else {
			warmupClicks = lesson.isClickEnabled();
		}

		// without clicks the count-in is always shown
		if (!warmupClicks) {
			pretempoEnabled = true;
		}

		// && binds tighter than ||. A null score or null note list therefore ends playback at
		// once, while an empty list does so only in custom mode.
		if (drawPartition == null
				|| drawPartition.getPlacedNotes() == null
				|| drawPartition.getPlacedNotes().size() == 0
				&& customMode) {
			finished = true;
		}

		else {
			if (customMode) {
				// A custom question uses up one credit per question play, not per answer replay.
				// The tap types and listen-and-write draw on separate counters.
				if (!answerMode) {
					AppUtils
							.decrementCustomWriteCounter(
									activity,
									(exerciseType == 1 || exerciseType == 21));
					activity.runOnUiThread(new RefreshTask(this));
				}

				AppUtils.registerNewGame(activity);
			}

			// Calibration clears the taps and runs without count-in; its own clicks show the
			// countdown instead.
			if (exerciseType == 3) {
				tapTimes = new ArrayList();
				calibrationLog = new ArrayList();
				pretempoEnabled = false;

			}

			boolean skipBarScroll = false;

			// The listen types scroll the score to its start before playing; the tap types do it
			// in the loop after the count-in. In answer mode the matching play icon is dimmed to
			// alpha 50 while it plays.
			if (!(exerciseType == 1 || exerciseType == 21
					|| exerciseType == 33 || exerciseType == 32)) {
				skipBarScroll = true;

				if (isQuestion) {
					scrollToBar(partitionScrollView, activity);

					if (answerMode) {
						try {
							leftIcon.setAlpha(50);
							skipBarScroll = true;
						} catch (Exception e) {
						}
					}
				} else {
					scrollToBar(answerScroll, activity);

					if (answerMode) {
						try {
							correctAnswerIcon.setAlpha(50);
							skipBarScroll = true;
						} catch (Exception e) {
						}
					}
				}
			}

			if (autoPlayFlag) {
				try {
					refreshAnswerButtons();
				} catch (Exception e) {
				}
			}

			// The tempo comes from the manual preference (default 80). Auto and type-3 lessons use
			// the lesson tempo, and so does a stored value of 0.
			int manualTempo = AppUtils.getIntPref(activity,
					"MANUAL_TEMPO_VALUE", 80);

			if (autoPlayFlag || lesson != null && lesson.getType() == 3) {
				try {
					manualTempo = lesson.getTempo();
				} catch (Exception ex) {
					manualTempo = lesson.getTempo();
				}
			}

			if (manualTempo == 0) {
				manualTempo = lesson.getTempo();
			}

			// Beat length in ms, computed in integer steps. At tempo 80 and beatValue 160: 160/10
			// = 16, 80*16/60 = 21, and 1000/21 = 47.
			beatDurationMs = 1000 / (manualTempo * (drawPartition
					.getBeatValue() / 10) / 60);

			// Calibration uses a fixed 35 ms unit.
			if (exerciseType == 3) {
				beatDurationMs = 35;
			}

			int beatDurationScaled = Note.scaleDuration(
					drawPartition.getBeatValue(), beatDurationMs);
			// Beats to click: all measures, or the first two for measureMode 2, or all but the
			// first two for measureMode 3.
			int totalBeats = drawPartition.getMeasureCount()
					* drawPartition.getBeatsPerMeasure();

			if (exerciseType == 0 && measureMode != 1) {
				if (measureMode == 2) {
					totalBeats = drawPartition
							.getBeatsPerMeasure() * 2;
				} else if (measureMode == 3) {
					totalBeats = (drawPartition
							.getMeasureCount() - 2)
							* drawPartition
									.getBeatsPerMeasure();
				}
			}

			int warmupCount = 0;
			int warmupDurationMs = 0;

			// The count-in adds preTempoBeats measures of clicks, and notes wait warmupDurationMs.
			if (pretempoEnabled) {
				warmupCount = preTempoBeats
						* drawPartition.getBeatsPerMeasure();
				warmupDurationMs = beatDurationScaled
						* warmupCount;
				totalBeats += warmupCount;
			}

			long totalDurationMs = beatDurationScaled
					* totalBeats;

			// Beat i is due i * beatDurationScaled ms after playbackStart.
			List beatTimes = new ArrayList();

			for (int beatIndex = 0; beatIndex < totalBeats; ++beatIndex) {
				beatTimes.add(Integer.valueOf(beatDurationScaled
						* beatIndex));
			}

			int beatsPerMeasure = drawPartition
					.getBeatsPerMeasure();

			drawPartition.assignOffsets(beatDurationMs);

			// from the third measure on: drop the first two measures
			if (exerciseType == 0
					&& measureMode == 3) {
				Partition shortPartition = new Partition(
						drawPartition.getTimeSignature());

				shortPartition.setMeasures(drawPartition
						.getMeasures());
				shortPartition
						.setMeasureCount(drawPartition
								.getMeasureCount());
				shortPartition.assignOffsets(beatDurationMs);

				// This is the length of two measures in ms. Notes starting more than 4 ms before
				// it belong to the dropped part, and lastDroppedNoteIndex ends as the index of the
				// last of them.
				int duree2 = beatDurationScaled * 2
						* shortPartition.getBeatsPerMeasure();
				boolean passedTwoMeasures = false;

				int lastDroppedNoteIndex = 0;

				for (int noteIndex = 0; noteIndex < shortPartition
						.getPlacedNotes().size()
						&& !passedTwoMeasures; ++noteIndex) {
					if (((OffsetNote) shortPartition
							.getPlacedNotes().get(noteIndex))
							.getOffset() < duree2 - 4) {
						lastDroppedNoteIndex = noteIndex;
					} else {
						passedTwoMeasures = true;
					}
				}

				Log.d("LOG_RHYTHM_MASTER", "Partition à raccourcir =\n"
						+ shortPartition);
				// Keeps only the notes from the third measure on, then reassigns offsets for the
				// shortened list.
				shortPartition.setPlacedNotes(shortPartition
						.getPlacedNotes().subList(
								lastDroppedNoteIndex + 1,
								shortPartition.getPlacedNotes()
										.size()));
				shortPartition.assignOffsets(beatDurationMs);
				Log.d("LOG_RHYTHM_MASTER", "duree2Mesures =" + duree2);
				Log.d("LOG_RHYTHM_MASTER",
						"Partition à jouer JUSTE mesures 3 - FIN =\n"
								+ shortPartition);
				drawPartition = shortPartition;
			}

			long playbackStart = SystemClock.uptimeMillis();
			long playbackEnd = playbackStart + totalDurationMs;
			beatStartTime = 0L;
			boolean usesRhythmUpdate = false;

			// The scroll animation is used on API 11 and up for scores of at least 8 beats after
			// the count-in, calibration excepted.
			if (Build.VERSION.SDK_INT >= 11) {
				if (exerciseType != 3 && totalBeats - warmupCount >= 8) {
					usesRhythmUpdate = true;
				}
			}

			if (autoPlayFlag && Build.VERSION.SDK_INT < 11) {
				attachTouchListeners();
			}

			boolean cursorVisibleLeft = false;
			boolean cursorVisibleRight = false;

			// Cursor visibility comes from preferences. The tap types use the question cursor
			// before grading and the answer cursor after. The listen types use the answer cursor,
			// plus the question cursor in custom mode.
			if (exerciseType != 0 && !hearingMode) {
				if (exerciseType == 1
						|| exerciseType == 21
						|| exerciseType == 33
						|| exerciseType == 32) {
					if (!answerMode) {
						cursorVisibleLeft = AppUtils
								.getDefaultBooleanPref(
										activity,
										"KEY_PREF_CURSOR_QUESTION_READ_AND_TAP",
										false);
					} else {
						cursorVisibleRight = AppUtils
								.getDefaultBooleanPref(
										activity,
										"KEY_PREF_CURSOR_ANSWER_READ_AND_TAP",
										true);
					}
				}
			} else {
				if (answerMode) {
					cursorVisibleRight = AppUtils
							.getDefaultBooleanPref(
									activity,
									"KEY_PREF_CURSOR_ANSWER_LISTEN_AND_WRITE",
									true);
				}

				if (customMode) {
					cursorVisibleLeft = AppUtils
							.getDefaultBooleanPref(
									activity,
									"KEY_PREF_CURSOR_QUESTION_READ_AND_TAP",
									false);
				}
			}

			boolean cursorEnabled = cursorVisibleLeft || cursorVisibleRight;

			// Auto lessons always show the cursor and type-3 lessons never do. Below API 11 it is
			// off.
			if (autoPlayFlag) {
				cursorEnabled = true;
			} else if (lesson != null && lesson.getType() == 3) {
				cursorEnabled = false;
			}

			try {
				autoPlayCheckBox.setVisibility(View.GONE);
			} catch (Exception e) {
				System.out.println(2);
			}

			if (Build.VERSION.SDK_INT < 11) {
				cursorEnabled = false;
			}

			List scrollSteps = new ArrayList();
			boolean canScroll = Build.VERSION.SDK_INT >= 11;

			// one scroll step per group of measures that fills whole bars
			if ((cursorEnabled && canScroll || usesRhythmUpdate) && exerciseType != 3) {
				showBothReadingCursors();

				if (!cursorEnabled) {
					hideReadingCursor(true, activity);
					hideReadingCursor(false, activity);
				}

				// Each scroll step covers consecutive beat groups from a start x to an end x, with
				// the first note's offset as delay and the groups' summed duration. A step closes
				// when the units add up to whole bars or at the last group. With 2-unit groups and
				// a 4-unit bar, a step closes after every second group.
				int previousMeasureIdx = -1;
				int stepFrom = -1;
				int stepTo = 0;
				long stepDelay = 0L;
				int stepDuration = 0;
				int unitsCounted = 0;

				for (int noteIndex = 0; noteIndex < drawPartition
						.getPlacedNotes().size(); ++noteIndex) {
					int measureIdx = drawPartition
							.getMeasureIndexOf(noteIndex);

					// previousMeasureIdx holds the measure of the previous note, so each measure is
					// added once, on its first note.
					if (previousMeasureIdx != measureIdx && measureIdx != -1) {
						if (stepFrom == -1) {
							stepFrom = ((NoteDisplay) drawPartition
									.getMeasures().get(measureIdx))
									.getLayoutParams().leftMargin;
							stepTo = stepFrom
									+ ((NoteDisplay) drawPartition
											.getMeasures()
											.get(measureIdx))
											.getLayoutParams().width;
							stepDelay = ((OffsetNote) drawPartition
									.getPlacedNotes().get(noteIndex))
									.getOffset();
						} else {
							stepTo = ((NoteDisplay) drawPartition
									.getMeasures().get(measureIdx))
									.getLayoutParams().width + stepTo;
						}

						stepDuration += ((NoteDisplay) drawPartition
								.getMeasures().get(measureIdx))
								.totalLength(beatDurationMs);
						unitsCounted += ((NoteDisplay) drawPartition
								.getMeasures().get(measureIdx))
								.countUnits();
						boolean fullBars = unitsCounted
								/ (drawPartition
										.getBeatsPerMeasure() * calibrationPartition
										.getBeatValue()) >= 1
								&& unitsCounted
										% (calibrationPartition
												.getBeatsPerMeasure() * calibrationPartition
												.getBeatValue()) == 0;

						if (fullBars
								|| measureIdx == drawPartition
										.getMeasures().size() - 1) {
							scrollSteps.add(new ScrollStep(
									stepFrom,
									stepTo, stepDelay,
									stepDuration));
							stepDuration = 0;
							stepFrom = -1;
						}

						previousMeasureIdx = measureIdx;
					}
				}
			}

			// Clap calibration and clap questions start the vu-meter timer and accept claps from
			// here on. Calibration first posts StopTimerTask.
			if (calibrationMode == 2
					&& (exerciseType == 3 || exerciseType == 21
							|| exerciseType == 32)
					&& !answerMode) {
				if (exerciseType == 3) {
					runOnUi();
				}

				inProgress = false;
				startTimer();
			}

			// Loop state: stepCount walks the sound list, noteIndex the placed notes and
			// playedBeats the beat times. noteDelayMs shifts the notes past the count-in.
			int noteCount = drawPartition.getPlacedNotes().size();
			int stepCount = 0;
			boolean firstTimeNotPaused = true;
			boolean firstAccentPlayed = false;
			boolean cursorStarted = false;
			boolean scrollAnimationStarted = false;
			int playedBeats = 0;
			int noteDelayMs = warmupDurationMs;
			boolean tooManyTaps = false;
			long now = playbackStart;
			int noteStreamId = 0;
			int noteIndex = 0;

			// Runs once, then again for each replay while loopEnabled stays true. stopRequested ends
			// both loops.
			while ((loopEnabled || firstTimeNotPaused) && !stopRequested) {
				boolean measureHandled = true;

				// Spins without sleeping, reading SystemClock.uptimeMillis again on each pass,
				// until the planned end.
				while (now < playbackEnd && !stopRequested) {
					if (playedBeats >= warmupCount) {
						// The tap types scroll to the start once, after the first beat following
						// the count-in.
						if (exerciseType != 3
								&& !skipBarScroll
								&& (exerciseType == 1
										|| exerciseType == 21
										|| exerciseType == 33 || exerciseType == 32)
								&& playedBeats > warmupCount) {
							skipBarScroll = true;
							scrollToBar(partitionScrollView, activity);
						}

						// The scroll animation starts once, after the count-in. It highlights in
						// auto play, and in answer mode for the tap and listen types.
						if (exerciseType != 3
								&& usesRhythmUpdate
								&& !scrollAnimationStarted
								&& playedBeats > warmupCount) {
							scrollAnimationStarted = true;
							boolean highlight = autoPlayFlag;

							if (exerciseType == 1
									|| exerciseType == 21
									|| exerciseType == 33
									|| exerciseType == 32
									|| exerciseType == 0) {
								if (answerMode) {
									highlight |= true;
								} else {
									highlight |= false;
								}
							}

							updateRhythm(isQuestion, scrollSteps, 50,
									highlight);
						}

						// Once the count-in is over, the cursor animation is started through
						// updateList. The custom listen-and-write question cursor waits until the
						// first beat after the count-in. measureHandled, true at the start of each
						// outer pass, lets updateList run once more per pass.
						if (exerciseType != 3 && cursorEnabled) {
							boolean cursorStartAllowed = false;

							if (customMode
									&& exerciseType == 0
									&& cursorVisibleLeft) {
								if (playedBeats > warmupCount) {
									cursorStartAllowed = true;
								}
							}

							else {
								cursorStartAllowed = true;
							}

							if (cursorStartAllowed) {
								boolean startCursor = false;

								if (!cursorStarted
										&& !pretempoEnabled) {
									startCursor = true;
								}

								if (!cursorStarted
										&& customMode
										&& exerciseType == 0
										&& cursorVisibleLeft) {
									startCursor = true;
								}

								if (startCursor) {
									cursorStarted = true;
									updateList(
											isQuestion
													|| exerciseType == 1
													|| exerciseType == 21
													|| exerciseType == 33
													|| exerciseType == 32,
											activity,
											scrollSteps);
									measureHandled = true;
								}

								if (measureHandled) {
									if (scrollSteps != null
											&& scrollSteps.size() > 0) {
										updateList(
												isQuestion
														|| exerciseType == 1
														|| exerciseType == 21
														|| exerciseType == 33
														|| exerciseType == 32,
												activity, scrollSteps);
									}

									measureHandled = false;
								}
							}
						}

						long noteNow = SystemClock.uptimeMillis();

						// At most one note fires per pass, once its offset is at or below the time
						// since playbackStart minus the count-in. Rests and tie ends play nothing.
						if (exerciseType != 3
								&& noteIndex < noteCount
								&& ((OffsetNote) drawPartition
										.getPlacedNotes().get(noteIndex))
										.getOffset() <= noteNow - playbackStart
										- noteDelayMs) {
							// Notes are heard only in auto play, type 8, listen-and-write, hearing
							// mode, and the tap types' answer playback. In a tap question before
							// grading the notes stay silent.
							if (autoPlayFlag
									|| exerciseType == 8
									|| exerciseType == 0
									|| hearingMode
									|| (exerciseType == 1
											|| exerciseType == 21
											|| exerciseType == 33 || exerciseType == 32)
									&& answerMode) {
								if (!((OffsetNote) drawPartition
										.getPlacedNotes().get(noteIndex))
										.getNote().isSilence()
										&& !((OffsetNote) drawPartition
												.getPlacedNotes().get(noteIndex))
												.getNote().isTieEnd()) {
									List soundIds;

									if (kindOfMusic
											.equals("claves")) {
										soundIds = claveNotes;
									} else if (kindOfMusic
											.equals("hihat")) {
										soundIds = hihatNotes;
									} else if (kindOfMusic
											.equals("random_guitar_notes")
											|| kindOfMusic
													.equals("one_guitar_note")) {
										soundIds = guitarNotes;
									} else if (kindOfMusic
											.equals("random_piano_notes")
											|| kindOfMusic
													.equals("one_piano_note")) {
										soundIds = pianoNotes;
									} else if (kindOfMusic
											.equals("random_flute_notes")
											|| kindOfMusic
													.equals("one_flute_note")) {
										soundIds = fluteNotes;
									} else if (kindOfMusic
											.equals("random_mandolin_notes")
											|| kindOfMusic
													.equals("one_mandolin_note")) {
										soundIds = mandolinNotes;
									} else {
										soundIds = claveNotes;
									}

									int soundId;

									// Past the end of the list, the last id repeats.
									if (stepCount >= soundIds.size()) {
										soundId = ((Integer) soundIds
												.get(soundIds.size() - 1))
												.intValue();
									} else {
										soundId = ((Integer) soundIds
												.get(stepCount))
												.intValue();
									}

									// The one_* kinds keep stepCount at 0, so every note uses the
									// first id of the list.
									if (!kindOfMusic.equals("one_guitar_note")
											&& !kindOfMusic
													.equals("one_piano_note")
											&& !kindOfMusic
													.equals("one_flute_note")
											&& !kindOfMusic
													.equals("one_mandolin_note")) {
										++stepCount;
									}

									if (soundId != 0) {
										noteStreamId = 0;

										// Retries until SoundPool returns a nonzero stream id or
										// playback stops. The id is kept so a following rest, or
										// the end of playback, can stop it.
										while (noteStreamId == 0 && !stopRequested) {
											noteStreamId = effectSounds
													.play(soundId,
															soundLeftVolume,
															soundRightVolume,
															0, 0, 1);
										}
									} else {
										noteStreamId = 0;
									}
								} else if (((OffsetNote) drawPartition
										.getPlacedNotes().get(noteIndex))
										.getNote().isSilence()
										&& !((OffsetNote) drawPartition
												.getPlacedNotes().get(noteIndex))
												.getNote().isTieEnd()) {
									// A rest stops the note that is sounding.
									if (noteStreamId != 0) {
										effectSounds
												.stop(noteStreamId);
									}
								}
							}

							++noteIndex;
						}
					}

					long beatNow = SystemClock.uptimeMillis();

					// One beat fires per pass, once its time has come.
					if (playedBeats < totalBeats
							&& ((Integer) beatTimes.get(playedBeats)).intValue() <= beatNow
									- playbackStart) {
						// While the count-in runs, the beat number within the measure is shown:
						// with 4 beats per measure, beats 0 to 3 show 1 to 4. The beat after the
						// count-in shows the tap, clap or listen instruction.
						if (pretempoEnabled) {
							if (playedBeats < warmupCount - 1) {
								showTitle(
										String.valueOf(playedBeats
												% beatsPerMeasure + 1),
										beatDurationScaled, activity, false);
							} else if (playedBeats < warmupCount) {
								showTitle(
										String.valueOf(playedBeats
												% beatsPerMeasure + 1),
										beatDurationScaled, activity, false);

								if (calibrationMode != 2
										&& !autoPlayFlag
										&& !answerMode
										&& !hearingMode
										&& (exerciseType == 1
												|| exerciseType == 21
												|| exerciseType == 33 || exerciseType == 32)) {
									// On the last count-in beat, tap questions outside clap mode
									// run DelayedActionTask with the beat length.
									activity.runOnUiThread(new DelayedActionTask(
											this, beatDurationScaled));
								}
							} else if (playedBeats == warmupCount
									&& !answerMode) {
								if (!autoPlayFlag) {
									if (!hearingMode
											&& (exerciseType == 1 || exerciseType == 33)) {
										showTitle(activity
												.getString(R.string.order_tap),
												beatDurationScaled, activity, true);
									} else if (!hearingMode
											&& (exerciseType == 21 || exerciseType == 32)) {
										showTitle(activity
												.getString(R.string.order_clap),
												beatDurationScaled, activity, true);
									} else {
										showTitle(activity
												.getString(R.string.listen),
												beatDurationScaled, activity, true);
									}
								}

								pretempoEnabled = false;

								if (Build.VERSION.SDK_INT < 11) {
									postUiUpdate();
								}
							} else {
								// Reached in answer mode at the first beat after the count-in. It
								// ends the count-in display.
								showIntro(activity);
								pretempoEnabled = false;

								if (Build.VERSION.SDK_INT < 11) {
									postUiUpdate();
								}
							}
						} else if (exerciseType != 3
								&& (exerciseType == 1 || exerciseType == 33)
								&& calibrationMode != 2
								&& !autoPlayFlag
								&& warmupCount == 0
								&& !answerMode
								&& !hearingMode) {
							// Without a count-in, tap questions outside clap mode post
							// PrepareRecordRunnable on every beat.
							activity.runOnUiThread(new PrepareRecordRunnable(
									this));
						}

						// Taps made before the last count-in beat are dropped. Taps during that
						// last beat are kept and count as early taps for the first note.
						if (pretempoEnabled && playedBeats == warmupCount - 1
								&& beatStartTime == 0L
								&& ((exerciseType == 1 || exerciseType == 21)
										|| exerciseType == 33 || exerciseType == 32)) {
							tapTimes.clear();
						}

						if (beatStartTime == 0L
								&& playedBeats >= warmupCount
								&& (exerciseType == 3 || exerciseType == 1
										|| exerciseType == 21 || exerciseType == 33 || exerciseType == 32)) {
							beatStartTime = SystemClock.uptimeMillis();
						}

						if (paused) {
							beatStartTime = SystemClock.uptimeMillis();
							paused = false;
						}

						boolean playNow;
						int primaryStreamId = 0;

						if (warmupClicks) {
							playNow = true;
						} else if (pretempoEnabled) {
							if (playedBeats < warmupCount) {
								playNow = true;
							} else {
								playNow = false;
							}
						} else {
							playNow = false;
						}

						// SoundPool.play returns 0 when it starts no stream, so this retries until
						// it gets a stream id or playback stops. Setting primaryStreamId to 1 is
						// how the first calibration beat leaves the loop without a sound.
						while (primaryStreamId == 0 && playNow && !stopRequested) {
							if (!differentFirstBeat) {
								if (exerciseType == 3) {
									primaryStreamId = clickSoundPool
											.play(calibrationBeatId, leftVolume,
													rightVolume, 0, 0, 1);
								} else {
									primaryStreamId = clickSoundPool.play(
											beatClickId, leftVolume, rightVolume,
											0, 0, 1);
								}
							} else if (exerciseType == 3) {
								// With different_first_beat on, calibration beat 0 is silent
								// through the placeholder id 1. Every beatCount-th beat plays the
								// tap click and records startTime. The first time, it only sets
								// firstAccentPlayed and leaves the id at 0, so the retry loop
								// comes round and plays it anyway. Other beats play the plain
								// calibration click and show beatCount minus the beat's place in
								// the measure: with 4 beats, beats 1 to 3 show 3, 2, 1.
								if (playedBeats > 0) {
									Log.d("LOG_RHYTHM_MASTER",
											"indexTempsAJouer="
													+ playedBeats
													+ "      tapCalibrationTousLesNTtemps="
													+ beatCount);

									if (playedBeats % beatCount == 0) {
										if (!firstAccentPlayed) {
											firstAccentPlayed = true;
										} else {
											primaryStreamId = clickSoundPool.play(
													calibrationTapId, leftVolume,
													rightVolume, 0, 0, 1);
											startTime = beatNow;

											if (autoAdvance) {
												if (calibrationMode == 1) {
													showTitle(activity
															.getString(R.string.order_tap),
															beatDurationScaled,
															activity, true);
												} else {
													showTitle(activity
															.getString(R.string.order_clap),
															beatDurationScaled,
															activity, true);
												}
											} else {
												postUiUpdate();
											}
										}
									} else {
										if (autoAdvance) {
											showTitle(String.valueOf(beatCount
													- playedBeats % beatsPerMeasure),
													beatDurationScaled, activity,
													false);
										} else {
											postUiUpdate();
										}

										primaryStreamId = clickSoundPool.play(
												calibrationBeatId, leftVolume,
												rightVolume, 0, 0, 1);

										// Only the beat just before the first accent (playedBeats
										// equal to beatCount - 1) posts IntActionTask, and only
										// outside clap mode.
										if (calibrationMode != 2
												&& !autoPlayFlag
												&& 1 == beatCount - playedBeats) {
											activity.runOnUiThread(new IntActionTask(
													this, beatDurationScaled));
										}
									}
								} else {
									primaryStreamId = 1;
								}
							}

							else if (playedBeats % beatsPerMeasure == 0) {
								// The first accent of the run plays 20 % louder. Later downbeats
								// use the accent click at normal volume, and other beats the plain
								// click.
								if (!firstAccentPlayed) {
									firstAccentPlayed = true;
									primaryStreamId = clickSoundPool
											.play(accentClickId,
													1.2F * leftVolume,
													1.2F * rightVolume, 0, 0, 1);
								} else {
									primaryStreamId = clickSoundPool
											.play(accentClickId, leftVolume,
													rightVolume, 0, 0, 1);
								}
							} else {
								primaryStreamId = clickSoundPool
										.play(beatClickId, leftVolume,
												rightVolume, 0, 0, 1);
							}
						}

						++playedBeats;
					}

					now = SystemClock.uptimeMillis();

					// Calibration ends when 8 s pass after the last tap, or 10 s after the first
					// beat when there was no tap at all.
					if (exerciseType == 3) {
						try {
							if ((tapTimes.size() > 0
									&& now > ((Long) tapTimes.get(tapTimes
											.size() - 1)).longValue() + 8000L)
									|| tapTimes.size() == 0
									&& now > beatStartTime + 10000L) {
								Log.d("LOG_RHYTHM_MASTER",
										"calibration : stop! pas action user : nombreTapsPourCalibrage="
												+ beatIndex);
								break;
							}
						} catch (Exception e) {
						}

						// Too many taps also end it: after 12 beats with beatCount 4, the limit is
						// 12/4 + 3 = 6 taps.
						if (beatIndex > playedBeats / beatCount + 3) {
							tooManyTaps = true;
							Log.d("LOG_RHYTHM_MASTER",
									"calibration : stop! user tap trop de fois : nombreTapsPourCalibrage="
											+ beatIndex);
							break;
						}
					}
				}

				firstTimeNotPaused = false;

				// replay the partition without the count-in
				if (loopEnabled) {
					replaying = true;
					playbackEnd = now + totalDurationMs - warmupDurationMs;
					noteIndex = 0;
					playedBeats = 0;
					noteDelayMs = 0;
					// warmupCount -1 makes every beat count as past the count-in, and notes are no
					// longer delayed.
					warmupCount = -1;
					stepCount = 0;
					scrollAnimationStarted = false;
					activity.runOnUiThread(new CancelTask(this));
					pretempoEnabled = false;
					playbackStart = now;
				}
			}

			// More than three claps per playable note sets the clap recalibration preference.
			if (calibrationMode == 2) {
				runOnUi();

				if (calibrationPartition.countFreeNotes() * 3 < tapTimes.size()) {
					AppUtils.saveBooleanPref(activity,
							"KEY_PREF_RECALIBRER_CLAP", true);
				}
			}

			if (customMode && exerciseType == 0) {
				activity.runOnUiThread(new ShowPanelTask(this));
			}

			// Stops the last sounding note.
			if (noteStreamId != 0) {
				effectSounds.stop(noteStreamId);
			}

			if (autoPlayFlag || answerMode) {
				attachTouchListeners();
			}

			postUiUpdate();

			// In answer mode the play icon returns to alpha 150 after playback.
			if (isQuestion) {
				scrollWhenReady(partitionScrollView, activity);

				if (answerMode) {
					try {
						leftIcon.setAlpha(150);
					} catch (Exception e) {
					}
				}
			} else {
				scrollWhenReady(answerScroll, activity);

				if (answerMode) {
					try {
						correctAnswerIcon.setAlpha(150);
					} catch (Exception e) {
					}
				}
			}

			hideReadingCursor(isQuestion, activity);

			// A stopped run returns here. The exception is calibration stopped without
			// calibrationRestartRequested, as when registerCalibrationTap reaches compactSpacing;
			// that run goes on to grading.
			if (stopRequested) {
				finished = true;

				if (pretempoEnabled) {
					showIntro(activity);
				}

				if (exerciseType != 3 || calibrationRestartRequested) {
					calibrationRestartRequested = false;
					return;
				}
			} else {
				if (exerciseType == 0) {
					replaying = true;
				}

				if (hearingMode) {
					activity.runOnUiThread(new ResetPanelTask(this));
				}
			}

			if (!hearingMode && !autoPlayFlag
					&& (exerciseType == 3
							|| (exerciseType == 1 || exerciseType == 21
									|| exerciseType == 33 || exerciseType == 32)
							&& !answerMode)) {
				// tap times relative to the first played beat
				for (int tapTimeIndex = 0; tapTimeIndex < tapTimes.size(); ++tapTimeIndex) {
					if (tapTimes.get(tapTimeIndex) != null) {
						tapTimes.set(tapTimeIndex,
								((Long) tapTimes.get(tapTimeIndex)).longValue()
										- beatStartTime);
					}
				}

				if (exerciseType == 3) {
					boolean calibrated;

					// Success needs at least requiredGoodTaps kept taps. The stored
					// offset is the negated average error, with magnitude at least 30. Example: an
					// average of 12 gives -12, which is replaced by -30; an average of -45 gives
					// 45, which is kept.
					if (keptTapCount >= requiredGoodTaps) {
						calibrationTime = averageTapError * -1;

						if (Math.abs(calibrationTime) < Math.abs(-30)) {
							calibrationTime = -30L;
						}

						// A success clears the failure streak and sets the thresholds again.
						failedCalibrationsInARow = 0;
						setCompactMetrics();
						calibrated = true;
					} else {
						++failedCalibrationsInARow;

						if (failedCalibrationsInARow == 4) {
							resetCompactMetrics();
						}

						calibrated = false;
					}

					if (calibrated) {
						AppUtils.saveCalibrationTime(activity,
								calibrationMode, (int) calibrationTime);
					}

					// Waits 300 ms before posting the result.
					try {
						Thread.sleep(300L);
					} catch (InterruptedException e) {
					}

					activity.runOnUiThread(new CalibrationResultTask(this, calibrated,
							tooManyTaps));
					// Totals are kept in preferences: every calibration, and successes together
					// with forced ones.
					int totalCalibrations = AppUtils.getIntPref(activity,
							"KEY_PREF_NOMBRE_TOTAL_CALIBRATIONS", 0) + 1;
					AppUtils.saveIntPref(activity,
							"KEY_PREF_NOMBRE_TOTAL_CALIBRATIONS", totalCalibrations);
					int successfulCalibrations = AppUtils
							.getIntPref(
									activity,
									"KEY_PREF_NOMBRE_TOTAL_CALIBRATIONS_REUSSIES",
									0);

					if (calibrated) {
						++successfulCalibrations;
						AppUtils.saveIntPref(
								activity,
								"KEY_PREF_NOMBRE_TOTAL_CALIBRATIONS_REUSSIES",
								successfulCalibrations);
					} else if (forcedCalibration) {
						++successfulCalibrations;
						AppUtils.saveIntPref(
								activity,
								"KEY_PREF_NOMBRE_TOTAL_CALIBRATIONS_REUSSIES",
								successfulCalibrations);
					}

					String category;

					if (calibrationMode == 1) {
						category = "Calibration Tap";
					} else {
						category = "Calibration Clap";
					}

					Long eventValue = Long.valueOf(1L);

					if (calibrated) {
						String successMessage = successfulCalibrations + " / " + totalCalibrations + " "
								+ calibrationLog + " -> "
								+ AppUtils.getCalibrationTime(activity,
										calibrationMode) + " pour " + " "
								+ beatIndex + " taps faits "
								+ AppUtils.getDeviceName();
						AppUtils.trackEvent(activity, category,
								"Calibration réussie", successMessage, eventValue);
						String offsetMessage = "Offset = "
								+ AppUtils.getCalibrationTime(activity,
										calibrationMode) + " "
								+ AppUtils.getDeviceName();
						AppUtils.trackEvent(activity, category,
								"Offset de calibration", offsetMessage, eventValue);

						if (calibrationMode == 2) {
							int minimumSoundLevel = AppUtils
									.getIntPref(
											activity,
											"KEY_PREF_SEUIL_MINIMUM_NOUVEAU_SON",
											-1);
							String soundLevelMessage = AppUtils
									.getDeviceName()
									+ " "
									+ " Niveau minimum nouveau son = "
									+ "["
									+ minimumSoundLevel
									+ "]";
							AppUtils.trackEvent(activity, category,
									" Niveaux Sons", soundLevelMessage, eventValue);
						}
					} else if (this.forcedCalibration) {
						String forcedMessage = " "
								+ AppUtils.getDeviceName();
						AppUtils.trackEvent(activity, category,
								"Calibration forcée", forcedMessage, eventValue);
					} else {
						String failureMessage = successfulCalibrations + " / " + totalCalibrations + " "
								+ calibrationLog + " pour  " + beatIndex
								+ " taps faits "
								+ AppUtils.getDeviceName();
						AppUtils.trackEvent(activity, category,
								"Calibration ratée", failureMessage, eventValue);
					}
				}

				else if (!answerMode
						&& (exerciseType == 1 || exerciseType == 21
								|| exerciseType == 33 || exerciseType == 32)) {
					if (calibrationMode == 2
							|| calibrationMode == 1) {
						int measureCount = drawPartition.getMeasures()
								.size();

						// Tap points need at least two beat groups. Each x scales the tap time,
						// shifted by the stored calibration time, over the score width. A tap at
						// 500 ms with -100 ms calibration, over 4000 ms and 800 px from margin 20,
						// lands at 400 / 4000 * 800 + 20 = 100. A negative x is clamped to 0.
						if (measureCount > 1) {
							tapPoints = new ArrayList();
							int firstLeftMargin = ((NoteDisplay) drawPartition
									.getMeasures().get(0)).getLayoutParams().leftMargin;
							int lastLeftMargin = ((NoteDisplay) drawPartition
									.getMeasures().get(measureCount - 1))
									.getLayoutParams().leftMargin;
							int totalWidth = ((NoteDisplay) drawPartition
									.getMeasures().get(measureCount - 1))
									.getLayoutParams().width
									+ lastLeftMargin
									- firstLeftMargin;
							int totalDuration = drawPartition
									.getScaledDuration(beatDurationMs);
							Log.d("LOG_RHYTHM_MASTER",
									"Point à dessiner pour TAP/CLAP : largeurTotale="
											+ totalWidth + "px,  dureeTotale="
											+ totalDuration + "ms");
							Log.d("LOG_RHYTHM_MASTER",
									"Point à dessiner pour TAP/CLAP : nbr de points taps/claps à afficher="
											+ tapTimes.size());

							for (int tapTimeIndex = 0; tapTimeIndex < tapTimes.size(); ++tapTimeIndex) {
								try {
									int x = (int) ((float) (((Long) tapTimes
											.get(tapTimeIndex)).longValue() + AppUtils
											.getCalibrationTime(activity,
													calibrationMode)) / totalDuration * totalWidth)
											+ firstLeftMargin;

									if (x < 0) {
										x = 0;
									}

									tapPoints.add(new ValueHolder(x));
									Log.d("LOG_RHYTHM_MASTER",
											"Point à dessiner pour TAP/CLAP : "
													+ tapTimes.get(tapTimeIndex)
													+ "ms et position x=" + x
													+ "px");
								} catch (Exception e) {
								}
							}
						}
					}

					// deviation of each tap from the note it belongs to
					offsetList = new ArrayList();
					int freeNoteCount = calibrationPartition
							.countFreeNotes();
					// With as many taps as playable notes, taps and notes pair in order. Otherwise
					// each note takes the next tap, unless that tap is late by more than half the
					// gap to the next note. In that case the note gets Long.MAX_VALUE and the tap
					// is kept for the next note: with notes at 0 and 500 ms, a tap at 300 ms gives
					// 300 > 250, a miss.
					boolean tapCountMatchesFreeNotes = tapTimes.size() == freeNoteCount;
					int measureDurationMs = beatDurationScaled
							* calibrationPartition
									.getBeatsPerMeasure();
					int tapIndex = 0;
					int measureNumber = 1;

					for (int partitionNoteIndex = 0; partitionNoteIndex < calibrationPartition
							.getPlacedNotes().size(); ++partitionNoteIndex) {
						if (!((OffsetNote) calibrationPartition
								.getPlacedNotes().get(partitionNoteIndex)).getNote()
								.isSilence()
								&& !((OffsetNote) calibrationPartition
										.getPlacedNotes().get(partitionNoteIndex))
										.getNote().isTieEnd()) {
							long deviation;

							if (tapCountMatchesFreeNotes) {
								deviation = Long.MAX_VALUE;

								try {
									deviation = ((Long) tapTimes
											.get(tapIndex)).longValue()
											- ((OffsetNote) calibrationPartition
													.getPlacedNotes().get(
															partitionNoteIndex))
													.getOffset() + AppUtils
											.getCalibrationTime(activity,
													calibrationMode);
								} catch (Exception e) {
								}

								offsetList.add(Long.valueOf(deviation));
								++tapIndex;
							} else {
								try {
									deviation = ((Long) tapTimes
											.get(tapIndex)).longValue()
											- ((OffsetNote) calibrationPartition
													.getPlacedNotes().get(
															partitionNoteIndex))
													.getOffset() + AppUtils
											.getCalibrationTime(activity,
													calibrationMode);
									long gapToNextNote = Long.MAX_VALUE;

									if (calibrationPartition
											.getPlacedNotes().size() > partitionNoteIndex + 1) {
										gapToNextNote = ((OffsetNote) calibrationPartition
												.getPlacedNotes().get(
														partitionNoteIndex + 1))
												.getOffset()
												- ((OffsetNote) calibrationPartition
														.getPlacedNotes().get(
																partitionNoteIndex))
														.getOffset();
									}

									if (deviation > gapToNextNote / 2L) {
										deviation = Long.MAX_VALUE;
									} else {
										++tapIndex;
									}

									offsetList.add(Long.valueOf(deviation));
								} catch (Exception e) {
									deviation = Long.MAX_VALUE;
								}
							}

							// at a new measure, skip taps that came too early
							if (((OffsetNote) calibrationPartition
									.getPlacedNotes().get(partitionNoteIndex))
									.getOffset() >= measureDurationMs * measureNumber) {
								int searchIndex = tapIndex - 1;

								// When the note that opens a measure got an early tap, the search
								// moves forward from tapIndex - 1 to the first tap that is not
								// early, then takes the closer of that tap and the one before it.
								// If taps are skipped, the last entry and one entry per further
								// skipped tap become Long.MIN_VALUE + 1. The best deviation is
								// then appended, and tapIndex moves past it.
								if (deviation < 0L) {
									while (deviation < 0L) {
										deviation = Long.MAX_VALUE;

										try {
											deviation = ((Long) tapTimes
													.get(searchIndex)).longValue()
													- ((OffsetNote) calibrationPartition
															.getPlacedNotes()
															.get(partitionNoteIndex))
															.getOffset()
													+ AppUtils
															.getCalibrationTime(
																	activity,
																	calibrationMode);
										} catch (Exception e) {
										}

										++searchIndex;
									}

									int bestIndex = searchIndex - 1;
									long previousDeviation = Long.MAX_VALUE;

									try {
										previousDeviation = ((Long) tapTimes
												.get(bestIndex - 1)).longValue()
												- ((OffsetNote) calibrationPartition
														.getPlacedNotes().get(
																partitionNoteIndex))
														.getOffset()
												+ AppUtils
														.getCalibrationTime(
																activity,
																calibrationMode);
									} catch (Exception e) {
									}

									long currentDeviation = Long.MAX_VALUE;

									try {
										currentDeviation = ((Long) tapTimes
												.get(bestIndex)).longValue()
												- ((OffsetNote) calibrationPartition
														.getPlacedNotes().get(
																partitionNoteIndex))
														.getOffset()
												+ AppUtils
														.getCalibrationTime(
																activity,
																calibrationMode);
									} catch (Exception e) {
									}

									if (Math.abs(previousDeviation) < Math.abs(currentDeviation)) {
										--bestIndex;
									} else {
										previousDeviation = currentDeviation;
									}

									int skipped = bestIndex - (tapIndex - 1);

									if (skipped > 0) {
										try {
											offsetList.set(
													offsetList.size() - 1,
													-9223372036854775807L);

											for (int skippedIndex = 0; skippedIndex < skipped - 1; ++skippedIndex) {
												offsetList.add(Long
														.valueOf(-9223372036854775807L));
											}

											offsetList.add(Long.valueOf(previousDeviation));
											tapIndex = bestIndex + 1;
											Log.d("LOG_RHYTHM_MASTER",
													"Liste decalage modifiée car nouvelle mesure : on a zappé "
															+ skipped
															+ " elements. \nLa liste a une taille de "
															+ offsetList.size()
															+ ", le nouvel indexTempsDesTaps = "
															+ tapIndex);
										} catch (Exception e) {
										}
									}
								}

								++measureNumber;
							}
						}
					}

					Log.d("LOG_RHYTHM_MASTER", offsetList.toString());

					try {
						Thread.sleep(300L);
					} catch (InterruptedException e) {
					}

					activity.runOnUiThread(new ResetStateTask(this));
				}
			}

			// Auto lessons with an unlocked next item post UpdateTask.
			if (autoPlayFlag && hasNextQuestion()) {
				activity.runOnUiThread(new UpdateTask(this));
			}

			finished = true;
		}

	}

    // Scores a finished attempt, or a single beat when neither an exercise nor an "along" round ends.
    // Returns false only when no notes were entered in an "along" round.
    boolean processBeat (boolean success, boolean onBeat)
    {
        int bonus = 10;
        boolean correct=false;

        // Grading switches to answer mode; the type-0 path with no notes switches it back.
        answerMode = true;

        // Tap types: computeScore grades offsetList and draws the marks, and scores above 100 are
        // capped.
        if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32) {
            attachTouchListeners();
            hideTopIcon();
            showRingIcon();
            hideBottomRow ();
            hideHintIcons();
            resetScroll(true);
            int score = computeScore();
            if (score > 100) score = 100;

            // perfectTapStreak counts consecutive perfect scores in these practice types. Any lower
            // score resets it to 0.
            if (score==100) perfectTapStreak ++; else perfectTapStreak = 0;
            ((MainActivity)activity).unlockAchievements(perfectTapStreak, perfectWriteStreak);

            showScore(score, activity);

            showSideLayout();
        }
        else if (exerciseType == 0) {
            resetScroll(true);
            measureMode = 1;
            hideRepeatLabel();
            List <NoteDisplay>parseableNotes = new ArrayList<NoteDisplay>();

            // With nothing written, a toast asks for notes and false is returned.
            if (noteList.size() > 0) {
            } else {
                AppUtils.showToast(null, this.activity.getApplicationContext(), this.activity.getString(R.string.first_input_notes), Toast.LENGTH_LONG);
                answerMode = false;
                return correct;
            }
            attachTouchListeners();
            onRoundEnd(false);

            // Removes the marks of a previous grading before new ones are placed.
            if (noteList != null) {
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
            showCorrectAnswerButton();
            setHintVisible(false);

            RhythmSegment part = null;
            List<Integer> errors;
            boolean hasSilence;
            boolean silencePenalty;
            try {
                // evaluate compares the written notes with the score. isWhole decides correctness,
                // getNotes lists the indexes of wrong notes, and isFlag (hasSilence) turns a
                // correct answer into a wrong one with a 10-point penalty. An exception grades the
                // answer wrong, with no marks and no score shown.
                part = calibrationPartition.evaluate(noteList);
                correct = part.isWhole();
                errors = part.getNotes();
                hasSilence = part.isFlag();
                if (correct && hasSilence) {
                    silencePenalty = true;
                    correct = false;
                } else {
                    silencePenalty = false;
                }
            } catch (Exception e) {
                errors = new ArrayList<Integer>();
                hasSilence = false;
                silencePenalty = false;
                correct = false;
            }

            if (!correct) {
                resetBars();
                setHintVisible(true);

                // Each listed index in range gets a cross over its note, reusing the note's layout
                // params; -1 entries are skipped.
                for (int i = 0; i < errors.size(); i++) {
                    int errorPosition = errors.get(i);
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
                    int w = (int) Note.scaleDuration(160, (float) widthUnit);
                    RelativeLayout.LayoutParams endBarParams = new RelativeLayout.LayoutParams(w, lastLayout.height);
                    endBarIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    int baseLeftMargin = endBarParams.leftMargin;
                    int horizontalMargin = lastLayout.leftMargin;

                    // New layout params start with a left margin of 0, so the end bar sits right
                    // after the last note plus a gap of twice widthUnit. With left 300,
                    // width 80 and index 5 the margin is 390.
                    endBarParams.leftMargin = baseLeftMargin + horizontalMargin + lastLayout.width + widthUnit * 2;

                    endBarIcon.setLayoutParams(endBarParams);

                    barLayout.addView(endBarIcon);
                }
                if (part != null) {
                    // Partial credit is (beats - remainder / 2) * 100 / bars, clamped to 0..100
                    // before the penalty. With 6 beats, remainder 2 and 8 bars: (6 - 1) * 100 / 8
                    // = 62.
                    int sc = (int) ((part.getBeats() - part.getRemainder() * 0.5f) * 100.0f / part.getBars());
                    if (sc < 0)
                        sc = 0;
                    else if (sc > 100)
                        sc = 100;

                    if (silencePenalty)
                        sc -= 10;

                    showScore(sc, activity);
                }
            } else {
                // Integer form of the same rule. remainder / 2 rounds down, so 8 beats, remainder
                // 1 and 8 bars give 100.
                int creditedBeats = part.getBeats() - part.getRemainder() / 2;
                exerciseScore = creditedBeats * 100 / part.getBars();
                if (exerciseScore < 0)
                    exerciseScore = 0;
                else if (exerciseScore > 100)
                    exerciseScore = 100;
                // perfectWriteStreak counts consecutive perfect scores in type 0 while
                // allowContinueFlag is set. Any other result resets it.
                if (exerciseScore == 100 && allowContinueFlag == true) {
                    perfectWriteStreak = perfectWriteStreak + 1;
                    ((MainActivity)activity).unlockAchievements(perfectTapStreak, perfectWriteStreak);
                }
                else
                    perfectWriteStreak = 0;

                allowContinueFlag = true;
                showScore(exerciseScore, activity);
            }
        }
        else if (success) {
            // Other types: an on-beat success grows the combo, and toasts announce the steps at 5
            // and 10.
            if (onBeat) {
                comboCount++;
                if (comboCount >= 10) {
                    if (comboCount == 10) {
                        String text = activity.getString(R.string.combo_bonus, 10, 30) + " "
                                + activity.getString(R.string.note_suffix_chrono);
                        AppUtils.showToastWithAnimation(null, activity.getApplicationContext(), text, Toast.LENGTH_SHORT, R.drawable.bouton_menu_violet);
                    }
                    bonus = 30;
                } else if (comboCount >= 5) {
                    if (comboCount == 5) {
                        String text = activity.getString(R.string.combo_bonus, 5, 20) + " "
                                + activity.getString(R.string.note_suffix_chrono);
                        AppUtils.showToastWithAnimation(null, activity.getApplicationContext(), text, Toast.LENGTH_SHORT, R.drawable.bouton_menu_violet);
                    }
                    bonus = 20;
                }
            } else {
                comboCount = 0;
                bonus = 0;
            }
            // The bonus is shown as the score, without the text line.
            showScoreDetails(bonus, activity, false);
        }

        // In a question series, practice mode stays off and averageCount grows until it
        // reaches questionCount. After that, practice mode is switched on and the count stops growing.
        if (this.isQuestionSeries()) {
            int total = questionCount;
            if (total>averageCount) {
                setPracticeMode(false);
                averageCount ++;
            }
            else {
                setPracticeMode(true);
            }
        } else averageCount ++;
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
     * The listen button gets rightClickListener with a white tint. disableRightButton puts back
     * rightResetListener and clears the tint.
     */
    final void enableRightButton()
    {
        listenButton.setOnClickListener(rightClickListener);
        listenButton.setColorFilter(activity.getResources().getColor(R.color.blanc));
    }

    private void disableRightButton()
    {
        listenButton.setOnClickListener(rightResetListener);
        listenButton.setColorFilter(null);
    }

    /**
     * The play button gets pauseClickListener with a white tint. disablePauseButton puts back
     * resumeClickListener and clears the tint.
     */
    private void enablePauseButton()
    {
        playButton.setOnClickListener(pauseClickListener);
        playButton.setColorFilter(activity.getResources().getColor(R.color.blanc));
    }

    private void disablePauseButton()
    {
        playButton.setOnClickListener(resumeClickListener);
        playButton.setColorFilter(null);
    }

    /**
     * Shows the repetition count minus repeatTotal, floored at 0. With 3 and 1 repeat it shows 2.
     * On any exception the text is blanked but still made visible.
     */
    final void updateScoreLabel()
    {
        try {
            int value = lesson.getRepetitionCount();
            value -= repeatTotal;
            if (value<=0) value = 0;
            remainingReplaysListenText.setText(String.valueOf(value));
        } catch (Exception ex) {
            remainingReplaysListenText.setText("");
        }
        remainingReplaysListenText.setVisibility(View.VISIBLE);
    }


    /**
     * Shows which measures are replayed, only in non-custom, non-auto listen-and-write with more
     * than two bars. Mode 3 names bar 3 alone for three bars, and otherwise a range ending at
     * barCount.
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
     * Same rule as updateScoreLabel, but it subtracts repeatCount. With 3 and 3 repeats it
     * shows 0.
     */
    private void updateTimerLabel()
    {
        try {
            int value = lesson.getRepetitionCount()-repeatCount;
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

    /**
     * Unpaid users see the remaining custom credits for the current kind, floored at 0.
     */
    final void updateBestScore()
    {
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

    /**
     * The restart icon is used when customModeFlag is off.
     */
    private void updateRestartIcon()
    {
        if (customModeFlag == false)
            playButton.setImageResource(R.drawable.bouton_restart);
        else
            playButton.setImageResource(R.drawable.bouton_play);
        playButton.setVisibility(View.VISIBLE);
    }

    private void postUiUpdate(){
        activity.runOnUiThread(new ReloadTask(this));
    }

    @SuppressLint("NewApi")
    private void postAnimationUpdate(){
        if ( Build.VERSION.SDK_INT >= 11) {
            activity.runOnUiThread(new CancelAnimationsTask(this));
        }
    }

    /**
     * The calibration prompt appears once per mode, remembered in a preference.
     */
    private void markCalibrationShown()
    {
        if (calibrationMode==1) markTapCalibrationShown();
        else if (calibrationMode==2) markClapCalibrationShown();
    }

    private void markTapCalibrationShown ()
    {
        if (AppUtils.getBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_TAP", false) == false) {
            AppUtils.showCalibrationPrompt(activity, calibrationMode);
            AppUtils.saveBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_TAP", true);
        }
    }

    private void markClapCalibrationShown ()
    {
        if (AppUtils.getBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_CLAP", false) == false) {
            AppUtils.showCalibrationPrompt(activity, calibrationMode);
            AppUtils.saveBooleanPref(activity, "KEY_PREF_DEJA_AFFICHE_START_CALIBRATE_CLAP", true);
        }
    }

    private void hideHintViews()
    {
        averageResultText.setVisibility(View.GONE);
        averageResultValueText.setVisibility(View.GONE);
    }

    /**
     * Hides the instrument panel for calibration, type 8 and tempo-locked auto lessons. Otherwise
     * it shows the panel and refreshes its label.
     */
    private void updateTempoPanel () {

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
     * Shows the tempo button when a score exists. Ordinary lessons show the manual tempo; auto
     * lessons that are not tempo-locked show the lesson tempo and save it as the manual value;
     * tempo mode 3 shows the lesson tempo. Other cases hide the button. With no score yet the
     * button stays unclickable and its text grey.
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
                // On the first question, a calibrated tempo-mode-1 lesson replaces the manual
                // tempo with its own and stores it.
                if (averageCount == 1 && lesson.getTempoMode() == 1 && lesson.isTempoCalibrated()) {
                    tempo = lesson.getTempo();
                    AppUtils.saveIntPref(activity, "MANUAL_TEMPO_VALUE", tempo);
                }
            }
            else if (lesson != null && autoPlayFlag && !lesson.isTempoLocked()) {
                try {
                    tempo = lesson.getTempo();
                    AppUtils.saveIntPref(activity, "MANUAL_TEMPO_VALUE", tempo);
                } catch (Exception ex) {
                    tempo = lesson.getTempo();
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
                    tempo = lesson.getTempo();
                } catch (Exception ex) {
                    tempo = lesson.getTempo();
                }
            }

            this.tempoText.setText("= " + tempo + " ");

            tempoIcon.setVisibility(View.VISIBLE);
            tempoIcon.setImageResource(calibrationPartition.getBeatImageId());
            if (lesson != null && exerciseType != 3)
                enableTempoButton = true;
        }
        if (lesson != null && autoPlayFlag && lesson.isTempoLocked()) {
            tempoLayout.setVisibility(View.GONE);
            tempoText.setVisibility(View.GONE);
            swingTempoText.setVisibility(View.GONE);
        }

        tempoLayout.setClickable(enableTempoButton);
        tempoLayout.setAnimation(null);
        if (enableTempoButton) {
            if (tempoLayout.getVisibility() != View.GONE)
                tempoLayout.setBackgroundResource(R.drawable.bouton_reglage_tempo);
            tempoText.setTextColor (this.activity.getResources().getColor(R.color.noir));
        } else {
            if (tempoLayout.getVisibility() != View.GONE)
                tempoLayout.setBackgroundResource(0);

            tempoText.setTextColor (this.activity.getResources().getColor(R.color.gris));
        }
    }

    /**
     * For calibration, shows the latency text. The already-done text appears when the auto counter
     * is not 567890 and the calibration counter is not -1. Otherwise the auto-done text appears
     * unless the auto counter is -1. When both counters are -1, the text is left as it was.
     */
    final void updateCalibrationInfo () {

        if (exerciseType == 3) {
            int nbCalibration = 0;
            int nbAutoCalibration = 0;
            if (calibrationMode==1) {
                nbCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_CALIBRATED", -1);
                nbAutoCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", -1);

            }
            else if (calibrationMode==2) {
                nbCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP", -1);
                nbAutoCalibration = AppUtils.getIntPref(activity, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED_CLAP", -1);
            }

            if (!(nbAutoCalibration==567890 || nbCalibration==-1)) {
                this.calibrationDoneText.setText(activity.getString(R.string.calibrationAlreadyDone) + " " +  activity.getString(R.string.calibrationLatency) + " " + Math.abs(AppUtils.getCalibrationTime(activity, calibrationMode)) + " " + "ms" + " ");
                this.calibrationDoneText.setVisibility(View.VISIBLE);
                this.calibrationDoneText.setTypeface(AppFonts.sansSerif);
            }
            else if (nbAutoCalibration ==567890 || nbAutoCalibration!=-1) {
                this.calibrationDoneText.setText(activity.getString(R.string.calibrationAutoDone) + " " +  activity.getString(R.string.calibrationLatency) + " " + Math.abs(AppUtils.getCalibrationTime(activity, calibrationMode)) + " " + "ms" + " ");
                this.calibrationDoneText.setVisibility(View.VISIBLE);
                this.calibrationDoneText.setTypeface(AppFonts.sansSerif);
            }

            calibrationIcon.setVisibility(View.VISIBLE);
            calibrationCheckIcon.setVisibility(View.GONE);
        }

    }


    /**
     * This and the next three helpers show or hide the answer row and its label. The show variants
     * move the validate panel below the answer row, and the hide variants move it back below the
     * note buttons. The Alt variants also toggle the note buttons the other way.
     */
    private void showBottomRow()
    {
        barLayout2.setVisibility(View.VISIBLE);
        bottomLabel.setVisibility(View.VISIBLE);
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
     * Showing the note buttons also makes them unclickable, so callers enable them with
     * setButtonsClickable(true) afterwards.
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

    /**
     * The delete-all button shows only when the resource flag is 1.
     */
    final void showDeleteButtons()
    {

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

    /**
     * In clap mode, posts PositionTimerTask with a 1000 * 30000 ms duration, the three vu-meter
     * views and the display height.
     */
    final void startTimer() {
        if (calibrationMode == 2) {
            View toPosition = this.vuMeter;
            View toSize = this.peakVuMeter;
            View toColor = this.newSoundVuMeter;

            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            activity.runOnUiThread(new PositionTimerTask(this, 1000L * 30000, toPosition,
                    toSize, toColor, height));
        }
    }

    // Grades the recorded tap offsets, draws the result marks and returns the score in percent.
    private int computeScore() {
        if (this.offsetList != null) {
            this.tapViews = new ArrayList<>();
            // Touches on the answer lane go to MarkerTouchListener, and the lane is cleared before
            // the marks are built.
            this.beatLayout.setOnTouchListener(new MarkerTouchListener(this));
            clearExerciseViews();
            showBottomRow();
            float expectedTaps = this.calibrationPartition.countFreeNotes();
            List marks = new ArrayList<>();
            // Monitoring counters are read now and written below only for scores under 60.
            int recalibrationCount = AppUtils.getIntPref(this.activity,
                    "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION", 0) + 1;
            int earlyMajorityCount = AppUtils.getIntPref(this.activity,
                    "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", 0);
            int lateMajorityCount = AppUtils.getIntPref(this.activity,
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
                // Each entry becomes good (0), late (positive), missed (Long.MAX_VALUE) or early
                // (negative). The Long.MIN_VALUE + 1 marker is skipped without a mark.
                if (offset == 0L) {
                    good = true;
                } else if (offset > 0L) {
                    if (offset < Long.MAX_VALUE) {
                        late = true;
                    } else {
                        missed = true;
                    }
                } else {
                    if (offset == -9223372036854775807L) {
                        continue;
                    }
                    early = true;
                }
                // The tolerance level is the section count, or 2 for a lesson that is not
                // available. Custom and flagged lessons use their difficulty.
                int level;
                if (!this.customModeFlag && !this.customMode && !this.lessonFlag) {
                    level = this.exerciseState.getCount();
                    if (!this.lesson.isAvailable()) {
                        level = 2;
                    }
                } else {
                    level = this.lesson.difficulty;
                }
                int largeError = AppUtils.getMaxAccuracyTolerance(this.activity, level);
                int tolerance = AppUtils.getAccuracyTolerance(this.activity, level);
                // An error below tolerance counts as good, and one at or above largeError as much
                // too far. Good taps score 1, early or late taps within largeError score 0.5, and
                // others 0. Offsets 0, -40 and 300 with tolerance 30 and largeError 200 score 1 +
                // 0.5 + 0.
                boolean muchTooFar;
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
                marks.add(new TapResult(drawable, offset));
                // The tag holds the mark index, not i, because skipped offsets add no mark. Points
                // whose tag is -1 are counted as extra taps below and drawn differently in
                // drawTapPoints.
                if (this.tapPoints.size() > i) {
                    ((ValueHolder) this.tapPoints.get(i)).setTag(marks.size() - 1);
                }
                if (early) {
                    earlyCount++;
                } else if (late) {
                    lateCount++;
                }
            }
            // When offsetList is shorter than the number of playable notes, the notes without
            // entries are marked as no tap.
            if (this.offsetList.size() != this.calibrationPartition.countFreeNotes()) {
                int missing = this.calibrationPartition.countFreeNotes() - this.offsetList.size();
                for (int i = 0; i < missing; i++) {
                    marks.add(new TapResult(R.drawable.no_tap, 0L));
                }
            }
            boolean startsBeforePartition = buildPartitionViews(this.calibrationPartition.getMeasures(), marks);
            // Percent of playable notes: 1.5 points over 4 notes gives 37. Each extra tap then
            // costs 5 points.
            int percent = (int) (score / expectedTaps * 100.0F);
            int extraTaps = 0;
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
            drawTapPoints(startsBeforePartition);
            // Clicking the first mark shows its detail at once; an empty list is ignored.
            try {
                ((ImageView) this.tapViews.get(0)).performClick();
            } catch (Exception e) {
            }
            // Below 60 % the question counts toward recalibration monitoring. A majority of early
            // or late taps, measured against accuracyThreshold, is counted too.
            if (percent < 60) {
                AppUtils.saveIntPref(this.activity, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION",
                        recalibrationCount);
                float earlyTaps = earlyCount;
                try {
                    if (earlyTaps / this.offsetList.size() >= this.accuracyThreshold) {
                        AppUtils.saveIntPref(this.activity,
                                "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", earlyMajorityCount + 1);
                    }
                } catch (Exception e) {
                }
                float lateTaps = lateCount;
                try {
                    if (lateTaps / this.offsetList.size() >= this.accuracyThreshold) {
                        AppUtils.saveIntPref(this.activity,
                                "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD", lateMajorityCount + 1);
                    }
                } catch (Exception e) {
                }
            }
            // offsetList is emptied so the same attempt is not graded twice.
            this.offsetList = new ArrayList<>();
            new ArrayList<>();
            return percent;
        }
        return 0;
    }

    /**
     * Grades with both the success and beat flags off; onComplete uses it.
     */
    final boolean processBeatSilently() {
        return processBeat(false, false);
    }

    final void bindBarClickListener() {
        this.barLayout.setOnClickListener(this.barClickListener);
    }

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

    /**
     * Adds a new play button for the written rhythm at the horizontal middle of the partition
     * view. The button is a square as tall as the view, at alpha 150; an addView failure is
     * ignored.
     */
    final void resetBars() {
        // Adds the button that plays back the written rhythm.
        final int width = this.partitionScrollView.getWidth();
        this.leftIcon = new ImageView(this.activity);
        this.leftIcon.setId(R.id.boutonListenWrittenRhyhtm);
        this.leftIcon.setImageResource(R.drawable.bouton_play2);
        int height = this.partitionScrollView.getHeight();
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height,
                height);
        params.leftMargin = width / 2;
        this.leftIcon.setLayoutParams(params);
        this.leftIcon.setAlpha(150);
        this.leftIcon.setVisibility(View.VISIBLE);
        try {
            this.barLayout.addView(this.leftIcon);
        } catch (Exception e) {
        }
        AppUtils.playZoomAnimation1(this.activity, this.leftIcon);
    }

    /**
     * Does the same for the correct answer on the answer lane, replacing the previous button view.
     */
    private void showCorrectAnswerButton() {
        this.correctAnswerIcon.setVisibility(View.GONE);
        final int width = this.partitionScrollView.getWidth();
        this.correctAnswerIcon = new ImageView(this.activity);
        this.correctAnswerIcon.setId(R.id.boutonListenCorrectAnswer);
        this.correctAnswerIcon.setImageResource(R.drawable.bouton_play3);
        int height = this.partitionScrollView.getHeight();
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height,
                height);
        params.leftMargin = width / 2;
        this.correctAnswerIcon.setLayoutParams(params);
        this.correctAnswerIcon.setAlpha(150);
        this.correctAnswerIcon.setVisibility(View.VISIBLE);
        try {
            this.beatLayout.addView(this.correctAnswerIcon);
        } catch (Exception e) {
        }
        AppUtils.playZoomAnimation2(this.activity, this.correctAnswerIcon);
    }

    /**
     * Loads a saved slot. It sets the lesson from the saved signature, clears and reloads the
     * page, and replaces the score with the saved one. It then re-adds the notes through addNote,
     * which draws them and applies the grouping rules when Exercise.layoutFor returns true. An
     * empty slot does nothing.
     */
    void loadRhythm(int slot) {
        Partition savedRhythm = AppUtils.loadWrittenRhythms(this.activity, "KEY_SAVED_RHYTHM"
                + slot);
        if (savedRhythm != null) {
            chooseSignature(savedRhythm.getTimeSignature());
            resetTrack();
            reload();
            this.calibrationPartition = savedRhythm;

            for (int i = 0; i < this.calibrationPartition.getMeasures().size(); i++) {
                NoteDisplay element = (NoteDisplay) this.calibrationPartition.getMeasures().get(i);
                addNote(element, Exercise.layoutFor(this.calibrationPartition.getMeasures(), this.calibrationPartition.getTimeSignature()));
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

    /**
     * Shows the average score outside custom mode, calibration and auto play, once a score exists.
     * Mastered lessons show it in the good-score color, others in the color Exercise.scoreColor
     * gives.
     */
    private void refreshAverageScore() {
        int score = 0;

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

            if (!this.isChrono()) {
                resultValue = resultValue
                        + this.activity.getText(R.string.note_suffix_serie);
            } else {
                resultValue = resultValue + " "
                        + this.activity.getText(R.string.note_suffix_chrono);
            }

            resultValue = resultValue + " ";
            this.averageResultValueText.setText(resultValue);

            if (!this.lesson.isMastered())
                this.averageResultValueText.setTextColor(this.activity.getResources().getColor(
                        Exercise.scoreColor(score, this.isChrono(), this.getDurationSeconds())));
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

    /**
     * Writes "question n/total [bars]" for plain series.
     */
    private void updateCounterText() {

        if (!this.customMode && !autoPlayFlag && !this.isChrono()) {

            String exercise = this.activity.getString(R.string.compteur_question);
            exercise = exercise + " ";

            // Clamps the averageCount field itself, so the counter never shows more than questionCount.
            if (this.averageCount > questionCount)
                this.averageCount = questionCount;

            String measures = String.valueOf(this.lesson.getBarCount(this.exerciseType));
            measures = measures + " " + this.activity.getString(R.string.bars);
            this.questionCounterText.setText(" " + exercise + " " + this.averageCount + "/" + questionCount
                + " [" + measures + "] ");
        }

        if (this.isChrono()) {
            // In timed mode the lesson's total time is written only while the timer is not
            // running.
            if (!chronoTimer.isRunning())
                this.questionCounterText.setText(AppUtils.formatDuration(
                        this.lesson.getTimeLimit()));
            this.questionCounterText.setTypeface(Typeface.createFromAsset(activity.getAssets(),"DigitalRegular.ttf"));
            float textSize = this.activity.getResources().getDimension(
                    R.dimen.moyen_bouton_menu_text)
                    / this.activity.getResources().getDisplayMetrics().density;
            this.questionCounterText.setTextSize(textSize);
        } else {
            this.questionCounterText.setTypeface(AppFonts.sansSerif);
        }
    }

    boolean saveRhythm(int slot) {
        // Copies the lesson's ternary flag and the current notes into calibrationPartition before
        // saving, under the same slot key that loadRhythm reads. Returns the save result.
        this.calibrationPartition.getTimeSignature().setTernary(this.lesson.getTimeSignature().isTernary());
        this.calibrationPartition.setMeasures(this.noteList);
        return AppUtils.saveWrittenRhythms(this.activity, this.calibrationPartition,
                "KEY_SAVED_RHYTHM" + slot);
    }

    // Records the offset of the latest calibration tap and updates the average offset.
    private void registerCalibrationTap(int index) {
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

        // Delay of the newest tap after the latest tap click.
        long decalage = (Long) this.tapTimes.get(this.tapTimes.size() - 1) - this.startTime;

        if (this.logEnabled) {
            Log.d("LOG_RHYTHM_MASTER", "rythm: decalage = " + decalage);
        }

        // Only delays from 0 to 960 ms are considered.
        if (0 <= decalage && decalage <= 960) {
            this.calibrationLog.add(Long.valueOf(decalage));

            // The mean uses all logged delays, the new one included, with integer division.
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
            // The tolerance widens from 80 to 120 once failedCalibrationsInARow reaches 4.
            if (this.failedCalibrationsInARow >= 4) {
                TOLERANCE = 120;
            } else {
                TOLERANCE = 80;
            }

            // This counts the values kept by the filter.
            this.keptTapCount = 0;
            List keptTaps = new ArrayList();
            // Keeps the delays within TOLERANCE of the mean and replaces the log with them. Delays
            // 200, 210, 190 and 400 average 250, so with a tolerance of 80 the window is 170 to
            // 330 and 400 is dropped.
            for (int i = 0; i < this.calibrationLog.size(); i++) {
                Long val = (Long) this.calibrationLog.get(i);
                if (val >= moy - TOLERANCE && val <= moy + TOLERANCE) {
                    this.keptTapCount++;
                    keptTaps.add(val);
                }
            }
            this.calibrationLog = keptTaps;
            if (this.logEnabled)
                Log.d("LOG_RHYTHM_MASTER", "rythm: nombreBonsTapsPourCalibrage=" + this.keptTapCount);

            if (this.keptTapCount >= requiredGoodTaps) {
                this.averageTapError = moy;
            }

            // StartPlaybackTask is posted after each tap inside the window.
            this.activity.runOnUiThread(new StartPlaybackTask(this));

            // Calibration ends as soon as exactly compactSpacing delays are kept.
            if (this.keptTapCount == compactSpacing) {
                this.stopPlayback();
                this.failedCalibrationsInARow = 0;
            }
        }
    }

    /**
     * Adds one point view per tapPoints entry to the answer lane, at its x and a fixed vertical
     * offset. Points tagged -1 use the extra-tap image, and the first point uses the before-score
     * image when its mark was much too early. The views are added on the UI thread.
     */
    private void drawTapPoints(boolean partitionStartsAtFirstTap) {
        if (this.tapPoints == null || this.tapPoints.size() == 0)
            return;

        // The vertical offset comes from the shared static widthUnit times 4.
        int top = widthUnit * 4;
        int h = (int) this.activity.getResources().getDimension(R.dimen.height_for_partition);
        for (int i = 0; i < this.tapPoints.size(); i++) {
            ImageView pointView = new ImageView(this.activity);
            if (((ValueHolder) this.tapPoints.get(i)).getTag() != -1)
                pointView.setImageResource(R.drawable.point_tap_clap);
            else
                pointView.setImageResource(R.drawable.point_tap_clap_en_trop);

            pointView.setScaleType(ImageView.ScaleType.FIT_START);
            int valeur = ((ValueHolder) this.tapPoints.get(i)).getValue();

            boolean markAsContrast = false;
            if (i == 0 && partitionStartsAtFirstTap)
                markAsContrast = true;

            if (markAsContrast) {
                pointView.setImageResource(R.drawable.point_tap_clap_avant_partition);
            }

            Log.d("LOG_RHYTHM_MASTER", "Dessine vraiment TAP/CLAP : position x=" + valeur + "px");
            this.activity.runOnUiThread(new AddViewRunnable(this, top, h, valeur, pointView));
        }
    }

    /**
     * Offers ten slots, labeled with their saved names. Load mode binds each slot to
     * LoadRhythmListener through bindTempoOption, and save mode to SaveRhythmListener.
     */
    final void showSavedRhythmsDialog(boolean loadMode) {
        final Dialog dialog = new Dialog(this.activity);
        dialog.setContentView(R.layout.choose_saved_rhythms_dialog);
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
	
	/**
	 * One exception stops the remaining buttons from being updated.
	 */
	final void setButtonsClickable(boolean clickable) {
        try {
            this.answerButton1.setClickable(clickable);
            this.answerButton2.setClickable(clickable);
            this.answerButton3.setClickable(clickable);
            this.answerButton4.setClickable(clickable);
            this.answerButton5.setClickable(clickable);
            this.answerButton6.setClickable(clickable);
            this.answerButton7.setClickable(clickable);
            this.answerButton8.setClickable(clickable);
            this.answerButton9.setClickable(clickable);
            this.answerButton10.setClickable(clickable);
            this.answerButton11.setClickable(clickable);
            this.answerButton12.setClickable(clickable);
            this.answerButton13.setClickable(clickable);
            this.answerButton14.setClickable(clickable);
            this.answerButton15.setClickable(clickable);
            this.answerButton16.setClickable(clickable);
            this.answerButton17.setClickable(clickable);
            this.answerButton18.setClickable(clickable);
            this.answerButton19.setClickable(clickable);
            this.answerButton20.setClickable(clickable);
            this.answerButton21.setClickable(clickable);
            this.answerButton22.setClickable(clickable);
            this.answerButton23.setClickable(clickable);
            this.answerButton24.setClickable(clickable);
            this.answerButton25.setClickable(clickable);
            this.answerButton26.setClickable(clickable);
            this.answerButton27.setClickable(clickable);
            this.answerButton28.setClickable(clickable);
            this.answerButton29.setClickable(clickable);
            this.answerButton30.setClickable(clickable);
            this.answerButton31.setClickable(clickable);
            this.answerButton32.setClickable(clickable);
            this.answerButton33.setClickable(clickable);
            this.answerButton34.setClickable(clickable);
            this.answerButton35.setClickable(clickable);
            this.answerButton36.setClickable(clickable);
            this.answerButton37.setClickable(clickable);
            this.answerButton38.setClickable(clickable);
            this.answerButton39.setClickable(clickable);
        }catch (Exception e){
        }
    }
	


	
	/**
	 * true makes the first lane start playback of the written rhythm; false gives the answer lane
	 * resumeClickListener.
	 */
	private void setHintVisible(boolean forward) {
		if(forward){
			barLayout.setOnClickListener(startPlayThreadListener);	
		}else {
			beatLayout.setOnClickListener(resumeClickListener);
		}
	}
	
	
	private void clearNavListener(boolean forward) {
		if(forward){
			barLayout.setOnClickListener(null);	
		}else {
			beatLayout.setOnClickListener(null);
		}
	}
	
	/**
	 * Applies the play-count rule when a round ends; custom mode is skipped. Repeat mode 1 hides
	 * the play button. Mode 4, or mode 2 with the unlimited-repeat purchase, keeps a restart
	 * button with no count. Otherwise allowRetry counts a play, and once repeatCount has reached
	 * the lesson's count the play button gets pauseClickListener instead of the restart icon.
	 */
	private void onRoundEnd(boolean allowRetry) {
		if (customMode) {
			return;
        }

        disablePauseButton();
        disableChoiceFlag = true;

        if (lesson != null && lesson.getRepeatMode() == 1) {
            hideTimerLabel();
            playButton.setVisibility(View.GONE);
            return;
        }
        if (lesson != null && (lesson.getRepeatMode() == 4) || (lesson.getRepeatMode() == 2  && PurchaseManager.isPurchased(this.activity, "com.welritia.rythmmaster.dictee.nbr.repetition.illimite"))) {
            hideTimerLabel();
            playButton.setImageResource(R.drawable.bouton_restart);
            playButton.setVisibility(View.VISIBLE);
            return;
        }
        roundOver = true;
        if (lesson == null || repeatCount >= lesson.getRepetitionCount()) {
            if (allowRetry){
                repeatCount++;
            }
            updateTimerLabel();
            enablePauseButton();
            return;
        } else {
            updateTimerLabel();
            playButton.setImageResource(R.drawable.bouton_restart);
            playButton.setVisibility(View.VISIBLE);
            if (allowRetry){
                repeatCount++;
            }
            return;
        }
    }

	public boolean isChrono() {
		return chrono;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public int getDurationSeconds() {
		return durationSeconds;
	}

	public boolean isPracticeMode() {
		return practiceMode;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	/**
	 * Builds the timer on first use from durationSeconds.
	 */
	public ChronoTimer getTimer() {
		if (chronoTimer == null) {
			long durationMs = ((long) durationSeconds) * 1000;
			questionCounterText.setVisibility(View.VISIBLE);
			chronoTimer = new ChronoTimer(durationMs, 1000, true,
                    questionCounterText, this);
		}
		return chronoTimer;
	}
	
	/**
	 * The lesson typeface is created before initViews, which applies it, and the views must exist
	 * before bindListeners.
	 */
	public void initialize() {
		lessonTypeface = Typeface.createFromAsset(activity.getAssets(),"SEGOEPR.TTF");
		initViews();
		bindListeners(activity);
		resetCounters();
		updateCalibrationInfo();
		refreshTempoButton();
	}

	/**
	 * Claps are recorded only while inProgress is false. In calibration each clap also shows a
	 * count toast and is registered.
	 */
	public void onClap(double maxAmplitude) {
		if (!inProgress) {
			tapTimes.add(SystemClock.uptimeMillis());
			Log.d("LOG_RHYTHM_MASTER","A ajouté un clap "+SystemClock.uptimeMillis()+" amplitude="+maxAmplitude);
			if (exerciseType == 3) {
				int tapCount = this.tapTimes != null ? this.tapTimes.size(): 0;
				String message = this.activity.getString(R.string.claps_heard);
				String text = message + " " + tapCount;
				currentToast = AppUtils.showToastWithAnimation(currentToast, this.activity.getApplicationContext(), text, Toast.LENGTH_SHORT, R.drawable.bouton_menu_vert);
				this.registerCalibrationTap(this.beatCount);
			}
		}
	}

	/**
	 * Starts the page: resets the combo and streaks, reads the chrono settings from the lesson,
	 * and builds the views and sounds. It decides autoPlayFlag before reload, which reads it.
	 * Sounds load before reload because generateScore copies their ids. A timed lesson gets a new
	 * timer that replaces any old one.
	 */
	public void start(final int averageScore, final int averageCount, final boolean practiceMode) {
		
		this.averageScore = averageScore;
		this.averageCount = averageCount;
		this.practiceMode = practiceMode;
		this.comboCount = 0;
		perfectTapStreak = 0;
		perfectWriteStreak = 0;
		if(lesson != null){
			chrono = lesson.isChrono();
			durationSeconds = lesson.getTimeLimit();
		}
		initialize();
		setupAudio();
		if (!customMode && exerciseType != 3 && lesson != null) {
			autoPlayFlag = (exerciseType == 4) || (lesson.getPlayMode() == 2);
		}
		if (!autoPlayFlag) {
			AppUtils.playZoomAnimation1(activity, questionCounterText);
		}
		if (chrono) {
			long durationMs = ((long) durationSeconds) * 1000;
			questionCounterText.setVisibility(View.VISIBLE);
			if(chronoTimer != null){
				chronoTimer.cancel();
				chronoTimer = null;
			}
			chronoTimer = new ChronoTimer(durationMs, 1000, true,
                    questionCounterText, this);
		}
		reload();
	}
	
	/**
	 * Binds every control. Note buttons 2 to 12 get onNoteTouchListener. Buttons 1 and 13 to 39
	 * get the disabled listener instead in unpaid custom mode. Lessons in time-signature mode then
	 * switch buttons 1 to 9 to answerTouchListener.
	 */
	public void bindListeners(Activity activity) {
        if (this.cursorLeft != null) {
			this.cursorLeft.setOnClickListener(this.decreaseMultiplierListener);
		}
		if (this.cursorRight != null) {
			this.cursorRight.setOnClickListener(this.increaseMultiplierListener);
		}
		
		if(this.peakVuMeter != null) {
			peakVuMeter.setOnTouchListener(seekTouchListener);
		}
		if(this.vuMeterAutoLevel != null){
			this.vuMeterAutoLevel.setOnCheckedChangeListener(onPracticeCheckedListener);
		}


		this.playButton.setOnClickListener(this.resumeClickListener);
		this.listenButton.setOnClickListener(this.rightResetListener);
		this.clearAllButton.setOnClickListener(this.clearSelectionListener);
		this.deleteIcon.setOnClickListener(this.resetSelectionListener);
		this.topIcon.setOnClickListener(this.playIfReadyListener);
		this.nextQuestionButton.setOnClickListener(this.actionClickListener);
		this.frameIcon.setOnClickListener(this.actionClickListener);
		this.hintIconA.setOnTouchListener(this.answerTouchDelegate);
		this.hintIconB.setOnTouchListener(this.optionTouchDelegate);
		answerButton2.setOnTouchListener(this.onNoteTouchListener);
		answerButton3.setOnTouchListener(this.onNoteTouchListener);
		answerButton4.setOnTouchListener(this.onNoteTouchListener);
		answerButton5.setOnTouchListener(this.onNoteTouchListener);
        answerButton6.setOnTouchListener(this.onNoteTouchListener);
        answerButton7.setOnTouchListener(this.onNoteTouchListener);
        answerButton8.setOnTouchListener(this.onNoteTouchListener);
        answerButton9.setOnTouchListener(this.onNoteTouchListener);
        answerButton10.setOnTouchListener(this.onNoteTouchListener);
        answerButton11.setOnTouchListener(this.onNoteTouchListener);
        answerButton12.setOnTouchListener(this.onNoteTouchListener);
        
        View.OnTouchListener noteListener = this.onNoteTouchListener;
        CompoundButton.OnCheckedChangeListener autoListener = this.autoCheckedListener;
        if (this.customMode) {
        	if(!PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom")){
                noteListener = this.noteButtonDisabledListener;
        	}
            // For type 0 in unpaid custom mode, the auto checkbox is rerouted and loopEnabled is
            // cleared.
            if (this.exerciseType == 0) {
            	if(!PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom")){
                    loopEnabled = false;
    				autoCheckBox.setOnCheckedChangeListener(this.onNoteCheckedListener);
            	}else{
            		autoCheckBox.setOnCheckedChangeListener(autoListener);
            	}
            }
        }
        this.autoPlayCheckBox.setOnCheckedChangeListener(this.onMetronomeCheckedListener);
        measuresToReplayText.setOnClickListener(this.repeatDialogListener);
        answerButton1.setOnTouchListener(noteListener);
        answerButton13.setOnTouchListener(noteListener);
        answerButton14.setOnTouchListener(noteListener);
        answerButton15.setOnTouchListener(noteListener);
        answerButton16.setOnTouchListener(noteListener);
        answerButton17.setOnTouchListener(noteListener);
        answerButton18.setOnTouchListener(noteListener);
        answerButton19.setOnTouchListener(noteListener);
        answerButton20.setOnTouchListener(noteListener);
        answerButton21.setOnTouchListener(noteListener);
        answerButton22.setOnTouchListener(noteListener);
        answerButton23.setOnTouchListener(noteListener);
        answerButton24.setOnTouchListener(noteListener);
        answerButton25.setOnTouchListener(noteListener);
        answerButton26.setOnTouchListener(noteListener);
        answerButton27.setOnTouchListener(noteListener);
        answerButton28.setOnTouchListener(noteListener);
        answerButton29.setOnTouchListener(noteListener);
        answerButton30.setOnTouchListener(noteListener);
        answerButton31.setOnTouchListener(noteListener);
        answerButton32.setOnTouchListener(noteListener);
        answerButton33.setOnTouchListener(noteListener);
        answerButton34.setOnTouchListener(noteListener);
        answerButton35.setOnTouchListener(noteListener);
        answerButton36.setOnTouchListener(noteListener);
        answerButton37.setOnTouchListener(noteListener);
        answerButton38.setOnTouchListener(noteListener);
        answerButton39.setOnTouchListener(noteListener);
        // For non-calibration types, lesson must be non-null here.
        if (this.exerciseType != 3) {
    		if(this.lesson.isTimeSignatureMode()){
    				answerButton1.setOnTouchListener(this.answerTouchListener);
    		    	answerButton2.setOnTouchListener(this.answerTouchListener);
    		    	answerButton3.setOnTouchListener(this.answerTouchListener);
    		    	answerButton4.setOnTouchListener(this.answerTouchListener);
    		    	answerButton5.setOnTouchListener(this.answerTouchListener);		  		    	
    		    	answerButton6.setOnTouchListener(this.answerTouchListener);
    		    	answerButton7.setOnTouchListener(this.answerTouchListener);
    		    	answerButton8.setOnTouchListener(this.answerTouchListener);
    		    	answerButton9.setOnTouchListener(this.answerTouchListener); 		    	
    		}
    	}
		this.calibrationIcon.setOnClickListener(this.onRetryClickListener);
		this.infoImage.setOnClickListener(this.manualCalibrationListener);
		this.tempoLayout.setOnClickListener(this.manualTempoListener);
		this.instrumentLayout.setOnClickListener(this.instrumentDialogListener);
		this.customWriteSaveImage.setOnClickListener(this.disableClickListener);
        this.customWriteLoadImage.setOnClickListener(this.enableClickListener);
		this.calibrationCheckIcon.setOnTouchListener(this.onPlayTouchListener);
	}
	
	public void resetScroll(boolean left) {
        try {
            if (left) {
                this.leftScroll.scrollTo(0, 0);
                this.leftScroll.setSmoothScrollingEnabled(false);
            } else {
                this.rightScroll.scrollTo(0, 0);
                this.rightScroll.setSmoothScrollingEnabled(false);
            }
        } catch (Exception e) {
        }
    }

	/**
	 * After playback, scrolling one lane moves the other to the same x.
	 */
	public void onScrollTouch(boolean scrollLeft, MotionEvent event) {
        if(finished){
        	 if (scrollLeft) {
                 rightScroll.smoothScrollTo(this.leftScroll.getScrollX(), 0);
                 return;
             }leftScroll.smoothScrollTo(this.rightScroll.getScrollX(), 0);
        }
    }

	public void setupAudio() {
		loadSounds();
	}
	
	/**
	 * Scrolls to a very large x, which the scroll view clamps to its end.
	 */
	public void scrollToEnd(boolean left) {
        try {
            if (left) {
                this.leftScroll.smoothScrollTo(9999999, 0);
                this.leftScroll.setSmoothScrollingEnabled(true);
            } else {
                this.rightScroll.smoothScrollTo(9999999, 0);
                this.rightScroll.setSmoothScrollingEnabled(true);
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Ends a question. Outside auto play, a finished series or timed run stops and shows the end
	 * dialog with the average. Otherwise the tap traces are cleared and a new question is loaded,
	 * and a timed run starts it at once. Auto play moves on to the next exercise. Repeat mode 2
	 * then resets the play counters, and mode 3 gives one back.
	 */
	public void finishRound() {
		if (!autoPlayFlag) {
			if(customMode){
	        	activity.runOnUiThread(new RefreshRunnable(this));
	        }
			if(customModeFlag){
	        	this.lesson = ((MainActivity) activity).loadRandomExercise();
			}
			if (isQuestionSeries()) {
				if (isPracticeMode()) {
					stopPlayback();
					((MainActivity) activity).showEndGameDialog((int) getAverageScore());
				}else{
					if(exerciseType == 1 || exerciseType == 21 || exerciseType ==33 || exerciseType ==32){
						this.tapTimes.clear();
						this.calibrationLog.clear();
						this.beatLayout.removeAllViews();
					}
					stopPlayback();
					reload();
					AppUtils.playZoomAnimation1(this.activity, this.questionCounterText);
				}
			} else if (isChrono()) {
				if (isPracticeMode()) {
					if((exerciseType == 1 || exerciseType == 21 || exerciseType ==33 || exerciseType ==32)){
						if(tapTimes == null || tapTimes.size() == 0){
							this.beatLayout.removeAllViews();
						}
						try{
						  this.autoPlayCheckBox.setVisibility(View.GONE);
						}catch(Exception e){}
					}
					stopPlayback();
					((MainActivity) activity).showEndGameDialog((int) getAverageScore());
				} else {
					if (this.selectedNote != null) {
						this.selectedNote.setBackgroundResource(R.drawable.fond_bouton_note_not_selected);
					}
					if((exerciseType == 1 || exerciseType == 21 || exerciseType ==33 || exerciseType ==32)){
						this.tapTimes.clear();
						this.calibrationLog.clear();
						this.beatLayout.removeAllViews();
					}
					stopPlayback();
					reload();
					AppUtils.playZoomAnimation1(this.activity, this.questionCounterText);
					startExercise();
				}
			}
		} else {
			((MainActivity) activity).maybeShowAd(activity, false);
			stopPlayback();
			((MainActivity) activity).advanceExercise(true);
		}
		// Mode 2 resets both counters and mode 3 gives one play back.
		if(lesson != null && lesson.getRepeatMode() == 2){
			this.repeatCount = 0;
			this.repeatTotal = 0;
		}else if(lesson != null && lesson.getRepeatMode() == 3){
			this.repeatCount--;
			this.repeatTotal--;
		}
		this.resetScrolls();
	}

	public void setPracticeMode(boolean practiceMode) {
		this.practiceMode = practiceMode;
	}

	public void resetScrolls() {
		resetScroll(true);
		resetScroll(false);
	}

	/**
	 * Grades an attempt that was not graded yet before finishRound; type 0 is graded only when
	 * notes exist. completed also becomes practiceMode, so finishRound can end the series.
	 */
	public void onComplete(boolean completed) {

        MusicManager.playMusic(activity, 1, true, false);
        this.stopPlayback();
		this.completed = completed;
        if(!answerMode){
            if(exerciseType == 0){
                boolean isRunning = noteList.size() > 0;
                if (isRunning) {
                    this.processBeatSilently();
                }
            }else{
                this.processBeatSilently();
            }
        }
        this.hideRingIcon();
        this.hideTopIcon();

        
        this.setPracticeMode(completed);
        this.finishRound();
	}

	public void onPause() {
		calibrationRestartRequested = true;
		stopPlayback();
	}

	/**
	 * Only requests the stop; the playback thread sees stopRequested on its next pass. Animations
	 * are cancelled on the UI thread.
	 */
	public void stopPlayback() {
		if (playbackThread != null){
			stopRequested = true;
			postAnimationUpdate();
		}
	}

	/**
	 * In SoundPool(maxStreams, streamType, srcQuality), both use the music stream. The effect pool
	 * allows one stream, so a new note cuts off the one playing; the click pool allows two. load
	 * is asynchronous, so a sound played before its load finishes is silent.
	 */
	public void loadSounds() {
		effectSounds = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		clickSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		//chargement sons musicaux
		clavesNote = effectSounds.load(this.activity,R.raw.clave, 1);
		hihatNote = effectSounds.load(this.activity,R.raw.hihat,1);
		//Piano
		pianoNote1 = effectSounds.load(this.activity,R.raw.note_1_piano, 1);
		pianoNote2 = effectSounds.load(this.activity,R.raw.note_2_piano, 1);
		pianoNote3 = effectSounds.load(this.activity,R.raw.note_3_piano, 1);
		//Flute
		fluteNote1 = effectSounds.load(this.activity,R.raw.note_1_flute, 1);
		fluteNote2 = effectSounds.load(this.activity,R.raw.note_2_flute, 1);
		fluteNote3 = effectSounds.load(this.activity,R.raw.note_3_flute, 1);
		//Mandolin
		mandolinNote1 = effectSounds.load(this.activity,R.raw.note_1_mandolin, 1);
		mandolinNote2 = effectSounds.load(this.activity,R.raw.note_2_mandolin, 1);
		mandolinNote3 = effectSounds.load(this.activity,R.raw.note_3_mandolin, 1);
		//Guitar
		guitarNote1 = effectSounds.load(this.activity,R.raw.note_1_guitare, 1);
		guitarNote2 = effectSounds.load(this.activity,R.raw.note_2_guitare, 1);
		guitarNote3 = effectSounds.load(this.activity,R.raw.note_3_guitare, 1);
		
		//chargement sons métronome
		accentClickId = clickSoundPool.load(this.activity, R.raw.metronome_high, 1);
		beatClickId = clickSoundPool.load(this.activity, R.raw.metronome_low, 1);
		//chargement sons calibration
		calibrationBeatId = clickSoundPool.load(this.activity, R.raw.calibration_clic123, 1);
		calibrationTapId = clickSoundPool.load(this.activity, R.raw.calibration_clic4, 1);
	}

	/**
	 * Exceptions from release, such as on pools never created, are ignored.
	 */
	public void releaseSounds() {
        try{
		effectSounds.release();
        clickSoundPool.release();
        }catch(Exception e){}
	}

	public void cancelTimer() {
        try{
        	chronoTimer.cancel();
    		chronoTimer = null;
        }catch(Exception e){}
	}

	/**
	 * Stops playback, frees the sound pools, cancels the timer and posts StopTimerTask.
	 */
	public void destroy() {
		stopPlayback();
		releaseSounds();
		cancelTimer();
		runOnUi();
	}


	/**
	 * Fills the answer buttons from answerList. When the lesson uses ties, button 1 shows the tie
	 * and the notes start at button 2. Button ids are walked by incrementing the resource id, so
	 * the boutonReponse ids must be consecutive. Unused buttons are hidden, and in unpaid custom
	 * mode buttons from the twelfth entry on get the disabled background.
	 */
	public void refreshAnswerButtons()
	{
		int buttonId = R.id.boutonReponse1;

		try
		{
			answerButton1.setBackgroundResource(R.drawable.bouton_note);
		}
		catch(Exception e) {}

		// liaison : premier bouton
		int startLoop;
		if(lesson.hasTies())
		{
			ImageButton b = (ImageButton)findView(R.id.boutonReponse1);
			b.setImageResource(R.drawable.liaison_for_button);
			if(customMode && !PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom"))
				b.setBackgroundResource(R.drawable.fond_bouton_note_disabled);
			b.setVisibility(View.VISIBLE);
			buttonId = R.id.boutonReponse2;
			startLoop = 1;
		}
		else
		{
			startLoop = 0;
		}

		activity.getResources().getInteger(R.integer.nombre_max_answer_boutons);
		for(int i = 0; i < 38 - startLoop; i++, buttonId++)
		{
			ImageButton b = (ImageButton)findView(buttonId);
			if(answerList == null || i >= answerList.size())
			{
				b.setVisibility(View.GONE);
				continue;
			}
			b.setImageResource(((NoteDisplay)answerList.get(i)).getButtonDrawable(true));
			if(customMode && !PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom") && i >= 11)
				b.setBackgroundResource(R.drawable.fond_bouton_note_disabled);
			b.setVisibility(View.VISIBLE);
		}

		try
		{
			AppUtils.playTranslateFromLeft(activity, buttonsLayout);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Shows up to ten time-signature buttons. A signature with the same image as the one before it
	 * is skipped, and each button's tag holds its image id.
	 */
	public void updateChoiceButtons()
	{
		activity.getResources().getInteger(R.integer.nombre_max_answer_boutons);

		int lastId = -1;
		int id = R.id.boutonReponse1;
		for(int i = 0; i < 10; i++, id++)
		{
			ImageButton b = (ImageButton)findView(id);
			if(lesson.getTimeSignatures() == null || i >= lesson.getTimeSignatures().size())
			{
				b.setVisibility(View.GONE);
				continue;
			}
			if(lastId != ((TimeSignature)lesson.getTimeSignatures().get(i)).getImageId()) // ne pas générer deux fois le même
			{
				lastId = ((TimeSignature)lesson.getTimeSignatures().get(i)).getImageId();
				b.setBackgroundResource(R.drawable.fond_bouton_note_not_selected);
				b.setImageResource(((TimeSignature)lesson.getTimeSignatures().get(i)).getImageId());
				b.setTag(Integer.valueOf(((TimeSignature)lesson.getTimeSignatures().get(i)).getImageId()));
				b.setVisibility(View.VISIBLE);
				continue;
			}
			b.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the calibration score: a signature of beatCount beats, with the same beatNoire
	 * display added 50 times.
	 */
	public Partition createDefaultScore()
	{
		initState();
		resetTrack();
		clearExerciseViews();

		calibrationPartition = new Partition(new TimeSignature(beatCount, 160, R.drawable.signature_44));
		calibrationPartition.setMeasures(new ArrayList());
		List noteList = calibrationPartition.getMeasures();

		NoteDisplay beatNoire = RhythmSheet.beatNoire(activity);

		for(int i = 0; i < 50; i++)
		{
			noteList.add(beatNoire);
		}
		calibrationPartition.setMeasures(noteList);

		return calibrationPartition;
	}

	/**
	 * Builds the question score. Without a lesson or custom mode it returns an empty partition.
	 * Otherwise it reads the lesson settings and fills the answer or signature buttons. In normal
	 * mode it then draws notes at random by weight until the bar count is full or more than 50
	 * draws in a row fail, applying the rest, tie and syncopation rules below; custom mode takes
	 * the lesson notes as they are. It finishes by clearing the last note's tie and building the
	 * sound lists.
	 */
	public Partition generateScore()
	{
		claveNotes = new ArrayList();
		hihatNotes = new ArrayList();
		guitarNotes = new ArrayList();
		pianoNotes = new ArrayList();

		if(customMode || lesson != null)
		{
			// Liaison en attente : la note suivante doit la terminer
			boolean tiePending = false;
			tieStarted = false;
			chrono = false;
			durationSeconds = 0;
			questionSeries = false;
			questionCount = 0;

			boolean randomTies;
			int tieFrequency;
			if(lesson != null)
			{
				randomTies = lesson.hasTies();
				tieFrequency = lesson.getTieFrequency();
				chrono = lesson.isChrono();
				durationSeconds = lesson.getTimeLimit();
				questionSeries = lesson.isQuestionSeries();
				questionCount = lesson.getQuestionCount();
			}
			else
			{
				randomTies = false;
				tieFrequency = 0;
			}

			// The replay bonus of the day raises the replays allowed, once per game: on the first
			// question only (an ad clicked later in the game adds its own).
			if (!customMode && !repeatBonusApplied)
			{
				repeatBonusApplied = true;
				lesson.setRepetitionCount(lesson.getRepetitionCount() + AppUtils.getRepeatBonusAmount(activity));
			}

			clearCounter();

			initState();

			if (!customMode)
			{
				resetTrack();
			}

			clearExerciseViews();

			calibrationPartition = new Partition(lesson.getTimeSignature());
			calibrationPartition.setMeasures(new ArrayList());
			List noteList = calibrationPartition.getMeasures();

			if(!lesson.isTimeSignatureMode())
			{
				answerList = lesson.getNotes();
				refreshAnswerButtons();
			}
			else
			{
				updateChoiceButtons();
			}

			// Tirage pondéré : chaque note apparaît autant de fois que son poids
			List availableNoteList = new ArrayList();
			for(int i = 0 ; i<lesson.getNotes().size() ; i++)
			{
				int repetition = ((NoteDisplay)lesson.getNotes().get(i)).getPosition();
				for(int repet = 1; repet <= repetition; repet++)
				{
					availableNoteList.add((NoteDisplay)lesson.getNotes().get(i));
				}
			}

			// Score length in units: beatsPerMeasure * beatValue * bar count.
			int absolutePositionLimit = lesson.getTimeSignature().getBeatsPerMeasure() * lesson.getTimeSignature().getBeatValue() * lesson.getBarCount(exerciseType);
			int absolutePositionGlobal = 0;

			boolean stop = false;
			boolean nextRhythmMustbeSolo = lesson.isSyncopated();
			// Silence de croche en attente (mode syncopé)
			boolean halfBeat = false;
			List excludedTieValues = lesson.getExcludedTieValues();
			int repeatErrorCount = 0;

			if (!customMode)
			{
				boolean lastNoteSilent = false;
				boolean lastRhythmSilent = false;
				boolean nextCroche = false;
				while(!stop)
				{
					int newIndex = random.nextInt(availableNoteList.size());
					int absoluteLocalPosition = absolutePositionGlobal % (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue());
					int absoluteLeftPosition = (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue()) - absoluteLocalPosition;

					// While halfBeat is set, 80 more units of room are required.
					int lastBeatLocalLimit = halfBeat ? 80 : 0;

					// A draw fits when it stays within both the score length and the room left in
					// the current measure.
					if(((NoteDisplay)availableNoteList.get(newIndex)).countUnits() + lastBeatLocalLimit + absolutePositionGlobal <= absolutePositionLimit
							&& ((NoteDisplay)availableNoteList.get(newIndex)).countUnits() + lastBeatLocalLimit <= absoluteLeftPosition)
					{
						repeatErrorCount = 0;
						NoteDisplay beat = ((NoteDisplay)availableNoteList.get(newIndex)).copy(activity);

						// Évite que deux silences seuls se suivent
						if(exerciseType == 0 || exerciseType == 32 || exerciseType == 33)
						{
							// A refused rest restarts the loop through continue without counting a
							// failed draw, because repeatErrorCount was already reset.
							if(lesson.avoidsConsecutiveRests() && beat.getNotes().size() == 1 && ((Note)beat.getNotes().get(0)).isSilence())
							{
								if(nextCroche)
								{
									continue;
								}
								nextCroche = true;
							}
							else
							{
								nextCroche = false;
							}
						}

						if(exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32)
						{
							// Tap types allow at most two lone rests in a row. They also refuse a
							// second one that would end the score while no playable note has been
							// placed.
							if(beat.getNotes().size() == 1 && ((Note)beat.getNotes().get(0)).isSilence())
							{
								if(nextCroche && lastRhythmSilent)
								{
									continue;
								}

								if(nextCroche)
								{
									lastRhythmSilent = true;
									nextCroche = true;
									boolean endOfPhrase = beat.countUnits() + absolutePositionGlobal >= absolutePositionLimit;
									Partition remeasurePartition = new Partition(new TimeSignature(4, 160, R.drawable.signature_44));
									remeasurePartition.setMeasures(noteList);
									boolean remeasured = remeasurePartition.countFreeNotes() == 0;

									if(endOfPhrase && remeasured)
									{
										nextCroche = true;
										continue;
									}
								}
								else
								{
									nextCroche = true;
								}
							}
							else
							{
								nextCroche = false;
								lastRhythmSilent = false;
							}
						}

						// A pending tie marks this draw as tied from the previous one. The draw is
						// refused when its first note's rest status differs from that of the tied
						// note. Otherwise a playable last note whose duration is not excluded may
						// start a new tie.
						if(randomTies)
						{
							if(tiePending)
							{
								beat.setFirstTied(true);
								if(lastNoteSilent != ((Note)beat.getNotes().get(0)).isSilence())
								{
									continue;
								}
								tiePending = false;
							}
							else
							{
								int lastDuration = ((Note)beat.getNotes().get(beat.getNotes().size() - 1)).getDuration();
								// Rests and excluded values never start a tie. With
								// tieFrequency N, an eligible note starts one about once in N
								// draws. N must be positive, or nextInt throws.
								if(!((Note)beat.getNotes().get(beat.getNotes().size() - 1)).isSilence()
										&& (excludedTieValues == null || !excludedTieValues.contains(lastDuration))
										&& random.nextInt(tieFrequency) == 0)
								{
									tiePending = true;
									beat.setLastTied(true);
									lastNoteSilent = ((Note)beat.getNotes().get(beat.getNotes().size() - 1)).isSilence();
								}
							}
						}

						// In syncopated lessons, a croche drawn on a beat is not placed but sets
						// halfBeat, and the next croche becomes a beamed pair. A beamed pair drawn
						// while halfBeat is set is replaced by a beamed pair, and one drawn off
						// the beat by a croche, leaving halfBeat set. Any other draw during
						// halfBeat gets a croche placed before it.
						if(nextRhythmMustbeSolo)
						{
							if(((NoteDisplay)availableNoteList.get(newIndex)).getNoteResId() == R.drawable.croche)
							{
								if(halfBeat)
								{
									beat = RhythmSheet.beatUnCrCr(activity).copy(activity);
									halfBeat = false;
								}
								else
								{
									halfBeat = (absolutePositionGlobal % calibrationPartition.getBeatValue()) == 0;
									if(halfBeat)
									{
										continue;
									}
								}
							}
							else
							if(((NoteDisplay)availableNoteList.get(newIndex)).getNoteResId() == R.drawable.un_temps_cr_cr)
							{
								if(halfBeat)
								{
									NoteDisplay newBeat = RhythmSheet.beatUnCrCr(activity).copy(activity);
									noteList.add(newBeat);
									absolutePositionGlobal += newBeat.countUnits();

									if(exerciseType == 0)
									{
										layoutNote(newBeat, true, 1, false);
									}
									else
									if(exerciseType == 8 || exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32)
									{
										layoutNote(newBeat, false, 2, false);
									}

									halfBeat = true;
									continue;
								}

								if((absolutePositionGlobal % calibrationPartition.getBeatValue()) != 0)
								{
									NoteDisplay newBeat = RhythmSheet.beatCroche(activity).copy(activity);
									noteList.add(newBeat);
									absolutePositionGlobal += newBeat.countUnits();

									if(exerciseType == 0)
									{
										layoutNote(newBeat, true, 1, false);
									}
									else
									if(exerciseType == 8 || exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32)
									{
										layoutNote(newBeat, false, 2, false);
									}

									halfBeat = true;
									continue;
								}
							}
							else
							if(halfBeat)
							{
								NoteDisplay newBeat = RhythmSheet.beatCroche(activity).copy(activity);
								noteList.add(newBeat);
								absolutePositionGlobal += newBeat.countUnits();

								if(exerciseType == 0)
								{
									layoutNote(newBeat, true, 1, false);
								}
								else
								if(exerciseType == 8 || exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32)
								{
									layoutNote(newBeat, false, 2, false);
								}

								halfBeat = false;
							}
						}

						// From the third placed note on, each note takes its first tie from the
						// previous note's last tie.
						if(noteList.size() > 1)
						{
							beat.setFirstTied(((NoteDisplay)noteList.get(noteList.size() - 1)).isLastTied());
						}

						noteList.add(beat);

						absolutePositionGlobal += beat.countUnits();

						if(exerciseType == 0)
						{
							// Rajouter la note à afficher
							layoutNote(beat, true, 1, false);
						}
						else
						if(exerciseType == 8 || exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32)
						{
							// Afficher seulement une règle à l'écran (et pas la note)
							layoutNote(beat, false, 2, false);
						}
						repeatErrorCount = 0;
					}
					else
					{
						repeatErrorCount++;
					}

					// Arrêt après 50 tirages impossibles ou quand la partition est pleine
					if(repeatErrorCount > 50)
					{
						stop = true;
					}
					if(absolutePositionGlobal >= absolutePositionLimit)
					{
						stop = true;
					}
				}
			}
			else
			{
				// Custom mode uses the lesson's notes directly, without drawing or layout.
				noteList = lesson.getNotes();
			}

			// The final note must not open a tie; an empty list is ignored.
			try
			{
				((NoteDisplay)noteList.get(noteList.size() - 1)).setLastTied(false);
			}
			catch (Exception ex) {}

			calibrationPartition.setMeasures(noteList);

			this.answerIcon.setImageResource(lesson.getTimeSignature().getImageId());
			if(customMode)
			{
				answerIcon.setBackgroundResource(R.drawable.bouton_note);
				answerIcon.setOnClickListener(this.clickListener);
			}

			// Custom mode sizes the sound lists for 200 notes instead of the number of playable
			// notes.
			int claveCount = customMode ? 200 : calibrationPartition.countFreeNotes();

			this.claveNotes = generateNoteSequence(claveCount, "claves");
			this.hihatNotes = generateNoteSequence(claveCount, "hihat");
			this.guitarNotes = generateNoteSequence(claveCount, "random_guitar_notes");
			this.pianoNotes = generateNoteSequence(claveCount, "random_piano_notes");
			this.fluteNotes = generateNoteSequence(claveCount, "random_flute_notes");
			this.mandolinNotes = generateNoteSequence(claveCount, "random_mandolin_notes");

			return calibrationPartition;
		}
		else
		{
			return new Partition(new TimeSignature(4, 160, R.drawable.signature_44));
		}
	}

	/**
	 * Builds the score of an auto lesson from its fixed notes and draws them on the first lane. It
	 * then draws the beat-explanation row on the second lane through showBeatPattern. Without a
	 * lesson, an empty partition is returned.
	 */
	public Partition loadScore()
	{
		List noteList;
		claveNotes = new ArrayList();
		guitarNotes = new ArrayList();
		pianoNotes = new ArrayList();

		if(lesson != null)
		{

			NoteDisplay beatDisplay;

			chrono = lesson.isChrono();

			durationSeconds = lesson.getTimeLimit();
			questionSeries = lesson.isQuestionSeries();

			questionCount = lesson.getQuestionCount();

			clearCounter();
			initState();
			resetTrack();
			clearExerciseViews();

			calibrationPartition = new Partition(lesson.getTimeSignature());
			calibrationPartition.setMeasures(new ArrayList());
			noteList = calibrationPartition.getMeasures();

			for(int i = 0 ; i<lesson.getNotes().size() ; i++)
			{
				beatDisplay = ((NoteDisplay)lesson.getNotes().get(i)).copy(activity);

				noteList.add(beatDisplay);

				layoutNote(beatDisplay, false, 2, false);
			}
			showBeatPattern(lesson.getNotes(), calibrationPartition);

			this.answerIcon.setImageResource(lesson.getTimeSignature().getImageId());
			calibrationPartition.setMeasures(noteList);

			claveNotes = generateNoteSequence(calibrationPartition.countFreeNotes(), "claves");
			hihatNotes = generateNoteSequence(calibrationPartition.countFreeNotes(), "hihat");
			guitarNotes = generateNoteSequence(calibrationPartition.countFreeNotes(), "random_guitar_notes");
			pianoNotes = generateNoteSequence(calibrationPartition.countFreeNotes(), "random_piano_notes");
			fluteNotes = generateNoteSequence(calibrationPartition.countFreeNotes(), "random_flute_notes");
			mandolinNotes = generateNoteSequence(calibrationPartition.countFreeNotes(), "random_mandolin_notes");

			return calibrationPartition;
		}
		else
		{
			return new Partition(new TimeSignature(4, 160, R.drawable.signature_44));
		}
	}

	/**
	 * Records a touch tap. In calibration the tap is registered at once.
	 */
	public void recordTap()
	{
		// Enregistrement basique : temps de la machine à la milliseconde près
		tapTimes.add(Long.valueOf(SystemClock.uptimeMillis()));
		Log.d("LOG_RHYTHM_MASTER", "A ajouté un tap " + SystemClock.uptimeMillis());

		if (exerciseType == 3)
		{
			registerCalibrationTap(this.beatCount);
		}
	}

	public void runOnUi()
	{
		activity.runOnUiThread(new StopTimerTask(this));
	}

	/**
	 * True when the next item exists and AppUtils reports lock state -1 for it.
	 */
	protected boolean hasNextQuestion()
	{
		return (currentIndex + 1 < exerciseState.getItems().size() &&
				AppUtils.getExerciseLockState(activity, exerciseState.getItems(), currentIndex + 1, this.exerciseType, exerciseState.getCount(), exerciseState.getIndex()) == -1);
	}

	// Renvoie le type de musique choisi et affiche le nom de l'instrument
	public String getStatusText()
	{
		// Returns the preference value and shows its instrument name. For an auto lesson in auto
		// play, or without a label, it returns an empty string and leaves the label as it is.
		String kindOfMusic;

		if (instrumentLabel != null &&
				(this.autoPlayFlag == false || this.lesson.isAutoPlay() == false))
		{
			kindOfMusic = AppUtils.getDefaultStringPref(activity, "kind_of_music_list", "one_piano_note");
			String detail = "";

			if (kindOfMusic.equals("claves") ||
					kindOfMusic.equals("hihat"))
			{
				detail = activity.getString(kindOfMusic.equals("claves")?
						R.string.settings_claves:R.string.settings_hihat_short);
			}
			else
				if (kindOfMusic.equals("random_guitar_notes") ||
						kindOfMusic.equals("one_guitar_note"))
				{
					detail = activity.getString(R.string.settings_guitar);
				}
				else
					if (kindOfMusic.equals("random_piano_notes") ||
							kindOfMusic.equals("one_piano_note"))
					{
						detail = activity.getString(R.string.settings_piano);
					}
					else
						if (kindOfMusic.equals("random_flute_notes") ||
								kindOfMusic.equals("one_flute_note"))
						{
							detail = activity.getString(R.string.settings_flute);
						}
						else
							if (kindOfMusic.equals("random_mandolin_notes") ||
									kindOfMusic.equals("one_mandolin_note"))
							{
								detail = activity.getString(R.string.settings_mandolin);
							}

			instrumentLabel.setText(detail);
		}
		else
		{
			kindOfMusic = "";
		}

		return kindOfMusic;
	}

	public void attachTouchListeners()
	{
		leftScroll.setOnTouchListener(leftTouchListener);
		rightScroll.setOnTouchListener(rightTouchListener);
	}

	/**
	 * The cursor checkbox is offered in custom mode and for types 1 and 21, except in repeat modes
	 * 2 and 3 and in type 4. It mirrors the question-cursor preference.
	 */
	public void updateCursorCheckbox()
	{
		if(autoPlayCheckBox != null)
		{
			if((lesson != null && customMode) ||
				exerciseType == 21 ||
				exerciseType == 1)
			{
				if(lesson.getRepeatMode() != 3 && lesson.getRepeatMode() != 2 && exerciseType != 4)
				{
					autoPlayCheckBox.setVisibility(View.VISIBLE);
					if(customMode)
					{
						((RelativeLayout.LayoutParams)autoPlayCheckBox.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, autoCheckBox.getId());
					}
					else
						((RelativeLayout.LayoutParams)autoPlayCheckBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else
				{
					autoPlayCheckBox.setVisibility(View.GONE);
				}

				boolean autoPlayFlag = AppUtils.getDefaultBooleanPref(activity, "KEY_PREF_CURSOR_QUESTION_READ_AND_TAP", false);
				autoPlayCheckBox.setChecked(autoPlayFlag);
			}
			else
			{
				autoPlayCheckBox.setVisibility(View.GONE);
			}
		}
	}

	public void detachTouchListeners()
	{
		leftScroll.setOnTouchListener(null);
		rightScroll.setOnTouchListener(null);
	}

	public int getAverageCount()
	{
		return averageCount;
	}

	public boolean isAnswerMode()
	{
		return answerMode;
	}

	public float getAverageScore()
	{
		return averageScore;
	}

    public boolean isQuestionSeries()
    {
        return questionSeries;
    }

    // A question was already scored or answered, so leaving loses the score.
    public boolean hasStarted()
    {
        return averageCount > 1 || answerMode;
    }

    public boolean hasChronoTimer()
    {
        return chronoTimer != null;
    }

    public boolean isPlaying()
    {
        return chronoTimer != null && chronoTimer.isRunning();
    }

    boolean isTimerShown()
    {
        return remainingReplaysText.getVisibility() == View.VISIBLE;
    }



		/**
		 * Choose signature.
		 *
		 * @param mSignature the m signature
		 */
		private void chooseSignature(TimeSignature mSignature) {

			// Sets lesson to the built-in exercise for the signature image, with swung 4/4 handled
			// separately. An unknown image leaves lesson unchanged.
			if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_44) {
				if (mSignature.isSwing() == false) {
					lesson = Exercise.createFourFour(activity);
				} else {
					lesson = Exercise.createFourFourSwing(activity);
				}
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_68) {
				lesson = Exercise.createSixEight(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_128) {
				lesson = Exercise.createTwelveEight(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_22) {
				lesson = Exercise.createTwoTwo(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_38) {
				lesson = Exercise.createThreeEight(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_34) {
				lesson = Exercise.createThreeFour(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_54) {
				lesson = Exercise.createFiveFour(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_74) {
				lesson = Exercise.createSevenFour(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_94) {
				lesson = Exercise.createNineFour(activity);
			}
		}

		/**
		 * Show message.
		 *
		 * @param message the message
		 * @param fontSize the font size
		 */
		void showMessage(String message, float fontSize ,int color) {

			// Centers counterText in messageLayout with the given text, size and color. Adding the
			// view again throws because it already has a parent; the catch ignores that, so the
			// one view is reused.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			counterText.setLayoutParams(params);
			counterText.setText(message);
			counterText.setTextSize(	fontSize);
			counterText.setTextColor(	color);
			//get the fonts
			Typeface droidSerifRegularTypeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");

			// Applying fonts to the Text Views
		counterText.setTypeface(droidSerifRegularTypeface);

			try {
				messageLayout.addView(counterText);

			}catch(Exception e){
				//there isn't really a problem.
			}
			showCounter();

		}
	private void showTextOnUi(String msg, int animTime,
			Activity act, float tempoFontSize, int tempoFontColor) {
		activity.runOnUiThread(new FadeAnimationTask(this,msg,tempoFontSize,tempoFontColor,animTime));

	}
	/**
	 * Instructions use the smaller font and count-in numbers the larger one.
	 */
	private void showTitle(String s, int animTime, Activity act, boolean retroAnimation) {
		float tempoFontSize = act.getResources().getDimension(R.dimen.pre_tempo_text);
		if(retroAnimation==true){

			tempoFontSize =act.getResources().getDimension(R.dimen.pre_tempo_text_small);
		}
		int tempoFontColor =act.getResources().getColor(R.color.title);
		showTextOnUi(s,  animTime,  act, tempoFontSize, tempoFontColor);

	}
	/**
	 * Shows the calibration result after closing any earlier result dialog and settings dialog.
	 * When a new calibration is asked for, the dialog button takes the play image, and cancelling
	 * or clicking goes to the exit listeners. Otherwise the button reads OK and dismissal goes to
	 * DialogDismissListener.
	 */
	void showCalibrationResult(String message, boolean calibrationAskForNewCalibration) {
		String actionButtonLabel = "";
		if(calibrationAskForNewCalibration == false){
			actionButtonLabel = activity.getString(R.string.ok);
		}
		
	
		if(resultDialog!=null){
			try{
				resultDialog.dismiss();
			}catch(Exception e){
				
			}
		}
		if(dialog!=null){
			try{
				dialog.dismiss();
			}catch(Exception e){
				
			}
		}
		
		resultDialog = AppUtils.createTitledDialog( activity, message , true, actionButtonLabel, true,  activity.getString(R.string.calibration_result), false);


		if(calibrationAskForNewCalibration){
			resultDialog.setOnCancelListener(new ExitOnCancelListener(this));
			Button validerButton =(Button) resultDialog.findViewById(R.id.textDialog_button);
			if(calibrationAskForNewCalibration){
				validerButton.setBackgroundResource(R.drawable.bouton_play);
				validerButton.getLayoutParams().height = (int) (activity.getResources()
						.getDimension(R.dimen.size_for_image_bouton_jeu));
				validerButton.getLayoutParams().width = (int) (activity.getResources()
						.getDimension(R.dimen.size_for_image_bouton_jeu));

			}
			validerButton.setOnClickListener(new ExitClickListener(this));
		} else {
			
			 resultDialog.setOnDismissListener(new DialogDismissListener(this));
		}
		
	
	}

	


	/**
	 * On tap touch.
	 *
	 * @param v the v
	 * @param me the me
	 * @return true, if successful
	 */
	boolean onTapTouch(View v, MotionEvent me) {
		final int touchAction = me.getAction();

		// Perform actions depending on the type of touch we had
		switch (touchAction) {

		// Only the down event records a tap, so a held finger counts once, and every other action
		// restores the idle image. Returning true keeps the following events coming to this view.
		case MotionEvent.ACTION_DOWN:
			recordTap();
			((ImageView) v).setImageResource(R.drawable.tap_button_clicked);
			break;

		default:
			((ImageView) v).setImageResource(R.drawable.tap_button);
			break;
		}

		return true;

	}

	

	/**
	 * Show beat pattern.
	 *
	 * @param deNotes the de notes
	 * @param signature the signature
	 */
	private void showBeatPattern(List deNotes, Partition signature) {

		// Draws the beat-counting row on the second lane from the events RhythmSheet computes for
		// the notes: 4 per beat in binary time and 6 in ternary time. The beat counter runs from 1
		// to beatsPerMeasure and wraps: with 3 beats, events 0, 4, 8 and 12 count 1, 2, 3 and 1.
		// Event 500 is never drawn.
		boolean isTernaryTimeSignature = signature.getTimeSignature().isTernary();

		List eventList;
		
		if (isTernaryTimeSignature == false) {
			eventList = RhythmSheet.computeTicks(deNotes, activity, beatDurationMs);
		} else
			eventList = RhythmSheet.computeNoteEvents(deNotes, activity, beatDurationMs);

		int measurescount = signature.getMeasureCount();
		int beatcount = signature.getBeatsPerMeasure();
		int eventPerBeat = isTernaryTimeSignature == false ? 4 : 6;
		int totalBeatCount = beatcount * measurescount * (isTernaryTimeSignature==false ?4:6);
		int beatCount = 0;

		if (isTernaryTimeSignature == false) {
			
			int linkedCount = 0;
			boolean beginning = true;

			for (int i = 0; i < eventList.size(); i++) {
				int event = (Integer) eventList.get(i);
				
				boolean multiLinked = false;
				boolean linked = false;
				boolean firstPartofLinkedNote = false;
				boolean isOnBeat = i % eventPerBeat == 0;
				if (isOnBeat) {
					if (i == 0) {
						beatCount = 1;
					} else {
						if (beatCount < beatcount)
							beatCount++;
						else {
							beatCount = 1;
						}
					}
				}
				 
				boolean isTrioletFirstStep= (i%eventPerBeat)==2;
				boolean isAndStep = (	(i%eventPerBeat) ==1)||((i%eventPerBeat)==3);
				boolean drawGroupedBeatCount;
				boolean drawBeatCount;
				// Codes ending in 1 or 2 draw the grouped count on a beat, and those ending in 1
				// also set firstPartofLinkedNote. 100, 200 and 300 draw the plain count. The 2xx
				// and 3xx codes also mark the row as linked or multi-linked and hide the and-step
				// and triplet marks.
				if (event == 101||event == 102) {
					drawGroupedBeatCount = isOnBeat;
					firstPartofLinkedNote = event == 101;
					isAndStep = false;
					drawBeatCount = false;
					isTrioletFirstStep = false;
				} else if (event == 100) {
					drawBeatCount = isOnBeat;
					drawGroupedBeatCount = false;
				} else if (event == 200||event == 201||event == 202) {
					linked = true;
					if (event == 200) {
						drawGroupedBeatCount = false;
						drawBeatCount = isOnBeat;
					} else {
						drawGroupedBeatCount = isOnBeat;
						drawBeatCount = false;
						firstPartofLinkedNote = event == 201;
					}
					isAndStep = false;
					isTrioletFirstStep = false;
				} else if (event == 300||event == 301||event == 302) {
					// From the third consecutive 300-series event on, the beat counter goes up
					// once more per event.
					linkedCount++;
					if (linkedCount > 2) {
						beatCount++;
					}
					multiLinked = true;
					if (event == 300) {
						drawBeatCount = isOnBeat;
						drawGroupedBeatCount = false;
					} else {
						drawGroupedBeatCount = isOnBeat;
						firstPartofLinkedNote = event == 301;
						drawBeatCount = false;
					}
					isAndStep = false;
					isTrioletFirstStep = false;
				} else {
					drawBeatCount = false;
					drawGroupedBeatCount = false;
				}
				
				boolean isDoubleEigth = (event == 101||
						event == 102||
						event == 201||
						event == 202||
						event == 301||
						event == 302||
						event == 401||
						event == 402||
						event == 500
						);
				
				if(event != 500){
					
					//add the row
					 layoutNoteInRow(RhythmSheet.createExplanation(isDoubleEigth, drawBeatCount, drawGroupedBeatCount, beatCount,
							 isTrioletFirstStep, isAndStep, linked, multiLinked, (linkedCount ==2), activity),
							 true,  2, false,  beginning,  firstPartofLinkedNote);
				}

				// the running count only spans consecutive 300-series events
				if (!((event == 300)||(event == 301)||(event == 302))){
					linkedCount = 0;
				}
				beginning = false;
			}
				
		} else {
			boolean beginning = true;
			
			for (int i = 0; i < eventList.size(); i++) {
				int event = (Integer) eventList.get(i);

				boolean firstPartofLinkedNote = false;
				boolean isOnBeat = i % eventPerBeat == 0;
				if (isOnBeat) {
					if (i == 0) {
						beatCount = 1;
					} else {
						if (beatCount < beatcount)
							beatCount++;
						else
							beatCount = 1;
					}
				}

				// In ternary time, steps 2 and 4 of each beat are triplet steps. 401 and 402 draw
				// the grouped count and 400 the plain one. Negative events, and 401, 402 and 500,
				// hide the step marks.
				boolean isTripletStep = ((i % eventPerBeat) == 2) || ((i % eventPerBeat) == 4);
				boolean drawGroupedBeatCount;
				boolean drawBeatCount;
				boolean showStep;

				if (event == 401 || event == 402) {
					drawGroupedBeatCount = isOnBeat;
					firstPartofLinkedNote = event == 401;
					drawBeatCount = false;
					isTripletStep = false;
					showStep = false;
				} else if (event == 400) {
					drawBeatCount = isOnBeat;
					showStep = true;
					drawGroupedBeatCount = false;
				} else {
					drawGroupedBeatCount = false;
					showStep = true;
					drawBeatCount = false;
				}

				boolean isDoubleEigth;
				if (event < 0) {
					isTripletStep = false;
					showStep = false;
					isDoubleEigth = true;
				} else {
					isDoubleEigth = false;
				}
				if (event == 401 || event == 402 || event == 500) {
					isDoubleEigth = true;
					isTripletStep = false;
					showStep = false;
				}
				
				 //add the row
				if(event != 500){
					layoutNoteInRow(RhythmSheet.createTernaryExplanation(isDoubleEigth, drawBeatCount, drawGroupedBeatCount, beatCount,
							isTripletStep, showStep, false, false, activity), true, 2, false, beginning, firstPartofLinkedNote);
				}
				beginning = false;
			}
		
	}

}

	private void hideReadingCursor(final boolean playFromBeginning, final Activity act) {
		activity.runOnUiThread(new HideCursorTask(this, playFromBeginning));
	}
	private void showReadingCursor(final boolean playFromBeginning, final Activity act, final int tableWidth) {
		activity.runOnUiThread(new ShowCursorTask(this,playFromBeginning));
	}

	// Shows the question and answer reading cursors before their animations start.
	private void showBothReadingCursors() {
		showReadingCursor(true, activity, 0);
		showReadingCursor(false, activity, 0);
	}

	/**
	 * Update list.
	 *
	 * @param playFromBeginning the play from beginning
	 * @param act the act
	 * @param cursorsList the cursors list
	 */
	@SuppressLint("NewApi") private void updateList(final boolean playFromBeginning, final Activity act,
			final List cursorsList) {
		// Posts CursorAnimationTask with the scroll steps; a null list does nothing.
		if (cursorsList != null) {
			activity.runOnUiThread(new CursorAnimationTask(this, playFromBeginning,cursorsList));
		}
	}

	/**
	 * Update rhythm.
	 *
	 * @param playFromBeginning the play from beginning
	 * @param cursorsList the cursors list
	 * @param repeatCount the repeat count
	 * @param mRepeatRhythmPart the m repeat rhythm part
	 */
	@SuppressLint("NewApi") private void updateRhythm(final boolean playFromBeginning, final List cursorsList,
			final int repeatCount, final boolean mRepeatRhythmPart) { 
		activity.runOnUiThread(new ScrollAnimationRunner(this,playFromBeginning,cursorsList, 
				mRepeatRhythmPart, repeatCount));
	}


	
	
	
	/**
	 * Tracks the chosen game menu action when in custom mode.
	 */
	void showGameMenu(boolean saveRhythm, boolean changeSignature, boolean loadRhythm
			) {

		if (customMode) {

			String trackString = "Custom Write ";

			if (exerciseType == 0)
				trackString += "Dictee";
			else if (21 == exerciseType)
				trackString += "n Clap";
			else if (1 == exerciseType)
				trackString += "n Tap";

			String trackEventAction="";
			// The first true flag picks the action: saveRhythm tracks Press Play, changeSignature
			// tracks Save Rhythm, and loadRhythm tracks Load Rhythm.
			if(saveRhythm==true){
				trackEventAction="Press Play";
			}else {
				if(changeSignature==true){
					trackEventAction="Save Rhythm";
				}else{
					if(loadRhythm==true){
					trackEventAction="Load Rhythm";
				}
				}
			}
			AppUtils.trackEvent( activity, "Gestion des parties", trackString, trackEventAction, (long) 1);
		}

	}

	

	/**
	 * Builds the partition views.
	 *
	 * @param mDeNotes the de notes
	 * @param mTapResults the tap results
	 * @return true if the first tap was much too early
	 */
	private boolean buildPartitionViews(List mDeNotes, List mTapResults	) {
	
		// A hidden square at the lane's left edge, 4 * widthUnit wide and sitting at the bottom of
		// the partition, is handed to every TapFeedbackListener.
		boolean firstTapIsMuchTooEarly = false;
		ImageView bar = new ImageView(activity);
		int height1 = (int) activity.getResources().getDimension(
				R.dimen.height_for_partition);
		int measureWidth = widthUnit * 4;
		bar.setScaleType(ImageView.ScaleType.FIT_START);
		
		bar.bringToFront();
		RelativeLayout.LayoutParams shapeLayoutParams = new RelativeLayout.LayoutParams(
				measureWidth,measureWidth);
		shapeLayoutParams.topMargin = height1-measureWidth;
		
		shapeLayoutParams.leftMargin = 0;
		bar.setLayoutParams(shapeLayoutParams);
		bar.setVisibility(View.INVISIBLE);
		beatLayout.addView(bar);

		secondLaneOffset = 0;

	    int tapResultIndex=0;
		boolean first = true;
		int noTapCount = 0;
		
		int totalDuration = 0;

		// Walks every note of every beat group. While results remain, each playable note (not a
		// rest, not a tie end) takes the next tap result, and the lane advances by the note's
		// scaled width.
		for (int iMeasures = 0; iMeasures < mDeNotes.size(); iMeasures++) {

			for (int iNotes = 0; iNotes <  ((NoteDisplay) mDeNotes
					.get(iMeasures)).getNotes().size(); iNotes++) {
				final NoteDisplay noteDisplay = (NoteDisplay) mDeNotes
						.get(iMeasures);
				Note note = (Note) noteDisplay.getNotes().get(iNotes);
				int scaledWidth = (int) note.getScaledDuration((float) widthUnit);
				
				if (note.isSilence() == false&&note.isTieEnd() == false&& mTapResults.size() > tapResultIndex) {
					
						ImageView tap = new ImageView(activity);
						 tap.setImageResource(((TapResult) mTapResults.get(tapResultIndex)).getImageResource());
						tap.setScaleType(ImageView.ScaleType.FIT_START);
						RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(
								measureWidth,measureWidth);
						leftParam.height =measureWidth*3;
						leftParam.topMargin = 3;
						leftParam.leftMargin = secondLaneOffset;
						

						
						int top= measureWidth;

						RelativeLayout.LayoutParams leftParamValueSmall = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
										
						
						leftParamValueSmall.topMargin =	top+3;
						leftParamValueSmall.leftMargin =	secondLaneOffset+measureWidth / 3;
					
						ImageView tapSecondElement = null;
						// The last note also gets an empty view that fills the rest of its width.
						if(iMeasures==mDeNotes.size()-1 && iNotes==noteDisplay
								.getNotes().size()-1){
							
						 tapSecondElement= new ImageView(activity);
							RelativeLayout.LayoutParams leftParamn = new RelativeLayout.LayoutParams(
									measureWidth,measureWidth);
							leftParamn.height =measureWidth*3;
							leftParamn.topMargin = 3;
							leftParamn.leftMargin = secondLaneOffset+leftParam.width;
							leftParamn.width =  (int) (note.getScaledDuration((float) widthUnit))-leftParam.width;
					
							tapSecondElement.setLayoutParams(leftParamn);
							
						}
							
							tap.setLayoutParams(leftParam);
							beatLayout.addView(tap);
							tapViews.add(tap);
							if(tapSecondElement!=null)
								beatLayout.addView(tapSecondElement);
							
						int tappedImg = ((TapResult) mTapResults.get(tapResultIndex)).getImageResource();
						long tapTime = ((TapResult) mTapResults.get(tapResultIndex)).getTimeOffset();

						// The method returns whether the first mark is much too early.
						if(first&&tappedImg== R.drawable.tap_much_too_early){
							firstTapIsMuchTooEarly = true;
						}
						if(tappedImg== R.drawable.no_tap){

							noTapCount++;

						}
						
								tap.setOnClickListener(new TapFeedbackListener(this, tapTime,first,tappedImg,bar,tapResultIndex,noTapCount,leftParamValueSmall));
								
								tapResultIndex++;
								first=false;
							}else{
								if(first&&note.isSilence()==true)
									first = false;
							
						}
						secondLaneOffset += scaledWidth;
					totalDuration += note.getDuration();
					if((totalDuration>0)){
						boolean drawTheLine;
						
						
						// After each whole measure a bar line is drawn and the lane advances by
						// widthUnit, but only while tap results remain.
						if(totalDuration/(calibrationPartition.getBeatsPerMeasure()*calibrationPartition.getBeatValue()	)>=1){
							if ((totalDuration % (calibrationPartition.getBeatsPerMeasure()*calibrationPartition.getBeatValue()))==0){
								drawTheLine = true;
							}
							else drawTheLine = false;
						
						}
						else {
							drawTheLine =false;
						}
						
							if( (drawTheLine==true)&&( mTapResults.size() > tapResultIndex)){
								
								RelativeLayout.LayoutParams rlParamsBar = new RelativeLayout.LayoutParams(widthUnit,height1);
								rlParamsBar.topMargin=0;
								rlParamsBar.leftMargin=secondLaneOffset;	
								
								ImageView bar1 = new ImageView(activity);
								bar1.setImageResource(	R.drawable.barre_de_mesure);
								
								bar1.setLayoutParams(rlParamsBar);
								
								beatLayout.addView(bar1);
								secondLaneOffset += widthUnit;
								
								
							}	
						}
				}
				
			
			}
		return firstTapIsMuchTooEarly;
	}
}
