/*
 * Runs one rhythm game screen. It reads the launch extras to choose what to play: a catalogued
 * exercise, a random pick from a range, a time-signature exercise, a custom write game or a
 * full-custom game. It then builds an ExercisePage session for it and starts it. The shared fields
 * session, dialog, currentExercise and course, and the pauseRequested/endGameRequested flags, are
 * set by onCreate, startGame, advanceExercise and the dialog builders, and the listener objects
 * built with this activity act on them. At the end of a game, showEndGameDialog saves the best
 * score, compares lock states before and after saving to find what was just unlocked, animates the
 * score, plays a sound and submits rankings, while maybeShowAd decides whether an interstitial ad
 * counts as shown on exit. The lifecycle callbacks stop playback and destroy the session, and
 * timed sessions close the screen when paused.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.ExercisePage;
import com.welritia.rythmmaster.playback.GameSection;
import com.welritia.rythmmaster.playback.NoteDisplay;
import com.welritia.rythmmaster.utils.AdvertManager;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ChronoTimer;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.basegameutils.AchievementHelper;
import com.welritia.rythmmaster.utils.basegameutils.BaseGameActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * BaseGameActivity supplies getApiClient and setRequestedClients, used here for achievements and
 * rankings, and the two sign-in callbacks that this class leaves empty.
 */
public class MainActivity extends BaseGameActivity {
	/**
	 * Raw list of Integer taken from the full-custom extras. Element 0 is the expression flag and
	 * element i is the weight of note display i-1. It stays null unless that extra was present.
	 */
	private ArrayList noteWeights;
	/**
	 * Exercise being played. It stays null for custom write games, full-custom games and gameKind
	 * 3, and showTutorialHints branches on that null.
	 */
	Exercise currentExercise;
	/**
	 * Section whose items are indexed by exerciseIndex in advanceExercise, buildTitle and
	 * showEndGameDialog. It is not set for custom games or gameKind 8.
	 */
	GameSection course;
	private Typeface titleTypeface;
	private Typeface scoreTypeface;
	private Random random;
	public ExercisePage session;
	Dialog dialog;
	InterstitialAd interstitialAd;
	/**
	 * Game mode code from the launch extras. The branches in this class test the values 0, 1, 3,
	 * 4, 8, 10, 21, 32 and 33.
	 */
	int gameKind = 0;
	public int levelKind = 0;
	public int sectionId = 0;

	/**
	 * Position of currentExercise in course items. advanceExercise increments it before loading
	 * the next item.
	 */
	private int exerciseIndex = 0;

	/**
	 * Random-range game. onCreate reads the range bounds only when this is set, and such a game
	 * never saves scores or unlocks anything.
	 */
	boolean randomCustom = false;

	/**
	 * Set from the custom-write extra: Listen when gameKind is 0, Tap when it is 1 or 21. Either
	 * one routes onCreate to restartGame instead of startGame.
	 */
	boolean customWriteListen = false;
	boolean customWriteTap = false;

	/**
	 * Set from the full-custom extra by the same gameKind rule as the custom write flags. These
	 * games load no exercise in onCreate, and their settings below are read from the extras.
	 */
	boolean fullCustomListen = false;
	boolean fullCustomTap = false;
	private int fullCustomBars = 0;
	private boolean fullCustomChrono = false;
	private int chronoLength = 0;
	private boolean fullCustomSerie = false;
	private int serieLength = 0;
	private int signatureId = 0;
	private boolean signatureSwing = false;
	private int rangeFromLevel = 0;
	private int rangeFromSection = 0;
	private int rangeFromExercise = 0;
	private int rangeToLevel = 0;
	private int rangeToSection = 0;
	private int rangeToExercise = 0;
	/**
	 * loadRandomExercise treats any value of 0 or more as enabled and a negative value as
	 * disabled. A missing extra leaves 0, which is enabled.
	 */
	private int randomQuestionCount = 0;
	private int randomSeconds = 0;

	/**
	 * Lesson mode: gameKind 4 or an exercise of type 2. It hides the restart button, empties the
	 * game part of the title, fills the hint line, and stops exitGame from reporting a stopped
	 * game.
	 */
	boolean lessonMode = false;
	/**
	 * Progress passed to session.start. It is restored from the saved state after a recreation,
	 * and otherwise starts at 1 and 0.
	 */
	int questionCounter = 1;
	int averageScore = 0;
	boolean exerciseFinished = false;

	/**
	 * Which dialog is up. showPauseDialog and showEndGameDialog callers set these flags, and
	 * resumeGame, continueGame and exitGame clear one of them, pause first. exitGame reports a
	 * stopped game only while pauseRequested is set, and showQuitDialog adds the score-lost line
	 * only when paused and not ended.
	 */
	boolean pauseRequested = false;
	boolean endGameRequested = false;
	/**
	 * Set by showEndGameDialog when saving the score turns the next item or the section from
	 * locked to unlocked. launchSectionMenu then adds the just-validated extras to the menu
	 * intent.
	 */
	boolean sectionJustValidated = false;
	/**
	 * Read variant for gameKind 3, and -1 for every other mode. With value 2, checkHeadset asks
	 * for a wired headset.
	 */
	int readKind = -1;
	TextView scoreView = null;
	/**
	 * Raised just before the score-counting thread starts, and lowered in onDestroy and onStop.
	 */
	boolean scoreUpdating = false;

	/**
	 * Listener objects built once with this activity. They are reattached every time a dialog is
	 * rebuilt, so each dialog talks to the same handlers.
	 */
	private View.OnClickListener infoListener = new MainActivityClickListener(
			this);

	private DialogInterface.OnCancelListener pauseCancelListener = new MainActivityDialogCancelListener(this);

	private View.OnClickListener continueListener = new MainActivityCancelClickListener(this);

	private View.OnClickListener restartListener = new MainActivityRestartClickListener(this);

	private DialogInterface.OnCancelListener endCancelListener = new MainActivityCancelListener(this);

	private View.OnClickListener quitListener = new MainActivityPlayClickListener(this);

	private AdListener adListener = new InterstitialAdListener(
			this);

	private View.OnClickListener nextListener = new StartGameClickListener(this);

	/**
	 * Maps a kind code to one of the first four time-signature exercises: 1 gives item 0, 2 gives
	 * 1, 6 gives 2 and 3 gives 3. Any other code returns null. onCreate passes levelKind here when
	 * gameKind is 8.
	 */
	public static Exercise createExerciseForKind(int gameKind, Activity context) {
		Exercise createdExercise = null;
		if (gameKind == 1) {
			createdExercise = (Exercise) Exercise.getTimeSignatureExercises(context).get(0);
		} else if (gameKind == 2) {
			createdExercise = (Exercise) Exercise.getTimeSignatureExercises(context).get(1);
		} else if (gameKind == 6) {
			createdExercise = (Exercise) Exercise.getTimeSignatureExercises(context).get(2);
		} else if (gameKind == 3) {
			createdExercise = (Exercise) Exercise.getTimeSignatureExercises(context).get(3);
		}
		return createdExercise;
	}

	/**
	 * Shows a blocking background dialog and stops playback. exitGame is called here only when
	 * maybeShowAd returns false.
	 */
	void onDialogClosed(Dialog dialog) {
		AppUtils.showBlockingBackgroundDialog(this);
		session.stopPlayback();

		if ((!maybeShowAd(MainActivity.this, true))) {
			exitGame();
		}
	}

