package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.rythmmaster.MainActivity;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ChronoTimer;
import com.welritia.rythmmaster.utils.HorizontalScrollViewNoFling;
import com.welritia.rythmmaster.utils.MusicManager;

import java.io.Serializable;
import java.util.List;

/**
 * Drives one exercise screen: it binds listeners to the answer buttons and controls, loads the
 * note and metronome sounds, owns the countdown timer and counts repeats within a round.
 */
public class ExercisePage implements Serializable {


	boolean autoPlayFlag = false;
	public int exerciseType = 0;
	CheckBox autoCheckBox;
	CheckBox autoPlayCheckBox;
	ImageView playButton;
	ImageView topIcon;
	ImageView listenButton;
	RelativeLayout barLayout;
	RelativeLayout beatLayout;
	
	TextView measuresToReplayText;
	HorizontalScrollViewNoFling leftScroll;
	HorizontalScrollViewNoFling rightScroll;
	LinearLayout tempoLayout;
	LinearLayout instrumentLayout;
	TextView questionCounterText;
	ImageView frameIcon;
	ImageView infoImage;
	ImageView leftIcon;
	
	boolean customModeFlag = false;
	boolean customMode = false;
	
	View selectedNote = null;
	View contentView;
	
	/**
	 * Set by stopPlayback; the playback thread has to observe it, because nothing here interrupts
	 * or joins that thread.
	 */
	private boolean stopRequested = false;
	public ChronoTimer player;
	
	protected boolean answerMode = false;
	
	ImageView hintIconA;
	ImageView hintIconB;
	TextView amplificationValueText;
	TextView amplificationLabel;
	View newSoundVuMeter;
	View peakVuMeter;
	View vuMeterBackground;
	CheckBox vuMeterAutoLevel;
	TextView newSoundVuMeterText;
	
	ImageView clearAllButton;
	ImageView deleteIcon;
	
	ImageView cursorLeft;
	ImageView cursorRight;

	public boolean inProgress = false;

	public NoteNames lesson;
	public ExerciseSettings settings;
	public Activity activity;
	private boolean disableChoiceFlag = false;
	boolean answered = false;

	private int averageCount = 1;
	private float averageScore = -1.0F;
	private boolean practiceMode = false;
	private int comboCount = 0;
	private int countIn = 0;
	private boolean hasSubMode = false;
	private int durationSeconds = 0;
	private boolean completed = false;

	/**
	 * Starts true, so the two scroll views keep each other in step until a round sets it
	 * otherwise.
	 */
	float speedFactor = 3.0F;
	boolean finished = true;
	private List tapTimes = null;
	private List calibrationLog = null;
	Thread playbackThread;
	
	public int beatCount = 4;

	int averageTapError = 0;
	public int calibrationMode = 1;
	private boolean roundOver = false;
	long timeOffsetMs = -110L;
	long startTime = 0L;
	private int hitCount = 0;
	private int missCount = 0;
	int clickSoundCount = 0;	
	int beatDurationMs = 50;
	int pendingValue = 0;
	int beatIndex = 0;
	private boolean calibrationRestartRequested;
	private int repeatCount = 0;
	int repeatTotal = 0;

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
    
	ImageView characterImage;
	
	ImageView nextQuestionButton;
	
	ImageView     customWriteSaveImage;
    ImageView     customWriteLoadImage;

	private Typeface lessonTypeface = null;

	List noteList;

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
	ImageView calibrationIcon;
	ImageView calibrationCheckIcon;
	
