/*
 * Plays MainActivity's game screen to test the rules of ExercisePage: grading of taps in
 * read-and-tap, per-cell scoring of a written dictation, and tap-latency calibration. Helpers
 * start a game from intent extras, drive the counting clock through GameDriver until playback has
 * set its start times, and then read the outcome. They take the score from the label's percentage,
 * the tap marks from the session's tapViews drawables, and the saved latency from the shared
 * prefs.
 */
package com.welritia.rythmmaster;

import static com.welritia.rythmmaster.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.welritia.rythmmaster.notes.OffsetNote;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.playback.NoteDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Game rules of playback/ExercisePage, played through the game screen as MainActivity builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameDriver.CountingClock.class)
public class ExercisePageRulesTest {

	@Before
	public void pauseFrames() {
		// Frames stay paused so only the test's idle and step calls move time.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		// Achievements may be unlocked during play; clearing the static list keeps them out of
		// other tests.
		Games.getUnlockedAchievements().clear();
	}

	/**
	 * Does not idle after setup; callers run idle(500) themselves before reading the session.
	 */
	static MainActivity launch(int kind, int level, int section, int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kind);
		intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", level);
		intent.putExtra("INTENT_EXTRA_ID_OF_SECTION", section);
		intent.putExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", index);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Plays a read-and-tap question: each sounding note is tapped shifted by the given ms (none for
	 * a note without a shift), the default tap latency (-110 ms) included; extra shifts are taps
	 * after the last note. Returns the score shown.
	 */
	static int playAndTap(MainActivity a, Long... shifts) {
		play(a);
		// beatStartTime stays 0 until playback starts, so the clock is stepped in 5 ms increments
		// until it is set.
		while (longField(a, "beatStartTime") == 0L)
			step(5);
		long start = longField(a, "beatStartTime");
		int n = 0;
		long last = 0;
		for (OffsetNote note : soundingNotes(a)) {
			// last is tracked even for untapped notes, so extra taps are timed from the last
			// sounding note.
			last = start + note.getOffset() + 110;
			// shifts needs at least one entry per sounding note; a shorter array throws
			// ArrayIndexOutOfBoundsException.
			if (shifts[n] != null) {
				stepTo(last + shifts[n]);
				tap(a);
			}
			n++;
		}
		// Entries beyond the sounding notes become extra taps, each timed from the last note.
		for (; n < shifts.length; n++) {
			stepTo(last + shifts[n]);
			tap(a);
		}
		finishPlayback(a);
		return shownScore(a);
	}

	static List<OffsetNote> soundingNotes(MainActivity a) {
		List<OffsetNote> notes = new ArrayList<OffsetNote>();
		for (Object o : ((Partition) field(a.session, "calibrationPartition")).getPlacedNotes())
			if (!((OffsetNote) o).getNote().isSilence() && !((OffsetNote) o).getNote().isTieEnd())
				notes.add((OffsetNote) o);
		return notes;
	}

	static int shownScore(MainActivity a) {
		String label = ((TextView) a.findViewById(R.id.textThisIsTheCorrectAnswer)).getText().toString();
		// Takes the first run of digits directly before a percent sign in the answer label.
		Matcher m = Pattern.compile("(\\d+)%").matcher(label);
		assertTrue(label, m.find());
		return Integer.parseInt(m.group(1));
	}

	static int mark(MainActivity a, int i) {
		// Tap marks are compared by the resource id their drawable was created from, in tapViews
		// order.
		ImageView v = ((List<ImageView>) field(a.session, "tapViews")).get(i);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tapsAreGradedAgainstTheScore() {
		MainActivity a = launch(1, 1, R.id.sectionIdBeginner1, 2);
		idle(500);

		// as many taps as notes: on time 1 point, late or early 0.5, 150 ms off or more 0
		int notes = soundingNotes(a).size();
		// The first note is on time, the second 115 ms late, the third 115 ms early, and every
		// later note 250 ms early.
		Long[] shifts = new Long[notes];
		long[] pattern = { 0, 115, -115, -250 };
		float[] points = { 1, 0.5f, 0.5f, 0 };
		int[] marks = { R.drawable.good_tap, R.drawable.tap_too_late, R.drawable.tap_too_early, R.drawable.tap_much_too_early };
		float total = 0;
		for (int i = 0; i < notes; i++) {
			shifts[i] = pattern[Math.min(i, 3)];
			// Worked example: with 6 notes, total = 1 + 0.5 + 0.5 + 0 + 0 + 0 = 2, so the expected
			// score is (int) (2 / 6 * 100) = 33.
			total += points[Math.min(i, 3)];
		}
		assertEquals((int) (total / notes * 100), playAndTap(a, shifts));
		for (int i = 0; i < Math.min(notes, 4); i++)
			assertEquals("mark " + i, marks[i], mark(a, i));

		// first note not tapped (no point), the others on time, two taps after the last: the tap
		// beyond one per note costs 5 points
		a.findViewById(R.id.nextQuestion).performClick();
		idle(500);
		notes = soundingNotes(a).size();
		// shifts[0] stays null, so the first note gets no tap; the two extra entries are taps 300
		// and 500 ms after the last note.
		shifts = new Long[notes + 2];
		for (int i = 1; i < notes; i++)
			shifts[i] = 0L;
		shifts[notes] = 300L;
		shifts[notes + 1] = 500L;
		// Worked example: with 4 notes, (int) (3 * 100f / 4) = 75, minus 5 for the surplus tap,
		// gives 70.
		assertEquals((int) ((notes - 1) * 100f / notes) - 5, playAndTap(a, shifts));
		assertEquals(R.drawable.no_tap, mark(a, 0));
	}

	@Test
	public void dictationIsScoredPerCellAgainstTheHeardRhythm() {
		MainActivity a = launch(0, 1, R.id.sectionIdBeginner1, 1);
		idle(500);
		View validate = a.findViewById(R.id.validateButton);
		List<NoteDisplay> answers = (List<NoteDisplay>) field(a.session, "answerList");
		List heard = ((Partition) field(a.session, "calibrationPartition")).getMeasures();
		// The first beginner exercise asks four cells per question.
		assertEquals(4, heard.size());

		// nothing written: no score, the question stays open
		validate.performClick();
		// An empty answer is not scored: the count stays 1, and a toast asks for notes first.
		assertEquals(1, a.session.getAverageCount());
		assertEquals(ShadowToast.getTextOfLatestToast(), a.getString(R.string.first_input_notes));

		// the second of four cells wrong: 75, with a cross on it
		for (int m = 0; m < 4; m++) {
			int i = answers.indexOf(heard.get(m));
			// For the second cell the next button over is written, wrapping with the modulo, so
			// exactly one cell is wrong.
			write(a, m == 1 ? (i + 1) % answers.size() : i);
		}
		validate.performClick();
		// Three of four cells right gives 75, with one cross image on the staff.
		assertEquals(75, shownScore(a));
		assertEquals(1, countImages(a, R.drawable.cross));

		// next question, its last cell not written: the answer is marked unfinished
		a.findViewById(R.id.nextQuestion).performClick();
		idle(500);
		// The question changed, so the heard cells are read again.
		heard = ((Partition) field(a.session, "calibrationPartition")).getMeasures();
		for (int m = 0; m < 3; m++)
			write(a, answers.indexOf(heard.get(m)));
		validate.performClick();
		// A missing last cell still scores 3 of 4, but it is marked not_finished and no cross is
		// drawn.
		assertEquals(75, shownScore(a));
		assertEquals(1, countImages(a, R.drawable.not_finished));
		assertEquals(0, countImages(a, R.drawable.cross));
		// Both answers scored 75, so the average stays 75.
		assertEquals(75, (int) a.session.getAverageScore());
	}

	static int countImages(MainActivity a, int drawable) {
		// Only direct ImageView children of the content layout are counted.
		RelativeLayout staff = a.findViewById(R.id.content);
		int count = 0;
		for (int i = 0; i < staff.getChildCount(); i++) {
			View v = staff.getChildAt(i);
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable)
				count++;
		}
		return count;
	}

	static void write(MainActivity a, int button) {
		// Writes a cell by sending a raw ACTION_UP at (0, 0) to answer button number button.
		a.findViewById(R.id.boutonReponse1 + button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void calibrationKeepsTapsNearTheirMeanAndAtLeast30Ms() {
		// 300 ms is far from the others and is dropped: the saved latency is the mean of the rest
		assertEquals(-100, calibrate(100, 100, 100, 300, 100, 100));
		// a latency under 30 ms is saved as 30 ms
		assertEquals(-30, calibrate(10, 10, 10, 10, 10));
	}

	@Test
	public void fifthFailedClapCalibrationIsAcceptedForClapMode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 3);
		intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 2);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(500);
		// Five playbacks with no tap at all, each ending as a failed calibration.
		for (int run = 0; run < 5; run++) {
			play(a);
			finishPlayback(a);
		}
		assertEquals(1233, prefs().getInt("KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP", -1));
	}

	/** Taps each calibration beep (every 4th click) late by the given ms; returns the saved latency. */
	static int calibrate(long... lateness) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 3);
		// Read kind 1 is the tap calibration; the clap test above uses read kind 2.
		intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(500);
		play(a);
		long last = 0;
		for (long late : lateness) {
			// startTime changes at each calibration beep, so the clock steps until it moves past
			// the last beep seen.
			while (longField(a, "startTime") == last)
				step(5);
			last = longField(a, "startTime");
			stepTo(last + late);
			tap(a);
		}
		finishPlayback(a);
		// CALIBRATING_TIME holds the saved latency, stored negative as the assertions above show.
		return prefs().getInt("CALIBRATING_TIME", 0);
	}
}
