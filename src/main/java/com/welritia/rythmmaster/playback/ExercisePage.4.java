package com.welritia.rythmmaster.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.notes.Note;
import com.welritia.rythmmaster.notes.OffsetNote;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ScrollStep;
import com.welritia.rythmmaster.utils.ValueHolder;
import com.welritia.rythmmaster.utils.VuMeterTimer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives playback, count-in, cursor scrolling and tap or clap calibration for one exercise screen.
 * The playback loop blocks its thread and posts UI work through activity.runOnUiThread.
 */
public class ExercisePage implements Serializable {
	private static int firstMeasureIndex;
	/**
	 * Consecutive good taps needed for a calibration to succeed.
	 */
	private static int calibrationRetryLimit = 8;
	TextView amplificationLabel;
	ImageView cursorLeft;
	ImageView cursorRight;
	RelativeLayout rootLayout;
	ImageButton playButton;
	ImageView leftIcon;
	ImageView answerStaff;
	ImageView customWriteSaveImage;
	ImageView customWriteLoadImage;
	ImageButton answerButton33;
	ImageButton answerButton37;
	private boolean calibrationRestartRequested;
	boolean forcedCalibration;
	private long beatStartTime;
	CheckBox autoPlayCheckBox;
	RelativeLayout barLayout;
	RelativeLayout beatLayout;
	RelativeLayout playButtonLayout;
	RelativeLayout.LayoutParams questionLayoutParams;
	RelativeLayout.LayoutParams answerLayoutParams;
	LinearLayout leftStaffLayout;
	LinearLayout buttonsLayout;
	LinearLayout sideLayout;
	ScrollView partitionScrollView;
	ScrollView answerScroll;
	private List offsetList;
	Partition calibrationPartition;
	private SoundPool effectSounds;
	private SoundPool clickSoundPool;
	private int accentClickId;
	private int beatClickId;
	private int calibrationTapId;
	private int calibrationBeatId;
	int lastNoteWidth;
	int beatDurationMs = 50;
	long lastEventTime = -110L;
	int beatIndex = 0;
	int consecutiveGoodTaps = 0;
	int averageTapError = 0;
	int pendingValue = 0;
	/**
	 * 1 selects tap calibration and 2 clap calibration, as the tracking categories show.
	 */
	public int calibrationMode = 1;
	public int beatCount = 4;
	long startTime = 0L;
	boolean autoAdvance = true;
	public int exerciseType = 0;
	boolean autoPlayFlag = false;
	private boolean stopRequested = false;
	boolean finished = true;
	public VuMeterTimer cursorState = null;
	private List tapTimes = null;
	private List calibrationLog = null;
	private boolean paused = false;
	int missCount2 = 0;
	boolean replaying = false;
	boolean autoStart = true;
	boolean customMode = false;
	boolean partitionRunning = false;
	public boolean inProgress = false;
	int measureMode = 1;
	boolean answered = false;
	protected boolean answerMode = false;
	List tapPoints = null;
	private List claveNotes = new ArrayList();
	private List hihatNotes = new ArrayList();
	private List guitarNotes = new ArrayList();
	private List pianoNotes = new ArrayList();
	private List fluteNotes = new ArrayList();
	private List mandolinNotes = new ArrayList();
	boolean hearingMode = false;
	public Activity activity;
	public Exercise lesson;
	public GameSection exerciseState;