	/**
	 * Toggles all 39 answer buttons at once, for example to block input while a sequence is
	 * playing.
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

    private CompoundButton.OnCheckedChangeListener onNoteCheckedListener = new NoteCheckedListener(this);


    private CompoundButton.OnCheckedChangeListener onMetronomeCheckedListener = new MetronomeCheckedListener(this);

    private CompoundButton.OnCheckedChangeListener autoCheckedListener = new AutoCheckedListener(this);
	


    private View.OnClickListener onRetryClickListener = new RetryClickListener(this);
	
	
	private View.OnClickListener enableClickListener = new EnableClickListener(this);
	
	private View.OnClickListener disableClickListener = new DisableClickListener(this);
	
	private View.OnClickListener instrumentDialogListener = new InstrumentDialogListener(this);
	private View.OnClickListener repeatDialogListener = new RepeatDialogListener(this);
	
    private View.OnClickListener manualTempoListener = new ManualTempoListener(this);
	private View.OnClickListener manualCalibrationListener = new ManualCalibrationListener(this);

    public View.OnTouchListener onPlayTouchListener = new PlayTouchListener(this);


    private View.OnTouchListener noteButtonDisabledListener = new NoteButtonDisabledListener(this);

	
    private View.OnTouchListener onNoteTouchListener = new NoteTouchListener(this);


	
	private View.OnTouchListener answerTouchListener = new AnswerTouchListener(this);
	
	private View.OnClickListener clearSelectionListener = new ClearSelectionListener(this);

    private View.OnClickListener resetSelectionListener = new ResetSelectionListener(this);

    private View.OnClickListener playIfReadyListener = new PlayIfReadyListener(this);

    private View.OnTouchListener answerTouchDelegate = new AnswerTouchDelegate(this);
   

    private View.OnTouchListener optionTouchDelegate = new OptionTouchDelegate(this);
   
	
	private View.OnClickListener actionClickListener = new ActionClickListener(this);

    private View.OnClickListener startPlayThreadListener = new StartPlayThreadListener(this);
	
	private View.OnClickListener decreaseMultiplierListener = new DecreaseMultiplierListener(this);

    private View.OnClickListener increaseMultiplierListener = new IncreaseMultiplierListener(this);

    private View.OnClickListener resumeClickListener = new ResumeClickListener(this);

    private View.OnClickListener rightResetListener = new RightResetListener(this);

    private Toast currentToast = null;

    private View.OnTouchListener seekTouchListener = new SeekTouchListener(this);

    private CompoundButton.OnCheckedChangeListener onPracticeCheckedListener = new PracticeCheckedListener(this);
	


	
	/**
	 * true puts startPlayThreadListener on barLayout; false puts resumeClickListener on
	 * beatLayout. clearNavListener undoes the same side.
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
	 * Called when a round ends. Custom mode returns before anything changes, so its pause button
	 * and choice flag keep their state.
	 */
	private void onRoundEnd(boolean allowRetry) {
		if (customMode) {
			return;
        }

        disablePauseButton();
        disableChoiceFlag = true;

        // Repeat mode 1 gives no replay: the play button is removed and repeatCount is not
        // touched.
        if (lesson != null && lesson.getRepeatMode() == 1) {
            hideTimerLabel();
            playButton.setVisibility(View.GONE);
            return;
        }
        // Repeat mode 4 always offers a restart. Mode 2 offers one only while the
        // unlimited-repetition product is owned. Neither path changes repeatCount.
        if (lesson != null && (lesson.getRepeatMode() == 4) || (lesson.getRepeatMode() == 2  && PurchaseManager.isPurchased(this.activity, "com.welritia.rythmmaster.dictee.nbr.repetition.illimite"))) {
            hideTimerLabel();
            playButton.setImageResource(R.drawable.bouton_restart);
            playButton.setVisibility(View.VISIBLE);
            return;
        }
        // roundOver is set only for modes that count repeats.
        roundOver = true;
        // A null lesson counts as out of repeats: the pause button comes back and no restart icon
        // is shown.
        if (lesson == null || repeatCount >= lesson.getMaxRepeats()) {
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
            // The restart icon is shown first and the counter bumped after. With a max of 2,
            // restarts appear while repeatCount is 0 or 1.
            if (allowRetry){
                repeatCount++;
            }
            return;
        }
    }

	public boolean isSubModeEnabled() {
		return hasSubMode;
	}

