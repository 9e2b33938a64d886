/*
 * Drives MainActivity through the custom modes (random range, write, full custom) and the in-game
 * achievements, building each launch intent with the extras the menus send. Play goes through
 * GameDriver's helpers on its counting clock. The current question is read from the session's
 * calibrationPartition by reflection and answered by touching the answer button that holds each
 * heard cell; a series has ended when the score dialog shows. Unlocked achievements sit in a
 * static list on Games, so it is emptied around every test.
 */
package com.welritia.rythmmaster;

import static com.welritia.rythmmaster.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.welritia.rythmmaster.notes.OffsetNote;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.NoteDisplay;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** The custom games (random, write, full custom) and the in-game achievements, started as the menus start them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameDriver.CountingClock.class)
public class CustomGameTest {

	@Before
	public void pauseFrames() {
		// Frames are paused so view animations advance only when the test idles or steps the
		// clock.
		ShadowChoreographer.setPaused(true);
		Games.getUnlockedAchievements().clear(); // other classes may leave theirs
	}

	@After
	public void clearHooks() {
		// Emptied again so the next test class starts with no achievements unlocked.
		Games.getUnlockedAchievements().clear();
	}

	/**
	 * Base intent for every launch here. The tests answer kind 0 with the note buttons and kind 1
	 * by tapping.
	 */
	static Intent game(int kind) {
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", kind);
	}