	@SuppressLint("NewApi")
	private void playPartition(Partition drawPartition, boolean isQuestion) {
		Log.d("LOG_RHYTHM_MASTER", "Partition à jouer=\n" + drawPartition);
		showGameMenu(true, false, false);
		int variable = 0;
		int variable100 = 0;
		// prime the click sound pool with a silent click
		while (variable == 0 && variable100 < 50) {
			// SoundPool.play returns 0 when it could not start a stream. The cap of 50 attempts
			// bounds this wait.
			variable = clickSoundPool.play(beatClickId, 0, 0, 0, 0, 1);
			variable100++;
		}

		partitionRunning = true;
		stopRequested = false;
		finished = false;
		detachTouchListeners();
		String kindOfMusic = AppUtils.getDefaultStringPref(activity,
				"kind_of_music_list", "one_piano_note");
		float leftVolume = AppUtils.getPanVolume(activity, true, true);
		float rightVolume = AppUtils.getPanVolume(activity, true, false);
		float soundLeftVolume = AppUtils
				.getPanVolume(activity, false, true);
		float soundRightVolume = AppUtils.getPanVolume(
				activity, false, false);

		boolean differentFirstBeat = AppUtils.getDefaultBooleanPref(
				activity, "different_first_beat", true);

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
				// Replays outside answer mode can skip the count-in through a preference.
				pretempoEnabled = !bypassPretempo & pretempoEnabled;
			} else {
				pretempoEnabled = true;
			}
		} else if (!(exerciseType == 1 || exerciseType == 21)
				&& exerciseType != 33 && exerciseType != 32) {
		} else {
			pretempoEnabled = true;
		}

		int preTempoBeats = 1;

		if (autoPlayFlag) {
			preTempoBeats = 1;
		} else if (lesson != null && lesson.getType() == 3) {
			preTempoBeats = 1;
		} else if (exerciseType == 8 || exerciseType == 0
				|| hearingMode) {
			// parseInt throws NumberFormatException if the stored preference is not numeric.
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

		// Delayed lessons set the count-in length themselves, overriding the preferences above.
		if (lesson != null && lesson.getType() == 1
				&& lesson.isDelayed()) {
			preTempoBeats = lesson.getDelay();
		}

		// A disabled count-in contributes no measures.
		if (!pretempoEnabled) {
			preTempoBeats = 0;
		}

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

		// && binds tighter than ||. A null partition or null note list always ends playback; an
		// empty list ends it only in custom mode.
		if (drawPartition == null
				|| drawPartition.getPlacedNotes() == null
				|| drawPartition.getPlacedNotes().size() == 0
				&& customMode) {
			finished = true;
		}

		else {
			if (customMode) {
				if (!answerMode) {
					AppUtils
							.decrementCustomWriteCounter(
									activity,
									(exerciseType == 1 || exerciseType == 21));
					activity.runOnUiThread(new RefreshTask(this));
				}

				AppUtils.recordAppLaunch(activity);
			}

			if (exerciseType == 3) {
				tapTimes = new ArrayList();
				calibrationLog = new ArrayList();
				// Calibration starts without a count-in.
				pretempoEnabled = false;

			}

			boolean skipBarScroll = false;

			if (!(exerciseType == 1 || exerciseType == 21
					|| exerciseType == 33 || exerciseType == 32)) {
				skipBarScroll = true;

				if (isQuestion) {
					scrollToBar(partitionScrollView, activity);

					if (answerMode) {
						try {
							leftIcon.setAlpha(50);
							skipBarScroll = true;
						} catch (Exception e3) {
						}
					}
				} else {
					scrollToBar(answerScroll, activity);

					if (answerMode) {
						try {
							answerStaff.setAlpha(50);
							skipBarScroll = true;
						} catch (Exception e3) {
						}
					}
				}
			}

			if (autoPlayFlag) {
				try {
					setupAnswerButtons();
				} catch (Exception v4) {
				}
			}

			int manualTempo = AppUtils.getIntPref(activity,
					"MANUAL_TEMPO_VALUE", 80);

			if (autoPlayFlag || lesson != null && lesson.getType() == 3) {
				try {
					manualTempo = lesson.getManualTempo();
				} catch (Exception ex) {
					manualTempo = lesson.getDefaultTempo();
				}
			}

			// A tempo of 0 falls back to the lesson default.
			if (manualTempo == 0) {
				manualTempo = lesson.getDefaultTempo();
			}

			// All integer arithmetic. Tempo 120 with beat value 10 gives 120 * 1 / 60 = 2, so 1000
			// / 2 = 500 ms. The divisor must not be zero: this needs a beat value of at least 10
			// and tempo * (beatValue / 10) of at least 60.
			beatDurationMs = 1000 / (manualTempo * (drawPartition
					.getBeatValue() / 10) / 60);

			if (exerciseType == 3) {
				// Calibration uses this fixed value instead of the tempo formula.
				beatDurationMs = 35;
			}

			int beatDurationScaled = Note.scaleDuration(
					drawPartition.getBeatValue(), beatDurationMs);
			// Beats to play. measureMode 2 plays two measures, and measureMode 3 drops the first
			// two. Example: 6 measures of 4 beats give 16 beats.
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

			// The count-in spans whole measures. Example: 2 count-in measures in 4/4 give
			// warmupCount 8; at 500 ms per beat that is 4000 ms, and the 8 beats are added to
			// totalBeats.
			if (pretempoEnabled) {
				warmupCount = preTempoBeats
						* drawPartition.getBeatsPerMeasure();
				warmupDurationMs = beatDurationScaled
						* warmupCount;
				totalBeats += warmupCount;
			}

			// The product is computed in int and only then widened to long.
			long totalDurationMs = beatDurationScaled
					* totalBeats;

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
				// it belong to the dropped part, and durationTwoMeasures ends as the index of the
				// last of them.
				int duree2 = beatDurationScaled * 2
						* shortPartition.getBeatsPerMeasure();
				boolean passedTwoMeasures = false;

				int durationTwoMeasures = 0;

				for (int noteIndex = 0; noteIndex < shortPartition
						.getPlacedNotes().size()
						&& !passedTwoMeasures; ++noteIndex) {
					if (((OffsetNote) shortPartition
							.getPlacedNotes().get(noteIndex))
							.getOffset() < duree2 - 4) {
						durationTwoMeasures = noteIndex;
					} else {
						passedTwoMeasures = true;
					}
				}

				Log.d("LOG_RHYTHM_MASTER", "Partition à raccourcir =\n"
						+ shortPartition);
				shortPartition.setPlacedNotes(shortPartition
						.getPlacedNotes().subList(
								durationTwoMeasures + 1,
								shortPartition.getPlacedNotes()
										.size()));
				// Offsets are recomputed on the trimmed list before it replaces drawPartition.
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

			if (Build.VERSION.SDK_INT >= 11) {
				// Scroll steps need API 11 and at least 8 beats after the count-in.
				if (exerciseType != 3 && totalBeats - warmupCount >= 8) {
					usesRhythmUpdate = true;
				}
			}

			if (autoPlayFlag && Build.VERSION.SDK_INT < 11) {
				attachTouchListeners();
			}

			boolean cursorVisibleLeft = false;
			boolean cursorVisibleRight = false;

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

			if (autoPlayFlag) {
				cursorEnabled = true;
			} else if (lesson != null && lesson.getType() == 3) {
				cursorEnabled = false;
			}

			try {
				autoPlayCheckBox.setVisibility(View.GONE);
			} catch (Exception e2) {
				System.out.println(2);
			}

			// Cursor animation needs API 11.
			if (Build.VERSION.SDK_INT < 11) {
				cursorEnabled = false;
			}

			List scrollSteps = new ArrayList();
			boolean canScroll = Build.VERSION.SDK_INT >= 11;

			// one scroll step per group of measures that fills whole bars
			if ((cursorEnabled && canScroll || usesRhythmUpdate) && exerciseType != 3) {
				CkeckList__index();

				if (!cursorEnabled) {
					updateButtons(true, activity);
					updateButtons(false, activity);
				}

				int nextScrollLeft = -1;
				int currentScrollRight = -1;
				int measureIndex = 0;
				long startTime = 0L;
				int measuresCounted = 0;
				int unitsCounted = 0;

				for (int noteIndex = 0; noteIndex < drawPartition
						.getPlacedNotes().size(); ++noteIndex) {
					int measureIdx = drawPartition
							.getMeasureIndexOf(noteIndex);

					// nextScrollLeft holds the measure of the previous note, so each measure is
					// added once, on its first note.
					if (nextScrollLeft != measureIdx && measureIdx != -1) {
						if (currentScrollRight == -1) {
							currentScrollRight = ((NoteDisplay) drawPartition
									.getMeasures().get(measureIdx))
									.getLayoutParams().leftMargin;
							measureIndex = currentScrollRight
									+ ((NoteDisplay) drawPartition
											.getMeasures()
											.get(measureIdx))
											.getLayoutParams().width;
							startTime = ((OffsetNote) drawPartition
									.getPlacedNotes().get(noteIndex))
									.getOffset();
						} else {
							measureIndex = ((NoteDisplay) drawPartition
									.getMeasures().get(measureIdx))
									.getLayoutParams().width + measureIndex;
						}

						measuresCounted += ((NoteDisplay) drawPartition
								.getMeasures().get(measureIdx))
								.totalLength(beatDurationMs);
						unitsCounted += ((NoteDisplay) drawPartition
								.getMeasures().get(measureIdx))
								.countUnits();
						// unitsCounted is never reset, so this tests whether the running total
						// just reached a whole number of bars. Example: 4 beats of value 10 close
						// a step at 40, 80 and 120 units. The last measure always closes the open
						// step.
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
									currentScrollRight,
									measureIndex, startTime,
									measuresCounted));
							measuresCounted = 0;
							// With -1 here, the next measure opens a new step and takes its left
							// margin and start time.
							currentScrollRight = -1;
						}

						nextScrollLeft = measureIdx;
					}
				}
			}

			// In clap mode, the timer starts before playback for calibration and clapping
			// exercises.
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

			int noteCount = drawPartition.getPlacedNotes().size();
			int stepCount = 0;
			boolean firstTimeNotPaused = true;
			boolean firstAccentPlayed = false;
			boolean keepStartingPartitionPlayback = false;
			boolean journeeswidthOnly = false;
			int playedBeats = 0;
			int noteDelayMs = warmupDurationMs;
			boolean tooManyTaps = false;
			long now = playbackStart;
			int noteStreamId = 0;
			int noteIndex = 0;

			// Runs once, then again for each replay while answered stays true. stopRequested ends
			// both loops.
			while ((answered || firstTimeNotPaused) && !stopRequested) {
				boolean measureHandled = true;

				// This is a spin loop with no sleep. Each pass polls SystemClock.uptimeMillis and
				// fires at most one due note and at most one due beat, so timing depends on this
				// thread staying busy. uptimeMillis is monotonic and unaffected by wall-clock
				// changes.
				while (now < playbackEnd && !stopRequested) {
					// Notes and cursor wait until all count-in beats have played.
					if (playedBeats >= warmupCount) {
						if (exerciseType != 3
								&& !skipBarScroll
								&& (exerciseType == 1
										|| exerciseType == 21
										|| exerciseType == 33 || exerciseType == 32)
								&& playedBeats > warmupCount) {
							skipBarScroll = true;
							scrollToBar(partitionScrollView, activity);
						}

						if (exerciseType != 3
								&& usesRhythmUpdate
								&& !journeeswidthOnly
								&& playedBeats > warmupCount) {
							journeeswidthOnly = true;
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

								if (!keepStartingPartitionPlayback
										&& !pretempoEnabled) {
									startCursor = true;
								}

								if (!keepStartingPartitionPlayback
										&& customMode
										&& exerciseType == 0
										&& cursorVisibleLeft) {
									startCursor = true;
								}

								if (startCursor) {
									keepStartingPartitionPlayback = true;
									updateList(
											isQuestion
													|| exerciseType == 1
													|| exerciseType == 21
													|| exerciseType == 33
													|| exerciseType == 32,
											activity,
											drawPartition.getMeasureNotes(firstMeasureIndex));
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

						// A note is due once its offset is no later than elapsed time minus
						// noteDelayMs. noteDelayMs equals the count-in length, so notes start
						// after it. Example: 4000 ms count-in and note offset 500 fire 4500 ms
						// after playbackStart.
						if (exerciseType != 3
								&& noteIndex < noteCount
								&& ((OffsetNote) drawPartition
										.getPlacedNotes().get(noteIndex))
										.getOffset() <= noteNow - playbackStart
										- noteDelayMs) {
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

									int currentStreamId;

									// Past the end of the sound list, the last sound repeats. The
									// one_* kinds never advance stepCount, so they always play the
									// first sound.
									if (stepCount >= soundIds.size()) {
										currentStreamId = ((Integer) soundIds
												.get(soundIds.size() - 1))
												.intValue();
									} else {
										currentStreamId = ((Integer) soundIds
												.get(stepCount))
												.intValue();
									}

									if (!kindOfMusic.equals("one_guitar_note")
											&& !kindOfMusic
													.equals("one_piano_note")
											&& !kindOfMusic
													.equals("one_flute_note")
											&& !kindOfMusic
													.equals("one_mandolin_note")) {
										++stepCount;
									}

									if (currentStreamId != 0) {
										noteStreamId = 0;

										// Retries until SoundPool returns a nonzero stream id. The
										// id is kept so a following rest, or the end of playback,
										// can stop it.
										while (noteStreamId == 0) {
											noteStreamId = effectSounds
													.play(currentStreamId,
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

					// Beat i is due i * beatDurationScaled ms after playbackStart. A late pass
					// still plays only one overdue beat.
					if (playedBeats < totalBeats
							&& ((Integer) beatTimes.get(playedBeats)).intValue() <= beatNow
									- playbackStart) {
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
									activity.runOnUiThread(new LastCountBeatTask(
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
							activity.runOnUiThread(new PrepareRecordRunnable(
									this));
						}

						// Taps made before the last count-in beat are discarded.
						if (pretempoEnabled && playedBeats == warmupCount - 1
								&& beatStartTime == 0L
								&& ((exerciseType == 1 || exerciseType == 21)
										|| exerciseType == 33 || exerciseType == 32)) {
							tapTimes.clear();
						}

						// Set once, at the first beat after the count-in; tap times are later
						// measured from it.
						if (beatStartTime == 0L
								&& playedBeats >= warmupCount
								&& (exerciseType == 3 || exerciseType == 1
										|| exerciseType == 21 || exerciseType == 33 || exerciseType == 32)) {
							beatStartTime = SystemClock.uptimeMillis();
						}

						// After a pause, the reference time restarts at the current beat.
						if (paused) {
							beatStartTime = SystemClock.uptimeMillis();
							paused = false;
						}

						boolean playNow;
						int primaryStreamId = 0;

						// With clicks on, every beat clicks; with them off, only count-in beats
						// click.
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
						// it gets a stream id. Setting primaryStreamId to 1 is how the first
						// calibration beat leaves the loop without a sound.
						while (primaryStreamId == 0 && playNow) {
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
								if (!firstAccentPlayed) {
									firstAccentPlayed = true;
									// Only the very first downbeat is louder, at 1.2 times the pan
									// volume.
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

					if (exerciseType == 3) {
						try {
							// Calibration gives up after 8 s without a new tap, or 10 s after
							// beatStartTime if no tap came. Any exception from this check is
							// ignored and the loop goes on.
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
						} catch (Exception v10) {
						}

						// Stops when taps exceed one per beatCount beats by more than three.
						// Example: beatCount 4 after 20 beats allows up to 8.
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
				if (answered) {
					replaying = true;
					// Replay length excludes the count-in. A warmupCount of -1 makes every pass
					// count as after the count-in, so no count labels show again.
					playbackEnd = now + totalDurationMs - warmupDurationMs;
					noteIndex = 0;
					playedBeats = 0;
					noteDelayMs = 0;
					warmupCount = -1;
					stepCount = 0;
					journeeswidthOnly = false;
					activity.runOnUiThread(new ReplayRestartTask(this));
					pretempoEnabled = false;
					playbackStart = now;
				}
			}

			if (calibrationMode == 2) {
				runOnUi();

				// More than three taps per sounding note flags clap calibration for a redo.
				if (calibrationPartition.countFreeNotes() * 3 < tapTimes.size()) {
					AppUtils.saveBooleanPref(activity,
							"KEY_PREF_RECALIBRER_CLAP", true);
				}
			}

			if (customMode && exerciseType == 0) {
				activity.runOnUiThread(new ShowPanelTask(this));
			}

			if (noteStreamId != 0) {
				effectSounds.stop(noteStreamId);
			}

			// Touch listeners detached at the start come back only after auto-play or answer
			// playback.
			if (autoPlayFlag || answerMode) {
				attachTouchListeners();
			}

			postUiUpdate();

			if (isQuestion) {
				scrollWhenReady(partitionScrollView, activity);

				if (answerMode) {
					try {
						leftIcon.setAlpha(150);
					} catch (Exception e11) {
					}
				}
			} else {
				scrollWhenReady(answerScroll, activity);

				if (answerMode) {
					try {
						answerStaff.setAlpha(150);
					} catch (Exception e11) {
					}
				}
			}

			updateButtons(isQuestion, activity);

			if (stopRequested) {
				finished = true;

				if (pretempoEnabled) {
					showIntro(activity);
				}

				// A stop ends playback here, except for a calibration with no restart request,
				// which still goes on to evaluate its taps.
				if (exerciseType != 3 || calibrationRestartRequested) {
					calibrationRestartRequested = false;
					return;
				}
			} else {
				// After a full listening run the next play counts as a replay, so the bypass
				// pretempo preference applies to it.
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
					// Tap times become relative to beatStartTime, the first beat after the
					// count-in.
					if (tapTimes.get(tapTimeIndex) != null) {
						tapTimes.set(tapTimeIndex,
								((Long) tapTimes.get(tapTimeIndex)).longValue()
										- beatStartTime);
					}
				}

				if (exerciseType == 3) {
					boolean calibrated;

					// Success needs at least calibrationRetryLimit good taps in a row. The stored
					// offset is the negated average error, with magnitude at least 30. Example: an
					// average of 12 gives -12, which is replaced by -30; an average of -45 gives
					// 45, which is kept.
					if (consecutiveGoodTaps >= calibrationRetryLimit) {
						lastEventTime = averageTapError * -1;

						if (Math.abs(lastEventTime) < Math.abs(-30)) {
							lastEventTime = -30L;
						}

						pendingValue = 0;
						setCompactMetrics();
						calibrated = true;
					} else {
						// Counts failed calibrations in a row. The fourth failure calls
						// resetCompactMetrics, and a success sets the count back to 0.
						++pendingValue;

						if (pendingValue == 4) {
							resetCompactMetrics();
						}

						calibrated = false;
					}

					if (calibrated) {
						AppUtils.saveCalibrationTime(activity,
								calibrationMode, (int) lastEventTime);
					}

					try {
						Thread.sleep(300L);
					} catch (InterruptedException e10) {
					}

					activity.runOnUiThread(new CalibrationResultTask(this, calibrated,
							tooManyTaps));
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
								+ AppUtils.getCalibrationSummary();
						AppUtils.trackEvent(activity, category,
								"Calibration réussie", successMessage, eventValue);
						String offsetMessage = "Offset = "
								+ AppUtils.getCalibrationTime(activity,
										calibrationMode) + " "
								+ AppUtils.getCalibrationSummary();
						AppUtils.trackEvent(activity, category,
								"Offset de calibration", offsetMessage, eventValue);

						if (calibrationMode == 2) {
							int minimumSoundLevel = AppUtils
									.getIntPref(
											activity,
											"KEY_PREF_SEUIL_MINIMUM_NOUVEAU_SON",
											-1);
							String soundLevelMessage = AppUtils
									.getCalibrationSummary()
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
								+ AppUtils.getCalibrationSummary();
						AppUtils.trackEvent(activity, category,
								"Calibration forcée", forcedMessage, eventValue);
					} else {
						String failureMessage = successfulCalibrations + " / " + totalCalibrations + " "
								+ calibrationLog + " pour  " + beatIndex
								+ " taps faits "
								+ AppUtils.getCalibrationSummary();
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
									// Maps a tap's time plus the calibration offset linearly onto
									// the staff width. Example: a 1500 ms tap with offset -30,
									// 6000 ms total and 1200 px gives 1470 / 6000 * 1200 = 294 px
									// plus firstLeftMargin. Negative positions clamp to 0.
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
								} catch (Exception e6) {
								}
							}
						}
					}

					// deviation of each tap from the note it belongs to
					offsetList = new ArrayList();
					int freeNoteCount = calibrationPartition
							.countFreeNotes();
					// With exactly as many taps as sounding notes, taps pair one-to-one in order.
					// Otherwise a note consumes a tap only if the tap is at most half the gap to
					// the next note late. A later tap is left for the next note, and this note
					// gets Long.MAX_VALUE. Example: notes 500 ms apart, a tap 300 ms late is not
					// consumed.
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
								} catch (Exception e5) {
								}

								// A missing tap leaves Long.MAX_VALUE, because the exception from
								// get is swallowed.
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

									// Only lateness is bounded here, so an early tap of any size
									// is consumed. On the last note the gap stays Long.MAX_VALUE,
									// so any tap matches it.
									if (deviation > gapToNextNote / 2L) {
										deviation = Long.MAX_VALUE;
									} else {
										++tapIndex;
									}

									offsetList.add(Long.valueOf(deviation));
								} catch (Exception e4) {
									deviation = Long.MAX_VALUE;
								}
							}

							// at a new measure, skip taps that came too early
							if (((OffsetNote) calibrationPartition
									.getPlacedNotes().get(partitionNoteIndex))
									.getOffset() >= measureDurationMs * measureNumber) {
								int searchIndex = tapIndex - 1;

								// Walks forward from the last consumed tap to the first tap at or
								// after this note. It then compares that tap with the one just
								// before it and keeps the smaller absolute deviation. Example:
								// taps at -40 and +15 ms from the note give +15.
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
										} catch (Exception e3) {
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
									} catch (Exception e2) {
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
									} catch (Exception e2) {
									}

									if (Math.abs(previousDeviation) < Math.abs(currentDeviation)) {
										--bestIndex;
									} else {
										previousDeviation = currentDeviation;
									}

									// This is the number of taps passed over since the last
									// consumed one. Each is recorded as -9223372036854775807, the
									// negative of Long.MAX_VALUE, so it stays distinct from the
									// Long.MAX_VALUE of a note with no matching tap. The previous
									// entry is overwritten with the same marker before the chosen
									// deviation is appended.
									int skipped = bestIndex - (tapIndex - 1);

									if (skipped > 0) {
										try {
											// If offsetList is still empty, set throws and the
											// whole adjustment is skipped.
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
										} catch (Exception e7) {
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
					} catch (InterruptedException e10) {
					}

					activity.runOnUiThread(new ResetStateTask(this));
				}
			}

			if (autoPlayFlag && hasNextQuestion()) {
				activity.runOnUiThread(new UpdateTask(this));
			}

			finished = true;
		}

	}

}