	/**
	 * Reads the keys written by onSaveInstanceState. On a fresh start exerciseFinished keeps its
	 * field default of false.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			questionCounter = savedInstanceState.getInt("COMPTEUR_QUESTIONS");
			averageScore = savedInstanceState.getInt("NOTE_MOYENNE_EXERCICE");
			exerciseFinished = savedInstanceState
					.getBoolean("EXERCICE_TERMINE");
		} else {

			questionCounter = 1;
			averageScore = 0;
		}
	}

	/**
	 * Builds the average prefix and a unit suffix, then runs MainActivityScoreRunnable on a new
	 * thread with the score, a speed value and a MainActivityScoreHandler bound to the text view.
	 */
	private void animateScore(final TextView scoreView, final int score) {
		String text = " "
				+ getString(R.string.note_pourcentage_average) + " ";
		String suffix = "";
		// Catalogued games take the timed flag from currentExercise and full-custom games from
		// fullCustomChrono. The chrono suffix gets a leading space and the serie suffix does not.
		if (!fullCustomListen && !fullCustomTap) {
			if (currentExercise.isChrono()) {
				suffix = " "
						+ getText(R.string.note_suffix_chrono);
			} else {
				suffix = suffix
						+ getText(R.string.note_suffix_serie);
			}
		} else {
			if (fullCustomChrono) {
				suffix = " "
						+ getText(R.string.note_suffix_chrono);
			} else {
				suffix = suffix
						+ getText(R.string.note_suffix_serie);
			}
		}
		final MainActivityScoreHandler handler = new MainActivityScoreHandler(this, scoreView);

		int speed = 40;

		boolean isTimed = false;
		// Here the timed flag for catalogued games comes from the session rather than from
		// currentExercise.
		if (!fullCustomListen && !fullCustomTap) {
			isTimed = session.isChrono();
		} else {
			isTimed = fullCustomChrono;
		}

		// the score counts up faster for timed games
		if (isTimed) {
			// Integer division, so 40 becomes 6 for timed games.
			speed = speed / 6;
		}

		Runnable r = new MainActivityScoreRunnable(this, score, speed, text, suffix, handler);

		Thread thread = new Thread(r);
		scoreUpdating = true;
		thread.start();
	}

	/**
	 * Picks the sound from three flags. For timed sessions it passes a delay of 2000 to
	 * playSoundDelayed, and 0 otherwise.
	 */
	private void playApplause(final boolean quiteLoud, final boolean silent, boolean playOooh) {
		int sound = -1;
		int delay = 0;

		// playOooh always plays oooh. Otherwise silent true means no sound at all, which is how
		// celebrate silences bad scores.
		if (playOooh) {
			sound = R.raw.oooh;
		} else {
			if (silent == true) {
				return;
			}

			// quiteLoud picks big applause and otherwise small applause.
			sound = (quiteLoud ? R.raw.applause_big
					: R.raw.applause_small);
		}

		if (session.isChrono()) {
			delay = 2000;
		}

		MusicManager.playSoundDelayed(this, sound, delay);

	}

	/**
	 * Used when the score neither beat the record nor unlocked anything. silent=true mutes the
	 * sound and quiteLoud picks big or small applause.
	 */
	private void celebrate(boolean quiteLoud, boolean silent) {
		playApplause(quiteLoud, silent, false);
	}

	/**
	 * Destroys the session and opens the section menu for the same game and level kinds. It then
	 * finishes this activity so the game is not left on the back stack. The id is sent only when
	 * sectionJustValidated is set, and advanceExercise passes 0 when the course runs out.
	 */
	void launchSectionMenu(int idSectionValidee) {
		if (session != null) {
			session.destroy();
		}

		Intent startGameIntent = new Intent(this,
				MenuChooseSectionActivity.class);
		startGameIntent.putExtra("INTENT_EXTRA_KIND_OF_GAME", gameKind);
		startGameIntent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", levelKind);

		if (sectionJustValidated) {
			startGameIntent.putExtra("INTENT_EXTRA_IS_SECTION_JUSTE_VALIDEE",
					true);
			startGameIntent.putExtra(
					"INTENT_EXTRA_ID_OF_SECTION_JUSTE_VALIDEE",
					idSectionValidee);

		}

		startActivity(startGameIntent);
		overridePendingTransition(0, 0);

		finish();
	}

	/**
	 * Sets lessonMode, writes the header, creates the session and starts it with the restored
	 * progress. It then shows any start dialog and reports the start to tracking.
	 */
	void startGame(boolean exercicesEnchaines) {
		// For gameKind 3 lessonMode keeps its value. The else path reads currentExercise, which
		// onCreate loads for random and catalogued games.
		if (gameKind != 3) {
			if (fullCustomListen || fullCustomTap) {
				lessonMode = false;
			} else {
				lessonMode = (gameKind == 4 || currentExercise
						.getType() == 2);
			}
		}

		// Only lessons call registerNewGame at start.
		if (lessonMode) {
			AppUtils.registerNewGame(MainActivity.this);
		}

		String title = buildTitle(true, exercicesEnchaines);

		// gameKind 8 uses the constructor that takes only the level kind. Every other mode passes
		// the course, the index, the custom flags and readKind.
		if (gameKind == 8) {
			session = new ExercisePage(this, gameKind, levelKind);
		} else {
			session = new ExercisePage(this, gameKind, course,
					exerciseIndex, randomCustom, (customWriteListen
					|| customWriteTap), (fullCustomListen || fullCustomTap), readKind);

		}
		session.start(averageScore, questionCounter, exerciseFinished);

		showTutorialHints();

		AppUtils.trackNewGameStart(this, gameKind, title, false,
				randomCustom, customWriteListen, customWriteTap, readKind);
	}

	/**
	 * Chooses a start dialog from the exercise type. Type 1 gets a timed-start, no-metronome or
	 * first-time dialog, type 2 the lesson detail and type 3 the final exam dialog. With no
	 * exercise, a timed full-custom game starts its chrono timer here instead.
	 */
	private void showTutorialHints() {
		if (currentExercise != null) {
			if (currentExercise.getType() == 1) {
				if (currentExercise.isChrono()) {
					Dialog dial = AppUtils.createChronoStartDialog(
							MainActivity.this, currentExercise, gameKind);

					dial.setOnDismissListener(new ResultDialogDismissListener(this));
				} else if (!currentExercise.isClickEnabled()) {
					AppUtils.createNoMetronomeDialog(this, gameKind);
				} else {
					// each start dialog is shown only once, remembered in the preferences
					if (gameKind == 32 || gameKind == 33) {
						if (!AppUtils.getBooleanPref(MainActivity.this,
								"KEY_PREF_DEJA_AFFICHE_START_IMITATION",
								false)) {
							AppUtils.createStartDialogForType(MainActivity.this,
									currentExercise, gameKind);
							AppUtils.saveBooleanPref(MainActivity.this,
									"KEY_PREF_DEJA_AFFICHE_START_IMITATION",
									true);
						}
					} else if (gameKind == 1) {
						if (!AppUtils.getBooleanPref(MainActivity.this,
								"KEY_PREF_DEJA_AFFICHE_START_READ_AND_TAP",
								false)) {
							AppUtils.createStartDialog(MainActivity.this,
									currentExercise);
							AppUtils.saveBooleanPref(MainActivity.this,
									"KEY_PREF_DEJA_AFFICHE_START_READ_AND_TAP",
									true);
						}
					} else if (gameKind == 21) {
						if (!AppUtils.getBooleanPref(MainActivity.this,
								"KEY_PREF_DEJA_AFFICHE_START_READ_AND_CLAP",
								false)) {
							AppUtils.createClapStartDialog(MainActivity.this,
									currentExercise);
							AppUtils.saveBooleanPref(MainActivity.this,
									"KEY_PREF_DEJA_AFFICHE_START_READ_AND_CLAP",
									true);
						}
					} else if (gameKind == 0) {
						if (!AppUtils.getBooleanPref(MainActivity.this,
								"KEY_PREF_DEJA_AFFICHE_START_LISTEN_AND_WRITE",
								false)) {
							AppUtils.createListenAndWriteStartDialog(
									MainActivity.this, currentExercise);
							AppUtils.saveBooleanPref(MainActivity.this,
									"KEY_PREF_DEJA_AFFICHE_START_LISTEN_AND_WRITE",
									true);
						}
					}
				}
			} else if (currentExercise.getType() == 2) {
				AppUtils.createLessonDetailDialog(currentExercise,
						MainActivity.this);
			} else if (currentExercise.getType() == 3) {
				AppUtils.createFinalExamDialog(
						currentExercise,
						MainActivity.this,
						Exercise.getSectionLabel(gameKind, levelKind,
								sectionId, MainActivity.this), gameKind);
			}
		} else if (fullCustomChrono) {
			// Makes sure a timer exists before starting it. start returns a timer object that
			// replaces the field.
			if (session.chronoTimer == null) {
				session.getTimer();
			}
			session.chronoTimer = (ChronoTimer) session.chronoTimer.start();
		}
	}