	/**
	 * Always level 1, in the first beginner section.
	 */
	static Intent exercise(int kind, int index) {
		return game(kind).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 1)
				.putExtra("INTENT_EXTRA_ID_OF_SECTION", R.id.sectionIdBeginner1).putExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", index);
	}

	static MainActivity launch(Intent intent) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Lets the start-up work queued on the looper run before the test reads the session or its
		// views.
		idle(500);
		return a;
	}

	static Partition question(MainActivity a) {
		// Reads a private field by name through reflection, so renaming calibrationPartition
		// breaks every test in this class.
		return (Partition) field(a.session, "calibrationPartition");
	}

	/** Writes the heard rhythm with the answer buttons and validates it. */
	static void answerRight(MainActivity a) {
		List<NoteDisplay> answers = (List<NoteDisplay>) field(a.session, "answerList");
		for (Object cell : question(a).getMeasures()) {
			// indexOf relies on the heard cells being equal to the button cells. Button i is then
			// found as boutonReponse1 + i, which needs consecutive button ids.
			int i = answers.indexOf(cell);
			assertTrue("cell on a button", i >= 0);
			touch(a.findViewById(R.id.boutonReponse1 + i), MotionEvent.ACTION_UP);
		}
		a.findViewById(R.id.validateButton).performClick();
	}

	/** Plays the question and taps each sounding note on time (the default -110 ms latency included). */
	static void tapPerfectly(MainActivity a) {
		play(a);
		// beatStartTime reads 0 until playback has begun, so the clock is stepped 5 ms at a time
		// until it is set.
		while (longField(a, "beatStartTime") == 0L)
			step(5);
		long start = longField(a, "beatStartTime");
		for (Object o : question(a).getPlacedNotes()) {
			OffsetNote note = (OffsetNote) o;
			// Silences and tie ends start no new sound, so they get no tap.
			if (!note.getNote().isSilence() && !note.getNote().isTieEnd()) {
				// Adding 110 ms cancels the default -110 ms latency, so each tap is graded as
				// landing on its note.
				stepTo(start + note.getOffset() + 110);
				tap(a);
			}
		}
		// Ending playback is what makes the game grade the taps.
		finishPlayback(a);
	}

	/** The extras SetRandomStartListener sends: beginner sections 1 to 3, exercises 1 to 2. */
	static Intent random(int questions, int seconds) {
		// The tests use -1 for the limit they do not want: random(3, -1) gives a three-question
		// series and random(-1, 30) a 30-second chrono.
		return game(0).putExtra("INTENT_EXTRA_IS_CUSTOM_RANDOM", true)
				.putExtra("INTENT_EXTRA_FROM_KIND_OF_LEVEL", 1).putExtra("INTENT_EXTRA_TO_KIND_OF_LEVEL", 1)
				.putExtra("INTENT_EXTRA_FROM_ID_OF_SECTION", R.id.sectionIdBeginner1)
				.putExtra("INTENT_EXTRA_TO_ID_OF_SECTION", R.id.sectionIdBeginner3)
				.putExtra("INTENT_EXTRA_FROM_INDEX_OF_EXERCICE", 1).putExtra("INTENT_EXTRA_TO_INDEX_OF_EXERCICE", 2)
				.putExtra("INTENT_EXTRA_RANDOM_NOMBRE_QUESTIONS_SERIE", questions).putExtra("INTENT_EXTRA_RANDOM_NOMBRE_SECONDES", seconds);
	}

	@Test
	public void customRandomPlaysAnExerciseOfTheRangeAndEndsAfterTheQuestionCountOrTheCountdown() {
		MainActivity a = launch(random(3, -1));
		Exercise e = a.currentExercise;
		// The picked exercise must lie inside the beginner range the extras name.
		assertEquals(1, e.rangeKind);
		assertTrue(e.rangeIndex >= R.id.sectionIdBeginner1 && e.rangeIndex <= R.id.sectionIdBeginner3);
		assertTrue(e.getIndex() >= 1 && e.getIndex() <= 2);
		assertEquals(3, a.session.getQuestionCount());

		// Three right answers use up the three-question series, so the score dialog follows the
		// last one.
		for (int q = 0; q < 3; q++) {
			answerRight(a);
			a.findViewById(R.id.nextQuestion).performClick();
			idle(200);
		}
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end.isShowing());
		assertNotNull(end.findViewById(R.id.textLigneScore));
		// The end dialog of a custom random series hides the next image and averages 100 after
		// three perfect answers.
		assertEquals(View.GONE, end.findViewById(R.id.imageNext).getVisibility());
		assertEquals(100, (int) a.session.getAverageScore());

		// with a countdown instead, the chrono starts when its explanation closes and its end ends the game
		a = launch(random(-1, 30));
		assertTrue(a.currentExercise.isChrono());
		ShadowDialog.getLatestDialog().dismiss();
		idle(100); // the dismissal is handled on the next turn of the looper
		// Twenty seconds into the 30-second chrono the game is still running, so no dialog is
		// showing yet.
		idle(20000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Eleven more seconds pass the end of the chrono, so the end dialog with its score line
		// must now be up.
		idle(11000);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textLigneScore));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void customWriteFollowsTheWrittenRhythmAndSpendsTheDailyQuota() {
		// MenuChooseSectionActivity, custom section action 51
		Intent intent = game(0).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 4).putExtra("INTENT_EXTRA_IS_CUSTOM_WRITE", true);
		MainActivity a = launch(intent);
		// The free cells that the write mode offers on the answer buttons.
		List<NoteDisplay> answers = (List<NoteDisplay>) field(a.session, "answerList");
		// without the custom-mode purchase the free cells start at the second button
		touch(a.findViewById(R.id.boutonReponse1 + 1), MotionEvent.ACTION_UP);
		touch(a.findViewById(R.id.boutonReponse1 + 2), MotionEvent.ACTION_UP);
		play(a);
		finishPlayback(a);
		// The rhythm played is exactly buttons 1 and 2, in the order they were touched.
		assertEquals(answers.subList(1, 3), field(a.session, "noteList"));
		ShadowSoundPool notes = shadowOf((SoundPool) field(a.session, "effectSounds"));
		// The written rhythm sounds with one of the three piano note samples.
		assertTrue(notes.wasResourcePlayed(R.raw.note_1_piano) || notes.wasResourcePlayed(R.raw.note_2_piano)
				|| notes.wasResourcePlayed(R.raw.note_3_piano));
		// After this one play the daily counter reads 4.
		assertEquals(4, prefs().getInt("KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", -1));

		// the quota spent, playing is refused with the blocked dialog
		prefs().edit().putInt("KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", 0).commit();
		a.findViewById(R.id.boutonPlay).performClick();
		Dialog blocked = ShadowDialog.getLatestDialog();
		assertTrue(blocked.isShowing());
		String name = a.getString(R.string.kind_of_level_custom) + " " + a.getString(R.string.kind_of_game_write_and_listen);
		assertEquals(a.getString(R.string.custom_write_blocked_after_5, name),
				((TextView) blocked.findViewById(R.id.choose_extra_title)).getText().toString());
		// The refused play leaves the counter at 0 instead of lowering it further.
		assertEquals(0, prefs().getInt("KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", -1));
	}

	@Test
	public void fullCustomAsksOnlyTheWeightedNotesInTheChosenSignatureAndBars() {
		// FullCustomActivity.startGame: 3/4, 2 bars, a series of 3; the weights of its note grid (index 0 = ties)
		List cells = Exercise.createFullCustom(R.drawable.signature_34, false, true,
				Robolectric.buildActivity(android.app.Activity.class).get()).getNotes();
		ArrayList<Integer> weights = new ArrayList<Integer>();
		// Slot 0 of the weights is the ties entry, so cell i's weight goes at i + 1. Cells 0 and 2
		// get weight 2, and every other cell gets 0.
		weights.add(0);
		for (int i = 0; i < cells.size(); i++)
			weights.add(i == 0 || i == 2 ? 2 : 0);
		Intent intent = game(0).putExtra("INTENT_EXTRA_IS_CUSTOM_FULL_CUSTOM", true)
				.putExtra("INTENT_EXTRA_FULL_CUSTOM_NUMBER_BARS", 2)
				.putExtra("INTENT_EXTRA_FULL_CUSTOM_IS_CHRONO", false).putExtra("INTENT_EXTRA_FULL_CUSTOM_CHRONO_LENGTH", 60)
				.putExtra("INTENT_EXTRA_FULL_CUSTOM_IS_SERIE", true).putExtra("INTENT_EXTRA_FULL_CUSTOM_SERIE_LENGTH", 3)
				.putExtra("INTENT_EXTRA_FULL_CUSTOM_ID_SIGNATURE", R.drawable.signature_34)
				.putExtra("INTENT_EXTRA_FULL_CUSTOM_SIGNATURE_SWING", false)
				.putIntegerArrayListExtra("INTENT_EXTRA_FULL_CUSTOM_LIST_POIDS_BOUTON_NOTES", weights);
		MainActivity a = launch(intent);
		assertEquals(3, a.session.getQuestionCount());
		for (int q = 0; q < 3; q++) {
			Partition p = question(a);
			assertEquals(R.drawable.signature_34, p.getTimeSignature().getImageId());
			// Each question has the 2 bars asked for through NUMBER_BARS.
			assertEquals(2, p.getMeasureCount());
			for (Object cell : p.getMeasures())
				assertTrue(cell.toString(), cell.toString().equals(cells.get(0).toString()) || cell.toString().equals(cells.get(2).toString()));
			answerRight(a);
			a.findViewById(R.id.nextQuestion).performClick();
			idle(200);
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textLigneScore));
	}

	@Test
	public void perfectRoundsWithoutRepeatUnlockTheAchievementsWhenSignedIn() {
		MainActivity a = launch(exercise(0, 1));
		// The achievements tested below are unlocked only while the API client is connected.
		assertTrue(a.getApiClient().isConnected());
		// a perfect round whose question was heard again counts for nothing
		for (int play = 0; play < 2; play++) {
			play(a);
			finishPlayback(a);
		}
		answerRight(a);
		assertTrue(label(a), label(a).contains(" 100%"));
		// After the replayed question, even a 100% answer has unlocked nothing.
		assertTrue(Games.getUnlockedAchievements().isEmpty());

		a.findViewById(R.id.nextQuestion).performClick();
		idle(200);
		answerRight(a);
		// A perfect answer heard only once unlocks exactly the write achievement.
		assertEquals(1, Games.getUnlockedAchievements().size());
		assertTrue(Games.getUnlockedAchievements().contains(a.getString(R.string.achievement_1no_repeat_listen_write)));

		// A separate tap game shows that perfect taps unlock the perfect-tap achievement in the
		// same list.
		MainActivity tap = launch(exercise(1, 1));
		tapPerfectly(tap);
		assertTrue(Games.getUnlockedAchievements().contains(tap.getString(R.string.achievement_1perfect_tap)));
	}
}
