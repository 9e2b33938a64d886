/*
 * Robolectric tests of MainActivity's game modes, each launched with the same four extras the
 * menus pass. They cover dictation, read-and-tap, time-signature recognition, lessons,
 * calibration, and the pause and quit dialogs. Answers are written by touching the buttons found
 * from the session's private answer list and calibration partition. Results are read from the
 * correct-answer label, the session's averages, the saved score preferences and the dialogs shown.
 * Tests that play sound use GameDriver's counting clock, so the playback thread is moved step by
 * step.
 */
package com.welritia.rythmmaster;

import static com.welritia.rythmmaster.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.welritia.rythmmaster.notes.OffsetNote;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.notes.TimeSignature;
import com.welritia.rythmmaster.playback.ExercisePage;
import com.welritia.rythmmaster.playback.NoteDisplay;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** The game screen (MainActivity with its ExercisePage), started the way the menus start it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameDriver.CountingClock.class)
public class GameScreenTest {

	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		Games.getUnlockedAchievements().clear();
	}

	/**
	 * Kind, level, section id and exercise index, in that order.
	 */
	static Intent intent(int kind, int level, int section, int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kind);
		intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", level);
		intent.putExtra("INTENT_EXTRA_ID_OF_SECTION", section);
		intent.putExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", index);
		return intent;
	}

	static MainActivity launch(Intent intent) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Half a second of looper time lets the screen run the start-up work it posts before the
		// test acts.
		idle(500);
		return a;
	}

	/** Writes the heard rhythm (or, when wrong, its first cell changed) with the answer buttons. */
	static void writeAnswer(MainActivity a, boolean right) {
		List<NoteDisplay> answers = (List<NoteDisplay>) field(a.session, "answerList");
		List measures = ((Partition) field(a.session, "calibrationPartition")).getMeasures();
		for (int m = 0; m < measures.size(); m++) {
			// Each measure is looked up among the answer buttons by equality. A wrong answer moves
			// the first measure to the next button and wraps, so with 4 buttons index 3 becomes 0.
			int i = answers.indexOf(measures.get(m));
			assertTrue("cell on a button", i >= 0);
			if (!right && m == 0)
				i = (i + 1) % answers.size();
			// The button for index i is found as boutonReponse1 plus i, and it answers on
			// ACTION_UP.
			touch(a.findViewById(R.id.boutonReponse1 + i), MotionEvent.ACTION_UP);
		}
	}

	/** Answers every question of a dictation series (the first one wrong when asked), then Next. */
	static void playDictationSeries(MainActivity a, boolean firstWrong) {
		int questions = a.session.getQuestionCount();
		for (int q = 0; q < questions; q++) {
			writeAnswer(a, !(firstWrong && q == 0));
			a.findViewById(R.id.validateButton).performClick();
			// The label holds " 100%" only for a right answer, so only a wrong first question
			// lacks it.
			assertEquals("question " + q, firstWrong && q == 0, !label(a).contains(" 100%"));
			a.findViewById(R.id.nextQuestion).performClick();
			idle(200);
		}
	}

	static Dialog endDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Only the end dialog holds the score line, which tells it apart from the pause and quit
		// dialogs.
		assertNotNull("end dialog", d.findViewById(R.id.textLigneScore));
		return d;
	}

	@Test
	public void dictationIsWrittenValidatedScoredAndSavedThenNextOpensTheNextExercise() {
		int section = R.id.sectionIdBeginner1;
		MainActivity a = launch(intent(0, 1, section, 1));
		playDictationSeries(a, true);

		Dialog d = endDialog();
		int average = (int) a.session.getAverageScore();
		// One wrong question in the series keeps the average strictly between 40 and 100.
		assertTrue(average > 40 && average < 100);
		// The key for exercise 1 is built from kind 0, level 1 and the section id, and ends in 2.
		assertEquals(average, prefs().getInt("KEY_PREF_SCORE_EXERCICE_EXAM_0_1_" + section + "_2", -1));
		View next = d.findViewById(R.id.imageNext);
		assertEquals(View.VISIBLE, next.getVisibility());

		ExercisePage finished = a.session;
		// Next replaces the session, moves the current exercise to index 2 and closes the dialog.
		next.performClick();
		assertNotSame(finished, a.session);
		assertEquals(2, a.currentExercise.getIndex());
		assertFalse(d.isShowing());
	}

	@Test
	public void examEndSavesTheSectionScoreAndMenuOpensTheSectionMenu() {
		int section = R.id.sectionIdBeginner1;
		MainActivity a = launch(intent(0, 1, section, 4));
		// Exercise 4 is of type 3, and answering all of it right saves 100 as the section score.
		assertEquals(3, a.currentExercise.getType());
		playDictationSeries(a, false);

		Dialog d = endDialog();
		assertEquals(100, prefs().getInt("KEY_PREF_SCORE_SECTION0_1_" + section, -1));
		d.findViewById(R.id.imageGetOut).performClick();
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuChooseSectionActivity.class.getName(), menu.getComponent().getClassName());
		// The section menu learns which section was just played through
		// INTENT_EXTRA_ID_OF_SECTION_JUSTE_VALIDEE.
		assertEquals(section, menu.getIntExtra("INTENT_EXTRA_ID_OF_SECTION_JUSTE_VALIDEE", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void endDialogRestartStartsTheExerciseAgain() {
		MainActivity a = launch(intent(0, 1, R.id.sectionIdBeginner1, 1));
		playDictationSeries(a, false);
		ExercisePage finished = a.session;
		// Restart gives a fresh session on the same exercise, with one average entry and outside
		// practice mode.
		endDialog().findViewById(R.id.imageRestart).performClick();
		assertNotSame(finished, a.session);
		assertEquals(1, a.session.getAverageCount());
		assertFalse(a.session.isPracticeMode());
		assertEquals(1, a.currentExercise.getIndex());
	}

	@Test
	public void aRecreatedScreenKeepsTheQuestionCounterAndAverage() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				intent(0, 1, R.id.sectionIdBeginner1, 1)).setup();
		idle(500);
		// One wrong answer is validated, then the next question opened, to build the state that
		// must carry over.
		writeAnswer(screen.get(), false);
		screen.get().findViewById(R.id.validateButton).performClick();
		screen.get().findViewById(R.id.nextQuestion).performClick();
		idle(200);

		Bundle state = new Bundle();
		// The old screen is saved and destroyed, and the new one is built from the same intent and
		// that bundle.
		screen.saveInstanceState(state).pause().stop().destroy();
		MainActivity again = Robolectric.buildActivity(MainActivity.class, screen.getIntent()).setup(state).get();
		idle(500);
		// An answer count of 2 and an average of 75 show that both survived the bundle.
		assertEquals(2, again.session.getAverageCount());
		assertEquals(75, (int) again.session.getAverageScore());
	}

	@Test
	public void dictationQuestionIsPlayedWithCountInAndItsReplaysCounted() {
		MainActivity a = launch(intent(0, 1, R.id.sectionIdBeginner1, 1));
		TextView replays = a.findViewById(R.id.texteReecoutesRestantes);
		play(a);
		finishPlayback(a);
		ShadowSoundPool notes = shadowOf((SoundPool) field(a.session, "effectSounds"));
		// Any of the three piano note sounds counts as notes played; the high metronome click is
		// the count-in.
		assertTrue(notes.wasResourcePlayed(R.raw.note_1_piano) || notes.wasResourcePlayed(R.raw.note_2_piano)
				|| notes.wasResourcePlayed(R.raw.note_3_piano));
		assertTrue(shadowOf((SoundPool) field(a.session, "clickSoundPool")).wasResourcePlayed(R.raw.metronome_high));
		// The replays left fall by one per play: 3 after the first play, 2 after the second.
		assertEquals("3", replays.getText().toString());

		play(a);
		finishPlayback(a);
		assertEquals("2", replays.getText().toString());
	}

	@Test
	public void readAndTapGradesTapsOnTheNotes() {
		MainActivity a = launch(intent(1, 1, R.id.sectionIdBeginner1, 1));
		play(a);
		// beatStartTime stays 0 until the thread has started its beats, so the clock is stepped
		// until it is set; tap times are measured from it.
		while (longField(a, "beatStartTime") == 0L)
			step(5);
		long start = longField(a, "beatStartTime");
		// each sounding note tapped on time, the default tap latency (-110 ms) included
		for (Object o : ((Partition) field(a.session, "calibrationPartition")).getPlacedNotes()) {
			OffsetNote note = (OffsetNote) o;
			if (!note.getNote().isSilence() && !note.getNote().isTieEnd()) {
				// For a note at offset 500, the tap goes when the clock reads start plus 610.
				stepTo(start + note.getOffset() + 110);
				tap(a);
			}
		}
		finishPlayback(a);
		assertTrue(label(a), label(a).contains(" 100%"));
		assertEquals(100, (int) a.session.getAverageScore());
	}

	@Test
	public void lessonsAdvanceToTheNextLesson() {
		MainActivity a = launch(intent(4, 0, 0, 0));
		assertEquals(2, a.currentExercise.getType());
		// The second course item's name is read before moving on, to find it later in the title.
		String second = ((com.welritia.rythmmaster.playback.Exercise) a.course.getItems().get(1)).getName(a);
		a.findViewById(R.id.nextQuestion).performClick();
		idle(200);
		assertEquals(1, a.currentExercise.getIndex());
		assertTrue(((TextView) a.findViewById(R.id.titre_menu_niveau)).getText().toString().contains(second));
	}

	@Test
	public void aSectionsLessonLeadsIntoItsFirstExerciseWhoseAnswerIsScored() {
		MainActivity a = launch(intent(0, 2, R.id.sectionIdAdvanced1, 0));
		assertEquals(2, a.currentExercise.getType());
		// A section's lesson is left through its own next button, nextQuestionLeconTexteImage.
		a.findViewById(R.id.nextQuestionLeconTexteImage).performClick();
		idle(200);
		assertEquals(1, a.currentExercise.getIndex());
		writeAnswer(a, true);
		a.findViewById(R.id.validateButton).performClick();
		assertTrue(label(a), label(a).contains(" 100%"));
	}

	/**
	 * Robolectric's Toast.makeText builds no view, while the device (target SDK 22) gives the
	 * text toast its view, which AppUtils.showToastWithAnimation restyles.
	 */
	@Implements(Toast.class)
	public static class ShadowDeviceToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			// Each text toast gets a plain TextView as its view, as it has on the device, before
			// it is returned.
			toast.setView(new TextView(context));
			return toast;
		}
	}

	@Test
	@Config(shadows = ShadowDeviceToast.class)
	public void timeSignatureRecognitionScoresRightAnswersAndSavesAtTheEndOfTheChrono() {
		Intent intent = intent(8, 1, R.id.sectionIdRecoSignature, 0);
		MainActivity a = launch(intent);
		// the chrono starts when its explanation dialog closes
		ShadowDialog.getLatestDialog().dismiss();
		idle(100);
		// The right button is the visible one whose tag equals the image id of the lesson's
		// current signature; only the first ten buttons are searched.
		int expected = a.session.lesson.getTimeSignature().getImageId();
		View right = null;
		for (int i = 0; i < 10; i++) {
			View b = a.findViewById(R.id.boutonReponse1 + i);
			if (b.getVisibility() == View.VISIBLE && Integer.valueOf(expected).equals(b.getTag()))
				right = b;
		}
		touch(right, MotionEvent.ACTION_UP);
		// One right answer brings the average to 10.
		assertEquals(10, (int) a.session.getAverageScore());

		// 61 s of looper time runs the chrono out, which ends the game and shows the end dialog.
		idle(61000);
		endDialog();
		// The score is saved with -1 for the section and 1 for the exercise, not with the section
		// id and index 0 passed in.
		assertEquals(10, prefs().getInt("KEY_PREF_SCORE_EXERCICE_EXAM_8_1_-1_1", -1));
	}

	@Test
	public void timeSignatureQuestionIsPlayedBeforeThePickAmongTheLevelsSignaturesOnly() {
		MainActivity a = launch(intent(8, 1, R.id.sectionIdRecoSignature, 0));
		ShadowDialog.getLatestDialog().dismiss();
		idle(100);
		Set<Object> shown = new HashSet<>();
		// All 39 answer buttons are scanned, and the tags of the visible ones must be exactly the
		// image ids of the level's signatures.
		for (int i = 0; i < 39; i++) {
			View b = a.findViewById(R.id.boutonReponse1 + i);
			if (b.getVisibility() == View.VISIBLE)
				shown.add(b.getTag());
		}
		Set<Object> level = new HashSet<>();
		for (Object s : a.session.lesson.getTimeSignatures())
			level.add(((TimeSignature) s).getImageId());
		assertEquals(level, shown);

		// The question has a play button, and playing it sounds notes and the count-in click.
		assertEquals(View.VISIBLE, a.findViewById(R.id.boutonPlay).getVisibility());
		play(a);
		finishPlayback(a);
		ShadowSoundPool notes = shadowOf((SoundPool) field(a.session, "effectSounds"));
		assertTrue(notes.wasResourcePlayed(R.raw.note_1_piano) || notes.wasResourcePlayed(R.raw.note_2_piano)
				|| notes.wasResourcePlayed(R.raw.note_3_piano));
		assertTrue(shadowOf((SoundPool) field(a.session, "clickSoundPool")).wasResourcePlayed(R.raw.metronome_high));
	}

	@Test
	public void calibrationSavesTheTapLatencyAndBackLeaves() {
		Intent intent = intent(3, 0, 0, 0);
		// Kind 3 with INTENT_EXTRA_KIND_OF_READ set to 1 opens the calibration.
		intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 1);
		MainActivity a = launch(intent);
		calibrate(a, 60, 60, 60, 60, 60);
		// Five taps, each 60 ms late, save -60 as the tap latency.
		assertEquals(-60, prefs().getInt("CALIBRATING_TIME", 0));
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** Taps each calibration beep (every 4th click) late by the given ms, until the thread ends. */
	static void calibrate(MainActivity a, long... lateness) {
		play(a);
		long last = 0;
		for (long late : lateness) {
			// A new startTime marks the next beep, and the tap comes the given number of ms after
			// it.
			while (longField(a, "startTime") == last)
				step(5);
			last = longField(a, "startTime");
			stepTo(last + late);
			tap(a);
		}
		finishPlayback(a);
	}

	@Test
	public void backOpensThePauseDialogWhoseButtonsContinueRestartOrAskToQuit() {
		MainActivity a = launch(intent(0, 1, R.id.sectionIdBeginner1, 1));
		ExercisePage page = a.session;

		a.onBackPressed();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		// The pause dialog's play button closes it and keeps the same session.
		pause.findViewById(R.id.imagePlay).performClick();
		assertFalse(pause.isShowing());
		assertSame(page, a.session);

		a.onBackPressed();
		pause = ShadowDialog.getLatestDialog();
		// Restart closes the dialog and puts in a new session.
		pause.findViewById(R.id.imageRestart).performClick();
		assertFalse(pause.isShowing());
		assertNotSame(page, a.session);

		a.onBackPressed();
		// Get out opens a second dialog asking whether to stay or quit, and the screen keeps
		// running meanwhile.
		ShadowDialog.getLatestDialog().findViewById(R.id.imageGetOut).performClick();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertNotNull(quit.findViewById(R.id.dialogButtonStay));
		assertFalse(a.isFinishing());
	}

	@Test
	public void afterRestartFromThePauseDialogValidateScoresTheAnswer() {
		MainActivity a = launch(intent(0, 2, R.id.sectionIdAdvanced1, 1));
		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageRestart).performClick();
		// After the restart, a right answer to the new session still scores 100%.
		writeAnswer(a, true);
		a.findViewById(R.id.validateButton).performClick();
		assertTrue(label(a), label(a).contains(" 100%"));
	}

	@Test
	public void quitDialogStaysOrQuits() {
		MainActivity a = launch(intent(0, 1, R.id.sectionIdBeginner1, 1));
		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageGetOut).performClick();
		Dialog quit = ShadowDialog.getLatestDialog();
		// Stay closes the quit dialog and clears the pause request, while quit finishes the
		// screen.
		quit.findViewById(R.id.dialogButtonStay).performClick();
		assertFalse(quit.isShowing());
		assertFalse(a.isFinishing());
		assertFalse(a.pauseRequested);

		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageGetOut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonQuitApp).performClick();
		assertTrue(a.isFinishing());
	}
}