	/**
	 * The hardware volume keys then adjust the music stream while this activity is in front.
	 */
	private void setMediaVolumeControl() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Called after the game has started in onCreate. Only gameKind 3 with readKind 2 is checked,
	 * and only a wired headset counts, through isWiredHeadsetOn.
	 */
	private void checkHeadset() {
		// vérification casque
		if (gameKind == 3 && readKind == 2) {
			AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (!audio.isWiredHeadsetOn()) {
				AppUtils.showHeadphonesRequiredDialog(MainActivity.this,
						getString(R.string.clap));
			}
		}
	}

	/**
	 * Header for custom write games: the level kind name plus a game-kind label for kinds 0, 1 and
	 * 21. Unlike buildTitle it leaves the section header alone, and it returns the text without
	 * the trailing space.
	 */
	private String updateTitle() {

		TextView headerLevelText = (TextView) findViewById(R.id.titre_menu_debut);
		String typeOfGame = "";

		typeOfGame = AppUtils.getLevelKindName(levelKind, this);

		if (gameKind == 0) {
			typeOfGame += " - "
					+ getString(R.string.kind_of_game_write_and_listen);
		} else if (gameKind == 1) {
			typeOfGame += " - "
					+ getString(R.string.kind_of_game_write_and_tap);
		} else if (gameKind == 21) {
			typeOfGame += " - "
					+ getString(R.string.kind_of_game_write_and_clap);
		}

		headerLevelText.setText(typeOfGame + " ");
		headerLevelText.setTypeface(AppFonts.sansSerif);

		((TextView) findViewById(R.id.textThisIsTheCorrectAnswer))
				.setTypeface(titleTypeface);

		return typeOfGame;
	}

	/**
	 * Used by onCreate for custom write games. Unlike startGame it does not set lessonMode or call
	 * registerNewGame, and it builds the header with updateTitle.
	 */
	private void restartGame() {

		// update the header

		String title = updateTitle();

		if (gameKind == 8) {

			session = new ExercisePage(this, gameKind, levelKind);
		} else {

			session = new ExercisePage(this, gameKind, course,
					exerciseIndex, randomCustom, (customWriteListen
					|| customWriteTap), (fullCustomListen || fullCustomTap), readKind);

		}
		session.start(averageScore, questionCounter, exerciseFinished);
		showTutorialHints();

		AppUtils.trackNewGameStart(this, gameKind, title, false,
				randomCustom, customWriteListen, customWriteTap, readKind);
	}

	/**
	 * Stops playback, pauses the timer of a timed session and closes the current dialog. It clears
	 * whichever request flag is set, then opens the AppUtils game dialog for the session with its
	 * beat count.
	 */
	final void resumeGame() {
		session.stopPlayback();

		if (session.isChrono()) {
			session.chronoTimer.pause();
		}

		if (dialog != null) {
			dialog.dismiss();
		}

		if (pauseRequested) {
			pauseRequested = false;
		} else if (endGameRequested) {
			endGameRequested = false;
		}
		AppUtils.createGameDialog(session, randomCustom,
				customWriteListen || customWriteTap, MainActivity.this,
				session.beatCount);
	}

	/**
	 * Resumes a timed session's timer and closes the dialog. dialog must already be set, because
	 * it is dismissed without a null check.
	 */
	final void continueGame() {

		if (session.isChrono()) {
			session.chronoTimer.resume();
		}
		dialog.dismiss();

		if (pauseRequested) {
			pauseRequested = false;
		} else if (endGameRequested) {
			endGameRequested = false;
		}

	}

	/**
	 * Destroys the session and calls finish, which only marks the activity to close. The tracking
	 * below therefore still runs with the destroyed session's state.
	 */
	final void exitGame() {
		if (session != null) {
			session.destroy();
		}

		// dialog can be null on paths that never showed one, and the catch absorbs that as well as
		// any dismiss failure.
		try {
			dialog.dismiss();

		} catch (Exception e) {
		}

		overridePendingTransition(0, 0);

		finish();

		// A game left from the pause dialog calls registerNewGame and, outside lessons, is
		// reported as stopped with its title.
		if (pauseRequested) {
			AppUtils.registerNewGame(MainActivity.this);
			if (!lessonMode) {
				String title = buildTitle(false, false);
				AppUtils.trackStopGame(this, session, title, gameKind);
			}
		}

		if (pauseRequested) {
			pauseRequested = false;
		} else if (endGameRequested) {
			endGameRequested = false;
		}

	}

	/**
	 * Kind 4 indexes the full lesson list, and every other kind indexes the list for its level and
	 * section. The result is also stored in currentExercise.
	 */
	public Exercise loadExercise(int kind, int level, int sectionId,
			int exerciseIndex, Activity context) {
		if (kind != 4) {
			currentExercise = (Exercise) Exercise.getExercises(kind, level, sectionId, context)
					.get(exerciseIndex);
		} else {
			currentExercise = (Exercise) Exercise.listAll(context)
					.get(exerciseIndex);
		}
		return currentExercise;
	}

	/**
	 * Builds a full-custom exercise from noteWeights. It writes each weight as a note's position,
	 * keeps the notes with a positive position, and wraps them as one group in a new Exercise with
	 * fullCustomBars bars. It returns null when noteWeights is null.
	 */
	public Exercise buildCustomExercise(Activity context) {
		Exercise exercise;
		if (noteWeights != null) {
			exercise = Exercise.createFullCustom(signatureId,
					signatureSwing, true, this);

			// the first weight tells whether expressions are used, the others
			// are the weights of the note buttons
			boolean aUneExpression = false;
			// Example: weights [1, 3, 0, 2] turn expressions on and give notes 0, 1 and 2 the
			// positions 3, 0 and 2. Note 1 is then dropped and the bonus is set to (true, 2).
			for (int i = 0; i < noteWeights.size(); i++) {

				if (i == 0) {
					int poids = ((Integer) noteWeights.get(i)).intValue();
					if (poids >= 1) {
						aUneExpression = true;
					}
				} else {
					// Any failure while setting a weight, such as more weights than notes, is
					// swallowed and that weight is ignored.
					try {
						((NoteDisplay) exercise.getNotes().get(i - 1))
								.setPosition(((Integer) noteWeights.get(i)).intValue());

					} catch (Exception e) {
					}
				}
			}

			// on enleve les NoteDisplay dont le poids (position) = 0
			List<NoteDisplay> listeRythmiques = new ArrayList<NoteDisplay>();
			// Displays whose weight is 0 are dropped before the exercise is rebuilt.
			for (int i = 0; i < exercise.getNotes().size(); i++) {
				if (((NoteDisplay) exercise.getNotes().get(i)).getPosition() > 0) {
					listeRythmiques.add((NoteDisplay) exercise.getNotes().get(i));
				}

			}

			List<List<NoteDisplay>> grouped = new ArrayList<List<NoteDisplay>>();
			grouped.add(listeRythmiques);
			exercise = new Exercise(exercise.getId(), fullCustomBars,
					grouped, exercise.getLevel());
			exercise.rangeKind = 1;

			if (aUneExpression) {
				exercise.setBonus(true, 2);
			} else {
				exercise.setBonus(false, 0);
			}

			// A serie length takes precedence over a chrono length when both flags are set.
			if (fullCustomSerie) {
				exercise.setSerieLength(serieLength);
			} else if (fullCustomChrono) {
				exercise.setChronoLength(this, chronoLength);
			}
		} else {
			Log.d("LOG_RHYTHM_MASTER", "listeBoutonsNotes = null !!!");
			exercise = null;
		}

		return exercise;

	}

