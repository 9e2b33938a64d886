/*
 * Robolectric tests of the rules kept in AppUtils, run against a bare activity used as the
 * context. Scores saved per game kind, level, section and exercise decide which exercises and
 * sections are locked; the section screen tests check this through real clicks. Other tests cover
 * how saved rhythm names and written rhythms round-trip through storage, and how each new game
 * updates the total, daily and played-day counters that drive the prompts. They also check how the
 * accuracy and stereo settings turn into numbers, and that legacy scores are copied to current
 * ids. Each test gets a fresh activity and preference state from the runner.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.NoteDisplay;
import com.welritia.rythmmaster.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** AppUtils' rules: scores and locks, saved rhythms, play counters, settings, legacy migration. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {

	/**
	 * A plain activity serving as the context for AppUtils calls; it is recreated before every
	 * test.
	 */
	private Activity a;

	@Before
	public void setUp() {
		// Choreographer frames are paused so that only explicit idling runs queued work.
		ShadowChoreographer.setPaused(true);
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SharedPreferences store() {
		// The same preference file the app uses for scores, counters and saved rhythm names.
		return a.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE);
	}

	// ------------------------------------------------------------------ J14 scores and locks

	private ListeDetailSectionActivity sectionScreen(int kind, int level, int sectionId) {
		// The section screen reads its kind, level and section only from these extras, so the
		// intent needs no target component.
		Intent intent = new Intent().putExtra("INTENT_EXTRA_KIND_OF_GAME", kind).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", level)
				.putExtra("INTENT_EXTRA_ID_OF_SECTION", sectionId);
		return Robolectric.buildActivity(ListeDetailSectionActivity.class, intent).setup().get();
	}

	private static void clickItem(ListeDetailSectionActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listeNiveaux);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The main looper is idled so the click's dialog or started activity is in place before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anExerciseScoredAt40OpensTheNextOneOnTheSectionScreen() {
		// Takes the first section of level 1; item 1 of its exercises is the first scored
		// exercise, and item 2 follows it.
		int section = Exercise.getSections(1, a).get(0).getIndex();
		ListeDetailSectionActivity screen = sectionScreen(1, 1, section);
		Exercise first = screen.exercises.get(1);
		assertEquals(1, first.getType());
		Dialog before = ShadowDialog.getLatestDialog();
		// Without a score on item 1, item 2 is locked: nothing starts, and a new dialog appears in
		// place of the one before.
		clickItem(screen, 2);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNotSame(before, ShadowDialog.getLatestDialog());

		// A score of 40, the pass mark, on the preceding exercise unlocks item 2. A new screen is
		// built so the lock states are read again.
		AppUtils.saveExamScore(a, 1, 1, section, first.getId(), false, 40);
		screen = sectionScreen(1, 1, section);
		clickItem(screen, 2);
		Intent game = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", -1));
		assertEquals(section, game.getIntExtra("INTENT_EXTRA_ID_OF_SECTION", -1));
	}

	@Test
	public void exerciseLocksFollowTheLastUntimedExercise() {
		// The second section of level 1, whose last item is the exam guarded by the last untimed
		// exercise.
		int section = Exercise.getSections(1, a).get(1).getIndex();
		List items = Exercise.getExercises(1, 1, section, a);
		int last = items.size() - 1;
		int timed = -1;
		int untimed = -1;
		for (int i = 0; i < last; i++) {
			Exercise e = (Exercise) items.get(i);
			// Type 2 items, and type 1 items up to the first untimed one, must be open from the
			// start (-1); untimed < 0 holds until that item is seen.
			if (e.getType() == 2 || untimed < 0 && e.getType() == 1)
				assertEquals("item " + i + " opens from the start", -1, AppUtils.getExerciseLockState(a, items, i, 1, 1, section));
			if (e.getType() == 1 && e.isChrono())
				timed = i;
			else if (e.getType() == 1)
				untimed = i;
		}
		// The section must contain both a timed and an untimed exercise for the checks below to
		// mean anything.
		assertTrue(timed > 0 && untimed > 0);
		assertEquals(1, AppUtils.getExerciseLockState(a, items, last, 1, 1, section));
		// a timed exercise does not open the exam, the last untimed exercise does
		AppUtils.saveExamScore(a, 1, 1, section, ((Exercise) items.get(timed)).getId(), false, 100);
		AppUtils.saveExamScore(a, 1, 1, section, ((Exercise) items.get(untimed)).getId(), false, 39);
		assertEquals(1, AppUtils.getExerciseLockState(a, items, last, 1, 1, section));
		AppUtils.saveExamScore(a, 1, 1, section, ((Exercise) items.get(untimed)).getId(), false, 40);
		assertEquals(-1, AppUtils.getExerciseLockState(a, items, last, 1, 1, section));
		// scores are kept per game kind, and a played item stays open
		assertEquals(1, AppUtils.getExerciseLockState(a, items, last, 21, 1, section));
		// Lowering the untimed score to 10 no longer matters once the exam itself has a score
		// (20), because a played item stays open.
		AppUtils.saveExamScore(a, 1, 1, section, ((Exercise) items.get(untimed)).getId(), false, 10);
		AppUtils.saveExamScore(a, 1, 1, section, ((Exercise) items.get(last)).getId(), true, 20);
		assertEquals(-1, AppUtils.getExerciseLockState(a, items, last, 1, 1, section));
		assertEquals(20, AppUtils.getExamScore(a, 1, 1, section, ((Exercise) items.get(last)).getId(), -1));
		// The exam score saved with the flag set to true is also what the section score reads
		// back.
		assertEquals(20, AppUtils.getSectionScore(a, 1, 1, section, -1));
		// An index one past the end of the list reports -1, like an open item.
		assertEquals(-1, AppUtils.getExerciseLockState(a, items, items.size(), 1, 1, section));
	}

	// ------------------------------------------------------------------ J11 / J12 saved rhythms

	@Test
	public void aNamedRhythmIsStoredUnderItsSlot() {
		// The dialog for slot 2 opens with the given default name already filled in; confirming
		// stores the edited name under that slot's key.
		AppUtils.showSuggestionDialog(a, 2, "Rhythm 2");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.editTextSendSuggestionInApp);
		assertEquals("Rhythm 2", name.getText().toString());
		name.setText("Monday groove");
		dialog.findViewById(R.id.dialogButtonSendSuggestionInApp).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Monday groove", AppUtils.getStringPref(a, "KEY_SAVED_RHYTHM2", ""));
	}

	@Test
	public void rhythmNamesAreCutAt30AndEmptyOrCancelledNamesAreNotSaved() {
		// A 40-character name is cut to its first 30 characters.
		AppUtils.showSuggestionDialog(a, 3, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextSendSuggestionInApp)).setText("0123456789012345678901234567890123456789");
		dialog.findViewById(R.id.dialogButtonSendSuggestionInApp).performClick();
		assertEquals("012345678901234567890123456789", AppUtils.getStringPref(a, "KEY_SAVED_RHYTHM3", ""));

		// Confirming with an empty name, or cancelling a typed name, closes the dialog and writes
		// no key at all.
		AppUtils.showSuggestionDialog(a, 4, "");
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogButtonSendSuggestionInApp).performClick();
		assertFalse(dialog.isShowing());
		AppUtils.showSuggestionDialog(a, 5, "");
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextSendSuggestionInApp)).setText("kept?");
		dialog.findViewById(R.id.dialogButtonCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(store().contains("KEY_SAVED_RHYTHM4"));
		assertFalse(store().contains("KEY_SAVED_RHYTHM5"));
	}

	@Test
	public void aWrittenRhythmSavedToItsFileLoadsBackWithItsCells() {
		// The fourth section of level 2 is opened in game kind 1 so that its session can generate
		// a written rhythm.
		int section = Exercise.getSections(2, a).get(3).getIndex();
		Intent intent = new Intent().putExtra("INTENT_EXTRA_KIND_OF_GAME", 1).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 2)
				.putExtra("INTENT_EXTRA_ID_OF_SECTION", section).putExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", 1);
		MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Partition written = game.session.generateScore();
		// Cells are compared by their note resource ids, since the loaded cells are separate
		// objects.
		List<Integer> cells = resIds(written.getMeasures());

		// Saving reports success, and loading the same slot must give back the cells and the time
		// signature: beats per measure, beat value and ternary flag.
		assertTrue(AppUtils.saveWrittenRhythms(game, written, "KEY_SAVED_RHYTHM3"));
		Partition loaded = AppUtils.loadWrittenRhythms(game, "KEY_SAVED_RHYTHM3");
		assertNotNull(loaded);
		assertEquals(cells, resIds(loaded.getMeasures()));
		assertEquals(written.getBeatsPerMeasure(), loaded.getBeatsPerMeasure());
		assertEquals(written.getBeatValue(), loaded.getBeatValue());
		assertEquals(written.getTimeSignature().isTernary(), loaded.getTimeSignature().isTernary());
		// an empty slot has no file
		assertNull(AppUtils.loadWrittenRhythms(game, "KEY_SAVED_RHYTHM9"));
	}

	private static List<Integer> resIds(List cells) {
		// Maps each cell to its note image resource id, in order, so that two scores can be
		// compared as lists.
		List<Integer> ids = new ArrayList<Integer>();
		for (Object cell : cells)
			ids.add(((NoteDisplay) cell).getNoteResId());
		return ids;
	}

	// ------------------------------------------------------------------ J15 play counters

	@Test
	public void gamesAreCountedAndThe18thOpensTheRatePrompt() {
		// Eighteen games on the first day: total and daily counts both reach 18, and no played day
		// is counted yet.
		for (int i = 0; i < 18; i++)
			AppUtils.registerNewGame(a);
		assertEquals(18, AppUtils.getIntPref(a, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0));
		assertEquals(18, AppUtils.getIntPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR, 0));
		assertEquals(0, AppUtils.getIntPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 0));

		// Opening a section screen registers game 19 and shows the rate prompt.
		ListeDetailSectionActivity screen = sectionScreen(1, 1, Exercise.getSections(1, a).get(0).getIndex());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt.findViewById(R.id.rate_yes_rate));
		assertEquals(19, AppUtils.getIntPref(screen, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0));
	}

	@Test
	public void aNewDayCountsOnePlayedDayAndVeteransAreAskedEveryFiveDays() {
		// Two games on the first day, then 19 games that each see an older stored date: each of
		// those counts one played day and restarts the daily count at 1.
		AppUtils.registerNewGame(a);
		AppUtils.registerNewGame(a);
		for (int day = 1; day <= 19; day++) {
			AppUtils.saveStringPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_DATE, "2000/01/01");
			AppUtils.registerNewGame(a);
		}
		assertEquals(19, AppUtils.getIntPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 0));
		assertEquals(1, AppUtils.getIntPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR, 0));
		assertEquals(AppUtils.getTodayDate(), AppUtils.getStringPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_DATE, ""));
		// The total counts every game: 2 + 19 = 21.
		assertEquals(21, AppUtils.getIntPref(a, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0));

		// Nineteen played days make a veteran. The veteran check is due once and then consumes
		// itself; the ad-removal check is expected true three times and then false.
		assertTrue(AppUtils.isVeteranPlayer(a));
		assertTrue(AppUtils.checkVeteranDialogDue(a));
		assertFalse(AppUtils.checkVeteranDialogDue(a));
		assertTrue(AppUtils.checkRidOffAdDue(a));
		assertTrue(AppUtils.checkRidOffAdDue(a));
		assertTrue(AppUtils.checkRidOffAdDue(a));
		assertFalse(AppUtils.checkRidOffAdDue(a));
		// With ads stopped by a purchase, the ad-removal offer is never due, even at 40 played
		// days.
		AppUtils.setAdsStoppedByInApp(a, true);
		AppUtils.saveIntPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 40);
		assertFalse(AppUtils.checkRidOffAdDue(a));
	}

	// ------------------------------------------------------------------ J21 settings

	@Test
	public void toleranceAndPanFollowTheSettings() {
		// default setting "1": by level
		assertEquals(80, AppUtils.getAccuracyTolerance(a, 1));
		assertEquals(65, AppUtils.getAccuracyTolerance(a, 2));
		assertEquals(55, AppUtils.getAccuracyTolerance(a, 3));
		assertEquals(150, AppUtils.getMaxAccuracyTolerance(a, 1));
		assertEquals(100, AppUtils.getMaxAccuracyTolerance(a, 3));
		// default pan: tempo mostly left at 20 %, rhythm mostly right at 100 %
		assertEquals(0.175f, AppUtils.getStereoVolume(a, true, true), 1e-6);
		assertEquals(0.025f, AppUtils.getStereoVolume(a, true, false), 1e-6);
		assertEquals(0.125f, AppUtils.getStereoVolume(a, false, true), 1e-6);
		assertEquals(0.875f, AppUtils.getStereoVolume(a, false, false), 1e-6);

		// Explicit settings are written to the default preference file, where the settings screen
		// keeps them, not the app's own file.
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(a).edit();
		settings.putString("required_accuracy_list", "6").putInt("panoramic_partition", 50).putInt("volume_partition", 80)
				.putInt("panoramic_tempo", 100).putInt("volume_tempo", 50).commit();
		// Accuracy setting "6" gives 45 at level 1 and a maximum of 90 at level 3.
		assertEquals(45, AppUtils.getAccuracyTolerance(a, 1));
		assertEquals(90, AppUtils.getMaxAccuracyTolerance(a, 3));
		// Each side's channels again add up to its volume: 0.6 + 0.2 = 0.8 for the rhythm at 80,
		// and 0.25 + 0.25 = 0.5 for the tempo at 50.
		assertEquals(0.6f, AppUtils.getStereoVolume(a, false, true), 1e-6);
		assertEquals(0.2f, AppUtils.getStereoVolume(a, false, false), 1e-6);
		assertEquals(0.25f, AppUtils.getStereoVolume(a, true, true), 1e-6);
		assertEquals(0.25f, AppUtils.getStereoVolume(a, true, false), 1e-6);
		// Setting "2" gives 120 at level 3 and a maximum of 220.
		settings.putString("required_accuracy_list", "2").commit();
		assertEquals(120, AppUtils.getAccuracyTolerance(a, 3));
		assertEquals(220, AppUtils.getMaxAccuracyTolerance(a, 3));
	}

	// ------------------------------------------------------------------ J22 legacy migration

	@Test
	public void splashCopiesLegacyScoresToTheCurrentIds() {
		int section = Exercise.getSections(1, a).get(0).getIndex();
		List items = Exercise.getExercises(1, 1, section, a);
		Exercise exam = (Exercise) items.get(items.size() - 1);
		// Legacy values are stored under section and exercise ids 5 above the current ones, and
		// are expected back under the current ids.
		AppUtils.saveSectionScore(a, 1, 1, section + 5, 55);
		AppUtils.saveExamScore(a, 1, 1, section + 5, exam.getId() + 5, false, 70);
		// Item 1 has both a current score of 30 and a legacy score of 20, to check which one
		// survives the migration.
		AppUtils.saveExamScore(a, 1, 1, section, ((Exercise) items.get(1)).getId(), false, 30);
		AppUtils.saveExamScore(a, 1, 1, section + 5, ((Exercise) items.get(1)).getId() + 5, false, 20);

		// as splash/SplashImageLoader does
		assertTrue(AppUtils.hasLegacySectionScores(a));
		// Copies every legacy score to its current id.
		AppUtils.migrateAllLegacyScores(a);

		assertEquals(55, AppUtils.getSectionScore(a, 1, 1, section, -1));
		assertEquals(70, AppUtils.getExamScore(a, 1, 1, section, exam.getId(), -1));
		// a current score is replaced only by a higher legacy one
		assertEquals(30, AppUtils.getExamScore(a, 1, 1, section, ((Exercise) items.get(1)).getId(), -1));
		// With a section score carried over, the section reads as unlocked (-1).
		assertEquals(-1, AppUtils.getSectionLockState(a, 1, 1, section));
	}

}
