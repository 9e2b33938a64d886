package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.notes.Note;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.notes.RhythmSheet;
import com.welritia.rythmmaster.notes.TimeSignature;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ChronoTimer;
import com.welritia.rythmmaster.utils.HorizontalScrollViewNoFling;
import com.welritia.rythmmaster.utils.VuMeterTimer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds one exercise page: it builds a random or stored score, fills the answer buttons and
 * prepares the sound sequences for each instrument.
 */
public class ExercisePage implements Serializable
{

	long lastEventTime = -110L;

	int beatIndex = 0;

	int averageTapError = 0;

	public Activity activity;
	public ChronoTimer player;

	// vue sur la page de l'exercice
	View contentView;

	// Nombre de temps dans la mesure
	public int beatCount = 4;

	boolean autoAdvance = true;

	// Type d'exercice choisi par l'utilisateur
	public int exerciseType = 0;

	boolean autoPlayFlag = false;

	int questionIndex = 0;

	public VuMeterTimer cursorState = null;

	// Temps des taps de l'utilisateur
	private List tapTimes = null;

	int hitCount2 = 0;
	int missCount2 = 0;

	boolean replaying = false;

	boolean autoStart = true;

	// Mode constructeur d'exercices
	boolean customMode = false;

	private int averageCount = 1;

	private float averageScore = -1.0F;

	private boolean showHints = true;

	private int countIn = 0;

	private boolean hasSubMode = false;

	private int durationSeconds = 0;

	public boolean inProgress = false;

	protected boolean answerMode = false;

	private View.OnClickListener clickListener = new TimeSignatureClickListener(this);

	boolean answered2 = false;

	// listes de notes générées par types
	private List claveNotes = new ArrayList();
	private List hihatNotes = new ArrayList();
	private List guitarNotes = new ArrayList();
	private List pianoNotes = new ArrayList();
	private List fluteNotes = new ArrayList();
	private List mandolinNotes = new ArrayList();

	private View.OnTouchListener leftTouchListener = new TouchStartListener(this);
	private View.OnTouchListener rightTouchListener = new TouchEndListener(this);

	public Exercise lesson;

	private int currentIndex;
	Random random;

	int lastNoteWidth;

	TextView instrumentLabel;

	CheckBox autoCheckBox;
	CheckBox autoPlayCheckBox;
	List answerList;
	Partition calibrationPartition;
	LinearLayout buttonsLayout;
	RelativeLayout messageLayout;
	ImageButton answerButton1;
	ImageButton answerButton3;
	ImageButton answerButton4;
	ImageButton answerButton6;
	ImageView answerIcon;
	HorizontalScrollViewNoFling leftScroll;
	HorizontalScrollViewNoFling rightScroll;
	public GameSection exerciseState;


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
		// Buttons are reached by incrementing from the first id, so the answer buttons need
		// consecutive ids. With ties, answer i goes on the button after the tie button.
		for(int i = 0; i < 38 - startLoop; i++, buttonId++)
		{
			ImageButton b = (ImageButton)findView(buttonId);
			if(answerList == null || i >= answerList.size())
			{
				b.setVisibility(View.GONE);
				continue;
			}
			b.setImageResource(((NoteDisplay)answerList.get(i)).getImageResource(true));
			// Without the custom-mode purchase, answers from index 11 on are still shown but with
			// the disabled background.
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
			// Only adjacent entries with the same image are merged. A repeat further down the list
			// still gets its own button.
			if(lastId != ((TimeSignature)lesson.getTimeSignatures().get(i)).getImageResource()) // ne pas générer deux fois le même
			{
				lastId = ((TimeSignature)lesson.getTimeSignatures().get(i)).getImageResource();
				b.setBackgroundResource(R.drawable.fond_bouton_note_not_selected);
				b.setImageResource(((TimeSignature)lesson.getTimeSignatures().get(i)).getImageResource());
				b.setTag(Integer.valueOf(((TimeSignature)lesson.getTimeSignatures().get(i)).getImageResource()));
				b.setVisibility(View.VISIBLE);
				continue;
			}
			b.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a calibration score of 50 quarter-note beats using beatCount beats per measure.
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
	 * Draws beats at random until the score is full or 50 draws in a row fail. Returns a default
	 * 4/4 partition when there is neither a custom mode nor a lesson.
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
			answered2 = false;
			hasSubMode = false;
			durationSeconds = 0;
			showHints = false;
			countIn = 0;

			boolean randomLyrics;
			int randomLyricsStep;
			if(lesson != null)
			{
				randomLyrics = lesson.hasTies();
				randomLyricsStep = lesson.getTieFrequency();
				hasSubMode = lesson.isSubMode();
				durationSeconds = lesson.getDurationSeconds();
				showHints = lesson.isShowHints();
				countIn = lesson.getCountIn();
			}
			else
			{
				randomLyrics = false;
				randomLyricsStep = 0;
			}

			if (!customMode && AppUtils.getRepeatBonusAmount(activity) > 0)
			{
				// The bonus is added to the lesson object itself, so each call to generateScore
				// adds it again.
				lesson.setQuestionCount(lesson.getQuestionCount() + AppUtils.getRepeatBonusAmount(activity));
			}

			hideMessage();

			initState();

			// Custom mode keeps the current track.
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
				int repetition = ((NoteDisplay)lesson.getNotes().get(i)).getRepetition();
				// Weighted draw: a note with repetition 3 is three times as likely as one with
				// repetition 1. A repetition of 0 or less leaves the note out.
				for(int repet = 1; repet <= repetition; repet++)
				{
					availableNoteList.add((NoteDisplay)lesson.getNotes().get(i));
				}
			}