	/**
	 * Returns "<game part> <section part>" and, when reloadHeader is set, writes both parts into
	 * the header views. Example: a gameKind 4 lesson at index 2 gives an empty game part and the
	 * section part "<lesson> 3 : <name> ".
	 */
	public String buildTitle(boolean reloadHeader, boolean exercicesEnchaines) {

		String typeOfGame = AppUtils.getGameKindName(gameKind, this);
		String typeOfSection = "";
		// A failure in the outer block clears only the section part. The inner try keeps the level
		// label when describeAt or currentExercise fails.
		try {
			if (gameKind == 3) {
				typeOfGame = AppUtils.getGameKindNameWithVariant(gameKind,
						this, readKind);

			} else if (fullCustomListen || fullCustomTap) {
				typeOfGame += " - " + AppUtils.getGameKindName(52, this);
			} else if (randomCustom) {
				typeOfGame += " - "
						+ getString(R.string.kind_of_game_custom_random);
			} else if (gameKind == 4) {
				typeOfGame = "";
				typeOfSection = getString(R.string.lesson) + " "
						+ (exerciseIndex + 1) + " : "
						+ currentExercise.getName(this) + " ";

			} else {
				// Lessons drop the game name, so the title starts at the level kind.
				if (lessonMode) {
					typeOfGame = "";
				} else {
					typeOfGame += " - ";
				}
				typeOfGame += AppUtils.getLevelKindName(levelKind, this);
				typeOfGame += " " + Exercise.getSectionLabel(gameKind, levelKind, sectionId, this);

				try {
					if (currentExercise.getType() != 3) {
						typeOfSection = " "
								+ course.describeAt(exerciseIndex, sectionId, this) + " ";
					} else {
						typeOfSection = " " + getString(R.string.final_exam) + " ";
					}

				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			typeOfSection = "";
		}

		if (reloadHeader) {

			TextView headerLevelText = (TextView) findViewById(R.id.titre_menu_debut);
			TextView calibrationText = (TextView) findViewById(R.id.titre_menu_calibration);

			TextView headerSectionText = (TextView) findViewById(R.id.titre_menu_niveau);
			headerSectionText.setText(typeOfSection);
			headerSectionText.setTypeface(AppFonts.sansSerif);

			// Chained exercises zoom the new section title to mark the change.
			if (exercicesEnchaines) {
				AppUtils.playZoomAnimation1(MainActivity.this,
						headerSectionText);
			}

			RelativeLayout.LayoutParams params;

			// gameKind 3 shows the title in the calibration header instead: it hides the level
			// header and moves the menu bar below the calibration header with a RelativeLayout
			// rule.
			if (gameKind == 3) {

				calibrationText.setText(typeOfGame + " ");
				calibrationText.setTypeface(AppFonts.sansSerif);
				calibrationText.setVisibility(View.VISIBLE);
				params = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.barre_menu))
						.getLayoutParams();
				params.addRule(RelativeLayout.BELOW,
						R.id.titre_menu_calibration);

				headerLevelText.setVisibility(View.INVISIBLE);

			} else {
				headerLevelText.setText(typeOfGame);
				headerLevelText.setTypeface(AppFonts.sansSerif);
			}

			TextView textThisIsTheCorrectAnswer = (TextView) findViewById(R.id.textThisIsTheCorrectAnswer);
			textThisIsTheCorrectAnswer.setTypeface(titleTypeface);
			String textThis = "";
			// The hint line is filled only in lesson mode for kinds 0, 1 and 21, and is cleared
			// otherwise.
			if (lessonMode) {
				if (gameKind == 0) {
					textThis = getString(R.string.correct_answer_to_give);
				} else if (gameKind == 1) {
					textThis = getString(R.string.visualize_accuracy);
				} else if (gameKind == 21) {
					textThis = getString(R.string.visualize_accuracy);
				}
			}

			textThisIsTheCorrectAnswer.setText(textThis);

		}
		return typeOfGame + " " + typeOfSection;
	}

	/**
	 * Sets endGameRequested, preloads an ad and replaces any open dialog with the full-screen end
	 * dialog. Only after that does it save scores and compare lock states, because the title, the
	 * unlock text, the sound and the Next button all depend on the before and after checks.
	 */
	public void showEndGameDialog(int noteSurCent) {

		MusicManager.playSound(this, R.raw.pop_up);

		endGameRequested = true;
		prepareAd();

		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}

		dialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the content view to our custom layout
		dialog.setContentView(R.layout.end_game_dialog);