	public int getCountIn() {
		return countIn;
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
	 * Creates the timer lazily on first call and reuses it afterwards; start() replaces it when
	 * the lesson has a timer.
	 */
	public ChronoTimer getTimer() {
		if (player == null) {
			// The cast to long comes before the multiply, so a large seconds value cannot overflow
			// int. For example, 90 s gives 90000 ms, ticking every 1000 ms.
			long durationMs = ((long) durationSeconds) * 1000;
			questionCounterText.setVisibility(View.VISIBLE);
			player = new ChronoTimer(durationMs, 1000, true,
                    questionCounterText, this);
		}
		return player;
	}
	
	/**
	 * Order matters: bindListeners dereferences the view fields, so the views must be set up
	 * before listeners are attached.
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
	 * Claps are only recorded while no playback is in progress. uptimeMillis is monotonic, so tap
	 * spacing is not skewed by wall-clock changes. tapTimes must already be non-null here.
	 */
	public void onClap(double maxAmplitude) {
		if (!inProgress) {
			tapTimes.add(SystemClock.uptimeMillis());
			Log.d("LOG_RHYTHM_MASTER","A ajouté un clap "+SystemClock.uptimeMillis()+" amplitude="+maxAmplitude);
			// Only exercise type 3 gives live feedback: a toast with the clap count and a bar
			// redraw.
			if (exerciseType == 3) {
				int tapCount = this.tapTimes != null ? this.tapTimes.size(): 0;
				String message = this.activity.getString(R.string.claps_heard);
				String text = message + " " + tapCount;
				currentToast = AppUtils.showToastWithAnimation(currentToast, this.activity.getApplicationContext(), text, 0, R.drawable.bouton_menu_vert);
				this.setBarState(this.beatCount);
			}
		}
	}

	/**
	 * Scores and counters are reset, and the lesson's timer settings copied, before initialize()
	 * so that the views are built from the new values.
	 */
	public void start(final int averageScore, final int averageCount, final boolean practiceMode) {
		
		this.averageScore = averageScore;
		this.averageCount = averageCount;
		this.practiceMode = practiceMode;
		this.comboCount = 0;
		hitCount = 0;
		missCount = 0;
		if(lesson != null){
			hasSubMode = lesson.hasTimer();
			durationSeconds = lesson.getTimerSeconds();
		}
		initialize();
		setupAudio();
		// Custom mode and type 3 keep whatever autoPlayFlag they already had; otherwise autoplay
		// is on for type 4 or play mode 2.
		if (!customMode && exerciseType != 3 && lesson != null) {
			autoPlayFlag = (exerciseType == 4) || (lesson.getPlayMode() == 2);
		}
		if (!autoPlayFlag) {
			AppUtils.playZoomAnimation(activity, questionCounterText);
		}
		if (hasSubMode) {
			long durationMs = ((long) durationSeconds) * 1000;
			questionCounterText.setVisibility(View.VISIBLE);
			// The old timer is stopped before it is replaced, so two timers never write to
			// questionCounterText together.
			if(player != null){
				player.stop();
				player = null;
			}
			player = new ChronoTimer(durationMs, 1000, true,
                    questionCounterText, this);
		}
		reload();
	}
	
	/**
	 * A later setOnTouchListener on the same view replaces an earlier one. The order of the blocks
	 * below decides which listener each button ends up with.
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
		// Buttons 2 to 12 always get the note listener. Only 1 and 13 to 39 go through
		// noteListener below.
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
        // In custom mode without the custom-mode purchase, buttons 1 and 13 to 39 get the disabled
        // listener instead of the note listener.
        if (this.customMode) {
        	if(!PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom")){
                noteListener = this.noteButtonDisabledListener;
        	}
            // For type 0 in unpaid custom mode, the auto checkbox is rerouted and answered is
            // cleared.
            if (this.exerciseType == 0) {
            	if(!PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom")){
                    answered = false;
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
        // Choice lessons overwrite buttons 1 to 9 with the answer listener. This needs lesson to
        // be non-null whenever exerciseType is not 3.
        if (this.exerciseType != 3) {
    		if(this.lesson.isChoiceLesson()){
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
	
	/**
	 * Jumps back to the start and turns smooth scrolling off; scrollToEnd turns it back on.
	 */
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
	 * Copies the touched view's offset to the other one, but only while finished is true, so the
	 * two views do not fight during a round.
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
	
	public void scrollToEnd(boolean left) {
        try {
            if (left) {
                // This offset exceeds any content width; the scroll view clamps it to its
                // rightmost position.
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
	 * Ends a round and picks the next step. Autoplay moves straight to the next exercise after a
	 * possible ad. Otherwise the round either ends in the end-game dialog or reloads the same
	 * exercise.
	 */
	public void finishRound() {
		if (!autoPlayFlag) {
			if(customMode){
	        	activity.runOnUiThread(new RefreshRunnable(this));
	        }
			if(customModeFlag){
	        	this.lesson = ((MainActivity) activity).loadRandomExercise();
			}
			if (isFinished()) {
				if (isPracticeMode()) {
					stopPlayback();
					((MainActivity) activity).showEndGameDialog((int) getSpeed());
				}else{
					// Tap-based types (1, 21, 32, 33) clear recorded claps and calibration entries
					// before reload, so old taps cannot be scored in the next round.
					if(exerciseType == 1 || exerciseType == 21 || exerciseType ==33 || exerciseType ==32){
						this.tapTimes.clear();
						this.calibrationLog.clear();
						this.beatLayout.removeAllViews();
					}
					stopPlayback();
					reload();
					AppUtils.playZoomAnimation(this.activity, this.questionCounterText);
				}
			} else if (isSubModeEnabled()) {
				if (isPracticeMode()) {
					if((exerciseType == 1 || exerciseType == 21 || exerciseType ==33 || exerciseType ==32)){
						// The beat display is kept when claps were recorded, so the result stays
						// visible behind the dialog.
						if(tapTimes == null || tapTimes.size() == 0){
							this.beatLayout.removeAllViews();
						}
						try{
						  this.autoPlayCheckBox.setVisibility(View.GONE);
						}catch(Exception e){}
					}
					stopPlayback();
					((MainActivity) activity).showEndGameDialog((int) getSpeed());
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
					AppUtils.playZoomAnimation(this.activity, this.questionCounterText);
					// In timed, non-practice play the next question starts at once after reload.
					startExercise();
				}
			}
		} else {
			((MainActivity) activity).maybeShowAd(activity, false);
			stopPlayback();
			((MainActivity) activity).advanceExercise(true);
		}
		// This runs on every path. Mode 2 resets both repeat counters; mode 3 steps them back by
		// one.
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
	 * Playback is stopped before prepareRound runs. Practice mode is then set from completed, so a
	 * completed exercise sends finishRound into its end-game-dialog branches.
	 */
	public void onComplete(boolean completed) {

        MusicManager.playMusic(activity, 1, true, false);
        this.stopPlayback();
		this.completed = completed;
        if(!answerMode){
            if(exerciseType == 0){
                // For type 0, prepareRound is skipped when there are no notes.
                boolean isRunning = noteList.size() > 0;
                if (isRunning) {
                    this.prepareRound();
                }
            }else{
                this.prepareRound();
            }
        }
        this.hideRingIcon();
        this.hideTopIcon();

        
        this.setPracticeMode(completed);
        this.finishRound();
	}

	public void onPause() {
		// Marks calibration to restart when the page comes back.
		calibrationRestartRequested = true;
		stopPlayback();
	}

	/**
	 * Only raises stopRequested and posts an update. It does nothing when no playback thread
	 * exists.
	 */
	public void stopPlayback() {
		if (playbackThread != null){
			stopRequested = true;
			postAnimationUpdate();
		}
	}

	/**
	 * In SoundPool(maxStreams, streamType, srcQuality), 3 is the music stream. The effect pool
	 * allows one stream, so a new note cuts off the one playing; the click pool allows two. load
	 * is asynchronous, so a sound played before its load finishes is silent.
	 */
	public void loadSounds() {
		effectSounds = new SoundPool(1, 3, 0);
		clickSoundPool = new SoundPool(2, 3, 0);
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

	public void releaseSounds() {
        try{
		effectSounds.release();
        clickSoundPool.release();
        }catch(Exception e){}
	}

	/**
	 * Exceptions are swallowed, so calling this with no timer is harmless.
	 */
	public void cancelTimer() {
        try{
        	player.stop();
    		player = null;
        }catch(Exception e){}
	}

	/**
	 * Sounds and the timer are released before the final UI step.
	 */
	public void destroy() {
		releaseSounds();
		cancelTimer();
		runOnUi();
	}


}