			// Total length of the generated score in ticks. For example, 4 beats of 160 ticks over
			// 2 measures gives a limit of 1280.
			int absolutePositionLimit = lesson.getTimeSignature().getBeats() * lesson.getTimeSignature().getBeatLength() * lesson.getMeasureCount(exerciseType);
			int absolutePositionGlobal = 0;

			boolean stop = false;
			boolean nextRhythmMustbeSolo = lesson.isSyncopated();
			// Silence de croche en attente (mode syncopé)
			boolean halfBeat = false;
			List simulationList = lesson.getExcludedTieValues();
			int repeatErrorCount = 0;

			if (!customMode)
			{
				boolean lastNoteSilent = false;
				boolean lastRhythmSilent = false;
				boolean nextCroche = false;
				while(!stop)
				{
					// nextInt throws IllegalArgumentException on an empty pool, so the lesson
					// needs at least one note with a positive repetition.
					int newIndex = random.nextInt(availableNoteList.size());
					// Position inside the current measure and the ticks left before the bar line.
					// With 640 ticks per measure and a global position of 800, the local position
					// is 160 and 480 ticks are left.
					int absoluteLocalPosition = absolutePositionGlobal % (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getTicksPerBeat());
					int absoluteLeftPosition = (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getTicksPerBeat()) - absoluteLocalPosition;

					// While halfBeat is set, 80 extra ticks are reserved for the eighth note that
					// the syncopation branch adds next to the drawn beat.
					int lastBeatLocalLimit = halfBeat ? 80 : 0;

					// A drawn beat is kept only if it fits both in the whole score and in the
					// current measure, so no beat ever crosses a bar line.
					if(((NoteDisplay)availableNoteList.get(newIndex)).getDuration() + lastBeatLocalLimit + absolutePositionGlobal <= absolutePositionLimit
							&& ((NoteDisplay)availableNoteList.get(newIndex)).getDuration() + lastBeatLocalLimit <= absoluteLeftPosition)
					{
						repeatErrorCount = 0;
						NoteDisplay beat = ((NoteDisplay)availableNoteList.get(newIndex)).copy(activity);

						// Évite que deux silences seuls se suivent
						if(exerciseType == 0 || exerciseType == 32 || exerciseType == 33)
						{
							if(lesson.avoidsConsecutiveRests() && beat.getNotes().size() == 1 && ((Note)beat.getNotes().get(0)).isRest())
							{
								if(nextCroche)
								{
									// Draws rejected by continue add nothing, do not count toward
									// the 50-failure stop, and do not move the position.
									continue;
								}
								nextCroche = true;
							}
							else
							{
								nextCroche = false;
							}
						}

						// In these types at most two lone rests follow each other. The first sets
						// nextCroche, the second sets lastRhythmSilent, and a third is rejected.
						if(exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32)
						{
							if(beat.getNotes().size() == 1 && ((Note)beat.getNotes().get(0)).isRest())
							{
								if(nextCroche && lastRhythmSilent)
								{
									continue;
								}

								if(nextCroche)
								{
									lastRhythmSilent = true;
									nextCroche = true;
									// This check uses a fixed 4/4 partition over the notes so far,
									// whatever the lesson's signature. A rest that ends the phrase
									// is rejected when no free notes remain.
									boolean endOfPhrase = beat.getDuration() + absolutePositionGlobal >= absolutePositionLimit;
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

						if(randomLyrics)
						{
							if(tiePending)
							{
								beat.setTieEnd(true);
								// lastNoteSilent is only ever set from a sounding note, so the
								// beat that ends a tie must start with a sounding note. Otherwise
								// it is drawn again.
								if(lastNoteSilent != ((Note)beat.getNotes().get(0)).isRest())
								{
									continue;
								}
								tiePending = false;
							}
							else
							{
								int note = ((Note)beat.getNotes().get(beat.getNotes().size() - 1)).getValue();
								// Rests and excluded values never start a tie. With
								// randomLyricsStep N, an eligible note starts one about once in N
								// draws. N must be positive, or nextInt throws.
								if(!((Note)beat.getNotes().get(beat.getNotes().size() - 1)).isRest()
										&& (simulationList == null || !simulationList.contains(note))
										&& random.nextInt(randomLyricsStep) == 0)
								{
									tiePending = true;
									beat.setTieStart(true);
									lastNoteSilent = ((Note)beat.getNotes().get(beat.getNotes().size() - 1)).isRest();
								}
							}
						}

						if(nextRhythmMustbeSolo)
						{
							if(((NoteDisplay)availableNoteList.get(newIndex)).getDrawableId() == R.drawable.croche)
							{
								if(halfBeat)
								{
									beat = RhythmSheet.beatUnCrCr(activity).copy(activity);
									halfBeat = false;
								}
								else
								{
									// halfBeat becomes true only when the eighth would fall on a
									// beat. That draw is then dropped, and the next accepted beat
									// is preceded by an eighth (or replaced by beatUnCrCr), which
									// shifts the figure off the beat.
									halfBeat = (absolutePositionGlobal % calibrationPartition.getTicksPerBeat()) == 0;
									if(halfBeat)
									{
										continue;
									}
								}
							}
							else
							if(((NoteDisplay)availableNoteList.get(newIndex)).getDrawableId() == R.drawable.un_temps_cr_cr)
							{
								if(halfBeat)
								{
									NoteDisplay newBeat = RhythmSheet.beatUnCrCr(activity).copy(activity);
									noteList.add(newBeat);
									absolutePositionGlobal += newBeat.getDuration();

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

								// Off the beat, a single eighth is added first to return to the
								// beat, then the loop draws again.
								if((absolutePositionGlobal % calibrationPartition.getTicksPerBeat()) != 0)
								{
									NoteDisplay newBeat = RhythmSheet.beatCroche(activity).copy(activity);
									noteList.add(newBeat);
									absolutePositionGlobal += newBeat.getDuration();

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
								absolutePositionGlobal += newBeat.getDuration();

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

						if(noteList.size() > 1)
						{
							// The tie end is copied from the previous beat's tie start. This only
							// happens once the list holds at least two beats; before that, the
							// value set above stays.
							beat.setTieEnd(((NoteDisplay)noteList.get(noteList.size() - 1)).hasTieStart());
						}

						noteList.add(beat);

						absolutePositionGlobal += beat.getDuration();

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
				noteList = lesson.getNotes();
			}

			try
			{
				((NoteDisplay)noteList.get(noteList.size() - 1)).setTieStart(false);
			}
			catch (Exception ex) {}

			calibrationPartition.setMeasures(noteList);

			this.answerIcon.setImageResource(lesson.getTimeSignature().getImageResource());
			if(customMode)
			{
				answerIcon.setBackgroundResource(R.drawable.bouton_note);
				answerIcon.setOnClickListener(this.clickListener);
			}

			// In custom mode the sound sequences always hold 200 entries. Otherwise they hold one
			// entry per free note of the score.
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
	 * Rebuilds the lesson's stored notes as copies, drawn as rulers, without any random draw.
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

			hasSubMode = lesson.isSubMode();

			durationSeconds = lesson.getDurationSeconds();
			showHints = lesson.isShowHints();

			countIn = lesson.getCountIn();

			hideMessage();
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

			this.answerIcon.setImageResource(lesson.getTimeSignature().getImageResource());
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

	public void recordTap()
	{
		// Enregistrement basique : temps de la machine à la milliseconde près
		tapTimes.add(Long.valueOf(SystemClock.uptimeMillis()));
		Log.d("LOG_RHYTHM_MASTER", "A ajouté un tap " + SystemClock.uptimeMillis());

		if (exerciseType == 3)
		{
			setBarState(this.beatCount);
		}
	}

	public void runOnUi()
	{
		activity.runOnUiThread(new StopTimerTask(this));
	}

	protected boolean hasNextQuestion()
	{
		// A next question exists only if it is inside the list and its unlock state is -1.
		return (currentIndex + 1 < exerciseState.getExercises().size() &&
				AppUtils.getExerciseUnlockState(activity, exerciseState.getExercises(), currentIndex + 1, this.exerciseType, exerciseState.getCategory(), exerciseState.getLevel()) == -1);
	}

	// Renvoie le type de musique choisi et affiche le nom de l'instrument
	public String getStatusText()
	{
		String timerType;

		// With no label, or with auto-play on both here and in the lesson, the preference is not
		// read and "" is returned. Unknown preference values leave the label empty.
		if (instrumentLabel != null &&
				(this.autoPlayFlag == false || this.lesson.isAutoPlay() == false))
		{
			timerType = AppUtils.getDefaultStringPref(activity, "kind_of_music_list", "one_piano_note");
			String detail = "";

			if (timerType.equals("claves") ||
					timerType.equals("hihat"))
			{
				detail = activity.getString(timerType.equals("claves")?
						R.string.settings_claves:R.string.settings_hihat_short);
			}
			else
				if (timerType.equals("random_guitar_notes") ||
						timerType.equals("one_guitar_note"))
				{
					detail = activity.getString(R.string.settings_guitar);
				}
				else
					if (timerType.equals("random_piano_notes") ||
							timerType.equals("one_piano_note"))
					{
						detail = activity.getString(R.string.settings_piano);
					}
					else
						if (timerType.equals("random_flute_notes") ||
								timerType.equals("one_flute_note"))
						{
							detail = activity.getString(R.string.settings_flute);
						}
						else
							if (timerType.equals("random_mandolin_notes") ||
									timerType.equals("one_mandolin_note"))
							{
								detail = activity.getString(R.string.settings_mandolin);
							}

			instrumentLabel.setText(detail);
		}
		else
		{
			timerType = "";
		}

		return timerType;
	}

	public void attachTouchListeners()
	{
		leftScroll.setOnTouchListener(leftTouchListener);
		rightScroll.setOnTouchListener(rightTouchListener);
	}

	public void updateCursorCheckbox()
	{
		if(autoPlayCheckBox != null)
		{
			if((lesson != null && customMode) ||
				exerciseType == 21 ||
				exerciseType == 1)
			{
				if(lesson.getReplayMode() != 3 && lesson.getReplayMode() != 2 && exerciseType != 4)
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

				// This local shadows the field, so the field autoPlayFlag is left unchanged here.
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

	public int getMode()
	{
		return averageCount;
	}

	public boolean isPaused()
	{
		return answerMode;
	}

	public float getSpeed()
	{
		return averageScore;
	}

    public boolean isFinished2()
    {
        return showHints;
    }

}