		// This makes the dialog take up the full screen
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout background = (LinearLayout) dialog
				.findViewById(R.id.blocNoirDialogGame);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);

		background.setAnimation(anim);

		TextView scoreLigneTitre = (TextView) dialog
				.findViewById(R.id.textLigneTitre);
		scoreLigneTitre.setTypeface(titleTypeface);

		scoreView = (TextView) dialog.findViewById(R.id.textLigneScore);
		scoreView.setText(" ");
		scoreView.setTypeface(titleTypeface);

		ImageView buttonNext = (ImageView) dialog.findViewById(R.id.imageNext);
		buttonNext.setOnClickListener(nextListener);

		ImageView imageRetry = (ImageView) dialog
				.findViewById(R.id.imageRestart);
		imageRetry.setOnClickListener(restartListener);

		ImageView imageMenu = (ImageView) dialog.findViewById(R.id.imageGetOut);
		imageMenu.setOnClickListener(quitListener);

		dialog.setOnCancelListener(endCancelListener);
		dialog.setOnDismissListener(new MainActivitySoundDismissListener(this));

		try {
			dialog.show();
		} catch (Exception exception) {

		}

		// Calls registerNewGame for every finished game before the results are processed.
		AppUtils.registerNewGame(MainActivity.this);
		boolean highScore = false;
		sectionJustValidated = false;

		// the exercise, exam or section that follows has just been unlocked
		boolean unlocked = false;

		// Only catalogued games save scores and unlock items. Random and custom games take the
		// generic branch near the end.
		if (!randomCustom && !customWriteListen && !customWriteTap
				&& !fullCustomListen && !fullCustomTap) {
			if (gameKind == 8) {
				// Time-signature games read their stored score with section -1.
				sectionId = -1;
			}

			// -1 means no stored score. noteSurCent becomes the kept best when there is no stored
			// score or it ties or beats the stored one, but highScore is set only for a positive
			// score. Example: stored 70 and new 70 sets highScore; stored 80 and new 60 keeps 80;
			// stored -1 and new 0 keeps 0 without highScore.
			int ancienScore = AppUtils.getExamScore(this, gameKind,
					levelKind, sectionId,
					currentExercise.getId(), -1);

			if (ancienScore == -1) {
				if (noteSurCent > 0) {
					ancienScore = noteSurCent;
					highScore = true;
				} else {
					ancienScore = noteSurCent;
				}
			} else if (ancienScore <= noteSurCent) {
				if (noteSurCent > 0) {
					ancienScore = noteSurCent;
					highScore = true;
				} else {
					ancienScore = noteSurCent;
				}
			}

			boolean nextExerciseJustUnlocked = false;
			boolean examJustUnlocked = false;
			boolean levelNotPassed = false;
			boolean sectionJustUnlocked = false;
			boolean somethingUnlocked;

			// gameKind 8 saves only on a new best and never unlocks anything.
			if (gameKind == 8) {

				if (highScore) {
					AppUtils.saveExamScore(this, gameKind, levelKind, -1,
							currentExercise.getId(), false,
							ancienScore);
				}

				scoreLigneTitre.setText("   "
						+ getString(R.string.game_end_generic_exercice) + "   ");

				somethingUnlocked = false;
				unlocked = false;

			} else {

				String levelSectionLabel = course.describeAt(
						exerciseIndex, course.getIndex(), this);

				// Not the last item: look ahead for the next exercise or exam to see whether this
				// score unlocked it.
				if ((exerciseIndex + 1) < course.getItems().size()) {
					int prochainExerciceATester = 1;
					boolean dejaDeverrouille = false;
					boolean prochainExerciceTrouve = false;

					// Starting at offset 1, the loop stops at the first item of type 1 or 3. The
					// item's lock state is read before and after the score is saved, and a change
					// to -1 only after saving means this save unlocked it. Example: at index 4
					// with a lesson at 5 and an exam at 6, offset 2 finds the exam and sets
					// examJustUnlocked if it flipped.
					while (!prochainExerciceTrouve) {

						// only the next five exercises are looked at
						if (prochainExerciceATester > 5) {
							AppUtils.saveExamScore(this, gameKind,
									levelKind, sectionId,
									currentExercise.getId(),
									currentExercise.getType() == 3,
									ancienScore);
							sectionJustUnlocked = false;
							break;
						}

						// lessons are skipped, the next exercise or exam is checked
						if ((exerciseIndex + prochainExerciceATester) < course
								.getItems().size()
								&& ((Exercise) course.getItems().get(
										exerciseIndex + prochainExerciceATester))
										.getType() != 2
								&& (((Exercise) course.getItems().get(
										exerciseIndex + prochainExerciceATester))
										.getType() == 3 || ((Exercise) course
										.getItems().get(
												exerciseIndex
														+ prochainExerciceATester))
										.getType() == 1)) {

							if (-1 == AppUtils.getExerciseLockState(this,
									course.getItems(), exerciseIndex
											+ prochainExerciceATester,
									gameKind, levelKind, sectionId)) {
								dejaDeverrouille = true;
							}

							AppUtils.saveExamScore(this, gameKind,
									levelKind, sectionId,
									currentExercise.getId(),
									currentExercise.getType() == 3,
									ancienScore);

							if (-1 == AppUtils.getExerciseLockState(this,
									course.getItems(), exerciseIndex
											+ prochainExerciceATester,
									gameKind, levelKind, sectionId)) {
								unlocked = true;
							}

							// unlocked alone is also true for an item that was already open.
							// sectionJustValidated needs the change from locked to unlocked.
							if (!dejaDeverrouille && unlocked) {
								sectionJustValidated = true;
							}

							if (sectionJustValidated) {
								if (((Exercise) course.getItems().get(
										exerciseIndex + prochainExerciceATester))
										.getType() == 1) {
									nextExerciseJustUnlocked = true;
								} else if (((Exercise) course.getItems().get(
										exerciseIndex + prochainExerciceATester))
										.getType() == 3) {
									examJustUnlocked = true;
								}
							}

							prochainExerciceTrouve = true;
						}
						prochainExerciceATester++;
					}
					sectionJustUnlocked = false;
				} else {
					// dernier exercice

					boolean dejaDeverrouille = -1 == AppUtils
							.getSectionLockState(this, gameKind, levelKind,
									sectionId);

					AppUtils.saveExamScore(this, gameKind, levelKind,
							sectionId, currentExercise.getId(),
							currentExercise.getType() == 3,
							ancienScore);

					if (-1 == AppUtils.getSectionLockState(this, gameKind,
							levelKind, sectionId)) {
						unlocked = true;
					}

					if (!dejaDeverrouille && unlocked) {
						sectionJustValidated = true;
					}

					if (sectionJustValidated) {
						sectionJustUnlocked = true;
						examJustUnlocked = false;
						nextExerciseJustUnlocked = false;
					} else {
						sectionJustUnlocked = false;
					}
				}

				somethingUnlocked = examJustUnlocked
						|| nextExerciseJustUnlocked || sectionJustUnlocked;

				String textThis;
				// The title reads passed when validated, finished when the kept best is 40 or
				// more, and not passed otherwise. Example: a kept best of 35 without validation
				// gives not passed, and levelNotPassed then feeds the oooh choice below.
				if (sectionJustValidated) {
					textThis = "   " + levelSectionLabel + " "
							+ getString(R.string.game_end_level_passed) + " ";
					levelNotPassed = false;
				} else if (ancienScore >= 40) {
					textThis = "   " + levelSectionLabel + " "
							+ getString(R.string.game_end_level_finished)
							+ "   ";
					levelNotPassed = false;
				} else {
					textThis = "   " + levelSectionLabel + " "
							+ getString(R.string.game_end_level_not_passed)
							+ "   ";
					levelNotPassed = true;
				}
				scoreLigneTitre.setText(textThis);
			}

			animateScore(MainActivity.this.scoreView, noteSurCent);

			// No record and no unlock: scoreColor grades the score. A bad score goes to celebrate
			// with silent=true, so nothing plays, a good score gets small applause, and any other
			// colour plays nothing.
			if (!highScore && !somethingUnlocked) {
				int c = Exercise.scoreColor(noteSurCent, session.isChrono(),
						session.getDurationSeconds());
				boolean mauvaisScore = false;
				boolean bonScore = false;
				if (c == R.color.mauvais_score) {
					mauvaisScore = true;
				} else if (c == R.color.bon_score) {
					bonScore = true;
				}
				if (mauvaisScore || bonScore) {
					celebrate(false, mauvaisScore);
				}
			} else {
				// A new best on a final exam (type 3) is recorded in preferences together with its
				// section id.
				if (highScore && currentExercise.getType() == 3) {
					AppUtils.saveBooleanPref(MainActivity.this,
							"KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION",
							true);
					AppUtils.saveIntPref(MainActivity.this,
							"KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION_ID",
							sectionId);
				}

				TextView textNewHighScore1 = (TextView) dialog
						.findViewById(R.id.textLigneNewHighScore);
				String texteNHS = "";

				if (highScore) {
					texteNHS = getString(R.string.new_high_score);
				}

				// Only one unlock message is appended, checked in the order exam, next exercise,
				// section.
				if (somethingUnlocked) {
					if (examJustUnlocked) {
						texteNHS += "\n"
								+ getString(R.string.game_end_level_exam_unlocked);
					} else if (nextExerciseJustUnlocked) {
						texteNHS += "\n"
								+ getString(R.string.game_end_level_next_exercice_unlocked);
					} else if (sectionJustUnlocked) {
						texteNHS += "\n"
								+ getString(R.string.game_end_level_section_unlocked);
					}
				}

				textNewHighScore1.setText("   " + texteNHS + "   ");

				AnimationSet aniSet = new AnimationSet(false);
				textNewHighScore1.setTypeface(scoreTypeface);
				aniSet.addAnimation(AnimationUtils.loadAnimation(this,
						R.anim.new_high_score_animation));
				aniSet.setFillAfter(true);
				textNewHighScore1.setAnimation(aniSet);
				textNewHighScore1.setVisibility(View.VISIBLE);

				boolean quiteLoud = false;
				boolean ooh = false;

				// Series games: a kept best of 90 or more gets big applause, a not-passed best
				// from 30 to 39 gets oooh, and anything else gets small applause. Timed games get
				// big applause only when scoreColor rates the best as good.
				if (!session.isChrono()) {
					if (ancienScore >= 90) {
						quiteLoud = true;
					} else if (levelNotPassed && ancienScore >= 30) {
						ooh = true;
					}
				} else if (Exercise.scoreColor(ancienScore, session.isChrono(),
						session.getDurationSeconds()) == R.color.bon_score) {
					quiteLoud = true;
				}

				// The third parameter is playOooh, so ooh set here plays the oooh sound instead of
				// applause.
				playApplause(quiteLoud, false, ooh);
			}

		} else {
			scoreLigneTitre.setText("   "
					+ getString(R.string.game_end_generic_exercice) + "   ");
			animateScore(MainActivity.this.scoreView, noteSurCent);
			unlocked = false;
		}

		// Rankings are submitted only on a new best, for kinds 8, 0, 1 and 10. The generic branch
		// never sets highScore.
		if (highScore) {
			if (gameKind == 8) {
				AppUtils.submitTimeSignatureRanking(this, getApiClient());
			} else if (gameKind == 0) {
				AppUtils.submitListenAndWriteRanking(this, getApiClient());
			} else if (gameKind == 1) {
				AppUtils.submitReadAndTapRanking(this, getApiClient());
			} else if (gameKind == 10) {
				AppUtils.submitExtraRankings(this, getApiClient());
			}
		}

		// Next is hidden for random and custom games. For a type 1 exercise with items after it,
		// Next shows only when unlocked. A final exam that unlocked puts the next image on the
		// menu button instead.
		if (randomCustom || customWriteListen || customWriteTap
				|| fullCustomListen || fullCustomTap
				|| currentExercise.isCustom()) {
			buttonNext.setVisibility(View.GONE);
		} else if (currentExercise.getType() == 1
				&& (exerciseIndex + 1) < course.getItems().size()) {
			if (unlocked) {
				buttonNext.setVisibility(View.VISIBLE);
			} else {
				buttonNext.setVisibility(View.GONE);
			}
		} else {
			buttonNext.setVisibility(View.GONE);
			if (unlocked && (currentExercise.getType() == 3)) {
				imageMenu.setImageResource(R.drawable.bouton_next);

			}
		}

	}

	/**
	 * Unlocks only at the exact streak values 1, 5 and 10. Kind 1 uses the tap streak and kind 0
	 * the no-repeat streak, and other values or kinds do nothing.
	 */
	public void unlockAchievements(int perfectTapStreak, int perfectNoRepeatStreak){
		if (gameKind == 1) {
			if (perfectTapStreak == 1) {
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_1perfect_tap);
			} else if (perfectTapStreak == 5) {
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_5perfect_tap);
			} else if (perfectTapStreak == 10) {
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_10perfect_tap);
			} 
		} else 	if (gameKind == 0) {
			if (perfectNoRepeatStreak == 1) {
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_1no_repeat_listen_write);
			} else if (perfectNoRepeatStreak == 5) {
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_5no_repeat_listen_write);
			} else if (perfectNoRepeatStreak == 10) {
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_10no_repeat_listen_write);
			}
		}
	}

	/**
	 * Returns whether an ad counts as shown. It needs a network and isAdsStoppedByInApp returning
	 * false, and otherwise returns false. The provider choice depends on the stored game count and
	 * the providers that are active.
	 */
	public boolean maybeShowAd(Activity context, boolean isEndGame) {

		boolean isAdShown = false;

		if (AppUtils.isNetworkAvailable(context)) {
			if (AppUtils.isAdsStoppedByInApp(context)) {
				Log.d("LOG_RHYTHM_MASTER",
						"STOP PUB = true, donc n'affiche pas de pub admob");
				AppUtils.saveBooleanPref(context,
						"KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false);
			} else {
				int nombreParties = AppUtils.getIntPref(context,
						"KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
				int periode = AdvertManager.getSdkCount(context);
				boolean alternativeActive = AdvertManager
						.isAdbuddizActive(context);
				boolean admobActive = AdvertManager.isAdmobActive(context);

				// when both are enabled, admob is shown once every "periode" games
				boolean useAlternative;
				boolean useAdmob;
				// Example with a period of 3: game counts 0, 3 and 6 use admob and the other
				// counts use the alternative provider.
				if (alternativeActive && admobActive) {
					if (nombreParties % periode == 0) {
						useAlternative = false;
						useAdmob = true;
					} else {
						useAlternative = true;
						useAdmob = false;
					}
				} else if (alternativeActive) {
					useAlternative = true;
					useAdmob = false;
				} else if (admobActive) {
					useAlternative = false;
					useAdmob = true;
				} else {
					useAlternative = false;
					useAdmob = false;
				}

				// End of game: the end-of-game preference is false for the first 10 games and true
				// after them. With admob, the ad counts as shown only if an interstitial is
				// already loaded.
				if (isEndGame) {
					if (nombreParties <= 10) {
						AppUtils.saveBooleanPref(context,
								"KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false);
					} else {
						AppUtils.saveBooleanPref(context,
								"KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", true);
						if (useAdmob) {
							if (interstitialAd != null
									&& interstitialAd.isLoaded()) {
								interstitialAd = AppUtils.getOrCreateInterstitialAd(
										interstitialAd, context, adListener,
										false);
								isAdShown = true;
							}
						} else if (useAlternative) {
							AppUtils.trackAdBuddizDisplay(context);
						}
					}
				} else if (nombreParties > 20) {
					isAdShown = new Random().nextInt(100) <= 40;
					if (isAdShown) {
						if (useAdmob) {
							if (interstitialAd != null) {
								interstitialAd = AppUtils.getOrCreateInterstitialAd(
										interstitialAd, context, adListener,
										true);
							}
						} else if (useAlternative) {
							AppUtils.trackAdBuddizDisplay(context);
						}
					}
				}
			}
		}

		return isAdShown;

	}

	/**
	 * Moves to the next item, or opens the section menu once past the end. lessonMode is
	 * recomputed without the gameKind 3 and full-custom checks that startGame makes, and
	 * showTutorialHints runs on both paths.
	 */
	public void advanceExercise(boolean exerciceEnchaine) {
		exerciseIndex++;
		if (exerciseIndex < course.getItems().size()) {
			currentExercise = loadExercise(gameKind, levelKind, sectionId,
					exerciseIndex, this);

			lessonMode = (gameKind == 4 || currentExercise
					.getType() == 2);
			String title = buildTitle(true, exerciceEnchaine);

			AppUtils.trackNewGameStart(this, gameKind, title, false,
					randomCustom, customWriteListen, customWriteTap, readKind);

			if (gameKind == 8) {
				session = new ExercisePage(this, gameKind, levelKind);
			} else {

				session = new ExercisePage(this, gameKind, course,
						exerciseIndex, randomCustom, (customWriteListen
						|| customWriteTap), (fullCustomListen || fullCustomTap), readKind);

			}
			session.start(averageScore, questionCounter, exerciseFinished);

		} else {
			launchSectionMenu(0);
		}

		showTutorialHints();

	}

	/**
	 * Picks a random exercise inside the level, section and exercise ranges. It looks up the
	 * section from the picked exercise's own rangeKind and rangeIndex so that course matches it.
	 * Example: randomSeconds 45 enables the countdown with 45, and -1 disables it with 0.
	 */
	public Exercise loadRandomExercise() {
		currentExercise = Exercise.randomExercise(this, random, gameKind,
				rangeFromLevel, rangeToLevel, rangeFromSection,
				rangeToSection, rangeFromExercise, rangeToExercise);

		course = Exercise.findSection(gameKind,
				currentExercise.rangeKind, currentExercise.rangeIndex, this);

		int nombreDeSecondes = 0;
		boolean countdown = randomSeconds >= 0;
		if (countdown) {
			nombreDeSecondes = randomSeconds;
		}

		currentExercise.setCountdown(this, countdown, nombreDeSecondes);

		int nombreQuestions = 0;
		boolean randomQuestionCountEnabled = randomQuestionCount >= 0;
		if (randomQuestionCountEnabled) {
			nombreQuestions = randomQuestionCount;
		}

		currentExercise.setRandomCount(randomQuestionCountEnabled,
				nombreQuestions);
		return currentExercise;
	}

	/**
	 * Creates a fresh interstitial only when ads are not stopped and none is loaded. It is called
	 * in onCreate and before each pause or end dialog, so an ad can be loaded before maybeShowAd
	 * checks it.
	 */
	public void prepareAd() {
		if (!AppUtils.isAdsStoppedByInApp(this)
				&& (interstitialAd == null || !interstitialAd.isLoaded())) {
			Log.d("LOG_RHYTHM_MASTER", "Prepare nouvelle pub admob");
			interstitialAd = AppUtils.createInterstitialAd(this,
					adListener);
		} else if (AppUtils.isAdsStoppedByInApp(this)) {
			Log.d("LOG_RHYTHM_MASTER",
					"STOP PUB = true donc PAS DE Prepare nouvelle pub admob");
		}

	}

	/**
	 * Left empty, so sign-in results change nothing on this screen.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	/**
	 * Replaces any open dialog with the full-screen pause dialog, which has continue, restart,
	 * quit and info buttons. The title reads lesson paused in lesson mode, and cancelling goes to
	 * pauseCancelListener.
	 */
	public void showPauseDialog() {
		MusicManager.playSound(this, R.raw.pop_up);
		prepareAd();
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}

		dialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the content view to our custom layout
		dialog.setContentView(R.layout.pause_game_dialog);

		// This makes the dialog take up the full screen
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout background = (LinearLayout) dialog
				.findViewById(R.id.blocNoirDialogGame);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);

		background.setAnimation(anim);

		String title;
		TextView scoreLigneTitre = (TextView) dialog
				.findViewById(R.id.textLigneTitre);
		if (lessonMode) {
			title = "   " + getString(R.string.lesson_paused) + "   ";
		} else {
			title = "   " + getString(R.string.game_paused) + "   ";
		}

		scoreLigneTitre.setText(title);
		scoreLigneTitre.setTypeface(AppFonts.sansSerif);

		ImageView buttonContinue = (ImageView) dialog
				.findViewById(R.id.imagePlay);
		buttonContinue.setOnClickListener(continueListener);

		ImageView buttonRestart = (ImageView) dialog
				.findViewById(R.id.imageRestart);

		// no restart for lessons and custom writing games
		if (lessonMode || customWriteListen || customWriteTap) {
			buttonRestart.setVisibility(View.GONE);
		} else {
			buttonRestart.setOnClickListener(restartListener);
		}

		ImageView buttonMenu = (ImageView) dialog
				.findViewById(R.id.imageGetOut);
		buttonMenu.setOnClickListener(quitListener);

		ImageView imageInfo = (ImageView) dialog
				.findViewById(R.id.imageInfo);
		imageInfo.setOnClickListener(infoListener);

		dialog.setOnCancelListener(pauseCancelListener);
		try {
			dialog.show();
		} catch (Exception exception) {

		}
	}

	/**
	 * Asks for confirmation before quitting, shown over the game, and returns the new dialog. The
	 * first line differs with isPracticeMode.
	 */
	public Dialog showQuitDialog() {

		MusicManager.playSound(this, R.raw.pop_up);
		// dialog can be null here, and the catch covers that as well as any dismiss failure.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}

		dialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the content view to our custom layout
		dialog.setContentView(R.layout.quit_app_dialog);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// This makes the dialog take up the full screen
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		window.setGravity(Gravity.CENTER);

		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView text = (TextView) dialog.findViewById(R.id.textLigne1);
		text.setTypeface(AppFonts.sansSerif);
		String msgDialog = "";

		if (!session.isPracticeMode()) {
			msgDialog = " " + getString(R.string.quit_current_game) + " ";
		} else {
			msgDialog = " " + getString(R.string.quit_game) + " ";
		}

		text.setText(msgDialog);
		text.setVisibility(View.VISIBLE);

		// The score-lost warning needs a pause with no end request, a non-random and non-custom
		// game, a session that has started or is timed, and no practice mode.
		if (pauseRequested && !(endGameRequested)) {
			String msgDialog2 = "";

			if (randomCustom || customWriteListen || customWriteTap) {
				msgDialog2 = "";

			} else if ((session.hasStarted() || session.isChrono())
					&& !(session.isPracticeMode())) {
				msgDialog2 = " " + getString(R.string.quit_current_game_score_lost) + " ";
			}

			if (msgDialog2.length() > 0) {

				LinearLayout ligneVerticale = (LinearLayout) dialog
						.findViewById(R.id.textDialog_barre_sous_textLigne1);
				ligneVerticale.setVisibility(View.VISIBLE);

				TextView text2 = (TextView) dialog.findViewById(R.id.textLigne2);
				text2.setTypeface(AppFonts.sansSerif);
				text2.setText(msgDialog2);
				text2.setVisibility(View.VISIBLE);

			}
		}

		Button stayButton = (Button) dialog
				.findViewById(R.id.dialogButtonStay);
		stayButton.setOnClickListener(new MainActivityDialogDismissClickListener(this));

		Button exitButton = (Button) dialog
				.findViewById(R.id.dialogButtonQuitApp);
		exitButton.setOnClickListener(new MainActivityDialogRetryClickListener(this));
		dialog.setOnDismissListener(new MainActivityDialogDismissListener(this));
		try {
			dialog.show();
		} catch (Exception exception) {

		}

		return dialog;
	}

	/**
	 * gameKind 3 leaves at once. Otherwise the timer is paused and playback stopped, then kind 4
	 * may show an ad and leaves, a completed or practice-mode session shows the end dialog with
	 * its average score, and any other session pauses.
	 */
	@Override
	public void onBackPressed() {
		if (gameKind == 3) {
			MusicManager.playSound(MainActivity.this,
					R.raw.click_button_back);
			if (session != null) {
				session.destroy();
			}
			overridePendingTransition(0, 0);
			finish();

		} else {
			if (session.isChrono()) {
				if (session.chronoTimer != null) {
					session.chronoTimer.pause();
				}
			}
			session.stopPlayback();
			if (gameKind == 4) {
				maybeShowAd(this, true);

				if (session != null) {
					session.destroy();
				}

				overridePendingTransition(0, 0);
				finish();
			} else if (session.isCompleted() || session.isPracticeMode()) {

				endGameRequested = true;
				showEndGameDialog((int) session.getAverageScore());

			} else {
				pauseRequested = true;
				showPauseDialog();
			}
		}
	}

	/**
	 * Applies the locale, inflates the layout, preloads an ad and loads the fonts. It then reads
	 * the mode from the extras, loads the exercise and course, and starts the game.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleHelper.applyLanguage(this);

		AppUtils.isNetworkAvailable(this);

		random = new Random();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_partition);

		prepareAd();

		titleTypeface = Typeface
				.createFromAsset(getAssets(), "SEGOEPR.TTF");
		scoreTypeface = Typeface
				.createFromAsset(getAssets(), "tinsnips.ttf");

		restoreState(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The extras must be non-null, because the game and level kinds are read without a guard.
		gameKind = extras.getInt("INTENT_EXTRA_KIND_OF_GAME");
		levelKind = extras.getInt("INTENT_EXTRA_KIND_OF_LEVEL");
		// Any failure while reading the custom flags leaves them false.
		try {

			boolean isCustomWriteGame = extras
					.getBoolean("INTENT_EXTRA_IS_CUSTOM_WRITE");
			if (isCustomWriteGame) {
				if (gameKind == 0) {
					customWriteListen = true;
				} else if (gameKind == 1 || gameKind == 21) {
					customWriteTap = true;
				}
			}

			boolean isCustomFullCustomGame = extras
					.getBoolean("INTENT_EXTRA_IS_CUSTOM_FULL_CUSTOM");
			if (isCustomFullCustomGame) {
				if (extras.getIntegerArrayList("INTENT_EXTRA_FULL_CUSTOM_LIST_POIDS_BOUTON_NOTES") != null) {
					noteWeights = extras
							.getIntegerArrayList("INTENT_EXTRA_FULL_CUSTOM_LIST_POIDS_BOUTON_NOTES");
				}

				if (gameKind == 0) {
					fullCustomListen = true;
				} else if (gameKind == 1 || gameKind == 21) {
					fullCustomTap = true;
				}
			}

		} catch (Exception e) {
		}

		// Full-custom games read no section, index or random flag, so those keep 0 and false.
		if (!fullCustomListen && !fullCustomTap) {

			sectionId = extras.getInt("INTENT_EXTRA_ID_OF_SECTION");
			exerciseIndex = extras.getInt("INTENT_EXTRA_INDEX_OF_EXERCICE");
			randomCustom = extras.getBoolean("INTENT_EXTRA_IS_CUSTOM_RANDOM");

		}

		if (gameKind != 3) {

			if (randomCustom) {
				rangeFromLevel = extras
						.getInt("INTENT_EXTRA_FROM_KIND_OF_LEVEL");
				rangeToLevel = extras
						.getInt("INTENT_EXTRA_TO_KIND_OF_LEVEL");
				rangeFromSection = extras
						.getInt("INTENT_EXTRA_FROM_ID_OF_SECTION");
				rangeToSection = extras
						.getInt("INTENT_EXTRA_TO_ID_OF_SECTION");
				rangeFromExercise = extras
						.getInt("INTENT_EXTRA_FROM_INDEX_OF_EXERCICE");
				rangeToExercise = extras
						.getInt("INTENT_EXTRA_TO_INDEX_OF_EXERCICE");

				// A missing count leaves 0, the getInt default, which loadRandomExercise treats as
				// enabled.
				try {
					randomQuestionCount = extras
							.getInt("INTENT_EXTRA_RANDOM_NOMBRE_QUESTIONS_SERIE");
				} catch (Exception e) {
				}
				try {
					randomSeconds = extras
							.getInt("INTENT_EXTRA_RANDOM_NOMBRE_SECONDES");
				} catch (Exception e) {
				}

				currentExercise = loadRandomExercise();

			} else if (!fullCustomListen && !fullCustomTap) {
				if (!customWriteListen && !customWriteTap) {

					// Kind 8 passes levelKind as the kind code and loads no course.
					if (gameKind == 8) {
						currentExercise = createExerciseForKind(levelKind, this);

					} else {
						currentExercise = loadExercise(gameKind, levelKind,
								sectionId, exerciseIndex, this);

						// Lessons (kind 4) use the whole lesson course, because loadExercise
						// indexes the full lesson list for that kind.
						if (gameKind != 4) {
							course = Exercise.findSection(gameKind, levelKind,
									sectionId, this);
						} else {
							course = Exercise.loadLessonCourse(this);
						}

					}
				}
			} else {
				fullCustomBars = extras
						.getInt("INTENT_EXTRA_FULL_CUSTOM_NUMBER_BARS");
				fullCustomChrono = extras
						.getBoolean("INTENT_EXTRA_FULL_CUSTOM_IS_CHRONO");
				chronoLength = extras
						.getInt("INTENT_EXTRA_FULL_CUSTOM_CHRONO_LENGTH");
				fullCustomSerie = extras
						.getBoolean("INTENT_EXTRA_FULL_CUSTOM_IS_SERIE");
				serieLength = extras
						.getInt("INTENT_EXTRA_FULL_CUSTOM_SERIE_LENGTH");
				signatureId = extras
						.getInt("INTENT_EXTRA_FULL_CUSTOM_ID_SIGNATURE");
				signatureSwing = extras
						.getBoolean("INTENT_EXTRA_FULL_CUSTOM_SIGNATURE_SWING");
			}
		} else {
			readKind = extras.getInt("INTENT_EXTRA_KIND_OF_READ");
		}

		// Custom write games start through restartGame, and every other mode through startGame.
		if (customWriteListen || customWriteTap) {
			restartGame();
		} else {

			startGame(false);
		}

		setMediaVolumeControl();
		checkHeadset();

		// Keeps the screen on while the game runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setRequestedClients(11);
	}

	/**
	 * Destroys the session and lowers scoreUpdating before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		if (session != null) {
			session.destroy();
		}
		scoreUpdating = false;
		super.onDestroy();
	}

	/**
	 * Untimed sessions only stop playback. A timed session cancels a running timer, calls onStop
	 * and finishes, and gameKind 3 also finishes on pause.
	 */
	@Override
	protected void onPause() {
		if (session != null) {
			session.stopPlayback();
			if (session.isChrono()) {
				try {
					if (session.chronoTimer != null && session.chronoTimer.isRunning()) {
						session.chronoTimer.cancel();
					}
				} catch (Exception e) {
				}

				onStop();
				finish();
			}
		}

		if (gameKind == 3) {
			overridePendingTransition(0, 0);
			finish();

		}

		super.onPause();

	}

	/**
	 * Refreshes the status and audio when the screen returns. A practice-mode session shows the
	 * end dialog again, and a timed session whose timer is paused goes back into the pause dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (session != null) {
			session.getStatusText();

			session.setupAudio();
		}
		if (session != null) {

			if (session.isPracticeMode()) {
				showEndGameDialog((int) session.getAverageScore());
			}
		}
		if (session != null && !session.isPracticeMode()) {
			if (session.isChrono() && session.chronoTimer != null && session.chronoTimer.isPaused()) {
				pauseRequested = true;
				showPauseDialog();
			}
		}
	}

	/**
	 * Saves the average count, score and practice flag under the keys restoreState reads. session
	 * must be non-null here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("COMPTEUR_QUESTIONS", session.getAverageCount());
		savedInstanceState.putInt("NOTE_MOYENNE_EXERCICE",
				(int) session.getAverageScore());
		savedInstanceState.putBoolean("EXERCICE_TERMINE",
				session.isPracticeMode());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// report the activity start to the analytics tracker
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Stops playback, destroys the session and lowers scoreUpdating before the base class stops,
	 * then stops analytics tracking.
	 */
	@Override
	protected void onStop() {
		if (session != null) {
			session.stopPlayback();
		}
		session.destroy();
		scoreUpdating = false;
		super.onStop();
		// stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}
}
