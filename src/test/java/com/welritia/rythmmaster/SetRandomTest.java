/*
 * Tests the random-series setup screen. Seven spinners choose the series length and a from/to
 * range of level, section and exercise, and the launch button either starts MainActivity with that
 * range as extras or refuses with a toast. A spinner reports its selection to listeners only
 * during a layout pass, so every pick goes through settle before a test reads state or launches.
 * Premium ownership comes through buy, which leaves it in prefs the way the store screen does, and
 * clearHooks forgets the owned SKUs after each test.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.welritia.rythmmaster.billing.IabHelper;
import com.welritia.rythmmaster.utils.AppUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetRandomTest {

	@Before
	public void pauseFrames() {
		// Paused frames run only as idleFor advances the clock, which settle relies on.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		IabHelper.clearOwned();
	}

	private static void frames() {
		// 200 ms of looper time runs the frames and delayed callbacks due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The random series setup as the custom menu opens it (action 50). */
	private static SetRandomActivity setRandom(int kindOfGame) {
		SetRandomActivity activity = Robolectric.buildActivity(SetRandomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SetRandomActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame))
				.setup().get();
		settle(activity);
		return activity;
	}

	private static final int[] SPINNERS = { R.id.choixLongueurSerie, R.id.choixNiveauAPartirDe, R.id.choixSectionuAPartirDe,
			R.id.choixExerciceAPartirDe, R.id.choixNiveauJusquA, R.id.choixSectionuJusquA, R.id.choixExerciceJusquA };

	/** Layout passes, as a device runs them, until every spinner has reported its first selection. */
	private static void settle(SetRandomActivity activity) {
		// Each round advances 200 ms and then asks all seven spinners for a new layout; three
		// rounds and a final frame run the passes in which pending selections reach their
		// listeners.
		for (int pass = 0; pass < 3; pass++) {
			frames();
			for (int id : SPINNERS)
				activity.findViewById(id).requestLayout();
		}
		frames();
	}

	private static void pick(SetRandomActivity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		settle(activity);
	}

	private static Intent launch(SetRandomActivity activity) {
		activity.findViewById(R.id.lanceExerciceAleatoire).performClick();
		// Returns null when the screen refused the range and started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Ownership is learned the app's way: the store screen queries the inventory and writes it to prefs. */
	private static void buy(String sku) {
		// markOwned only prepares the billing answer; the ownership the app reads is written once
		// ExtrasActivity's set-up and inventory query complete on later looper turns.
		IabHelper.markOwned(sku);
		Robolectric.buildActivity(ExtrasActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExtrasActivity.class)
				.putExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", true)).setup();
		// billing set-up and the inventory query each answer on a later turn of the main looper
		for (int turn = 0; turn < 3; turn++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void launchStartsARandomSeriesOverTheChosenRange() {
		SetRandomActivity setRandom = setRandom(0);
		// Section "to" at position 2 and exercise "to" at position 1, with everything else left at
		// its default, give Beginner1 to Beginner3 at level 1, exercise index 1 to 2, 5 questions,
		// and -1 seconds.
		pick(setRandom, R.id.choixSectionuJusquA, 2);
		pick(setRandom, R.id.choixExerciceJusquA, 1);
		Intent started = launch(setRandom);
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_IS_CUSTOM_RANDOM", false));
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_FROM_KIND_OF_LEVEL", -1));
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_TO_KIND_OF_LEVEL", -1));
		assertEquals(R.id.sectionIdBeginner1, started.getIntExtra("INTENT_EXTRA_FROM_ID_OF_SECTION", -1));
		assertEquals(R.id.sectionIdBeginner3, started.getIntExtra("INTENT_EXTRA_TO_ID_OF_SECTION", -1));
		// the untimed exercises 1 and 2 of a section sit at positions 1 and 2 of its list
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_FROM_INDEX_OF_EXERCICE", -1));
		assertEquals(2, started.getIntExtra("INTENT_EXTRA_TO_INDEX_OF_EXERCICE", -1));
		assertEquals(5, started.getIntExtra("INTENT_EXTRA_RANDOM_NOMBRE_QUESTIONS_SERIE", -1));
		assertEquals(-1, started.getIntExtra("INTENT_EXTRA_RANDOM_NOMBRE_SECONDES", 0));
	}

	@Test
	public void aRangeEndingBeforeItStartsIsRefusedWithAToast() {
		SetRandomActivity setRandom = setRandom(0);
		// A "from" section past the "to" section gives the section toast. Then a "from" exercise
		// past the "to" exercise, with both sections equal, gives the exercise toast. With
		// premium, a "from" level past the "to" level gives the level toast.
		pick(setRandom, R.id.choixSectionuAPartirDe, 1);
		assertNull(launch(setRandom));
		assertEquals(setRandom.getString(R.string.set_random_section_ko), ShadowToast.getTextOfLatestToast());

		pick(setRandom, R.id.choixSectionuJusquA, 1);
		pick(setRandom, R.id.choixExerciceAPartirDe, 1);
		assertNull(launch(setRandom));
		assertEquals(setRandom.getString(R.string.set_random_exercice_ko), ShadowToast.getTextOfLatestToast());

		buy("com.welritia.rythmmaster.pack1.premium");
		setRandom = setRandom(0);
		pick(setRandom, R.id.choixNiveauAPartirDe, 2);
		assertNull(launch(setRandom));
		assertEquals(setRandom.getString(R.string.set_random_level_ko), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherLevelsAndLongerSeriesNeedPremium() {
		SetRandomActivity setRandom = setRandom(0);
		Dialog before = ShadowDialog.getLatestDialog();
		// Without premium, choosing "to" level position 2 shows a new dialog and puts the spinner
		// back to 0. Length position 3 is also refused, so the launch still carries level 1 and 5
		// questions.
		pick(setRandom, R.id.choixNiveauJusquA, 2);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertEquals(0, ((Spinner) setRandom.findViewById(R.id.choixNiveauJusquA)).getSelectedItemPosition());
		pick(setRandom, R.id.choixLongueurSerie, 3);
		Intent started = launch(setRandom);
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_TO_KIND_OF_LEVEL", -1));
		assertEquals(5, started.getIntExtra("INTENT_EXTRA_RANDOM_NOMBRE_QUESTIONS_SERIE", -1));

		buy("com.welritia.rythmmaster.pack1.premium");
		setRandom = setRandom(0);
		// With premium the same kinds of picks stick: level 3, section position 3, which is
		// Expert4, and a series of 50 questions.
		pick(setRandom, R.id.choixNiveauJusquA, 2);
		pick(setRandom, R.id.choixSectionuJusquA, 3);
		pick(setRandom, R.id.choixLongueurSerie, 3);
		started = launch(setRandom);
		assertEquals(3, started.getIntExtra("INTENT_EXTRA_TO_KIND_OF_LEVEL", -1));
		assertEquals(R.id.sectionIdExpert4, started.getIntExtra("INTENT_EXTRA_TO_ID_OF_SECTION", -1));
		assertEquals(50, started.getIntExtra("INTENT_EXTRA_RANDOM_NOMBRE_QUESTIONS_SERIE", -1));
	}

	@Test
	public void helpShowsOnTheFirstVisitAndFromTheInfoIcon() {
		// The first visit shows the help and records it in prefs. A second visit shows no new
		// dialog, while the info icon opens a fresh one and leaves the screen running.
		SetRandomActivity setRandom = setRandom(21);
		Dialog first = ShadowDialog.getLatestDialog();
		assertNotNull(first);
		assertTrue(AppUtils.getBooleanPref(setRandom, "KEY_PREF_DEJA_AFFICHE_START_RANDOM_EXERCISE", false));

		setRandom = setRandom(21);
		assertEquals(first, ShadowDialog.getLatestDialog());
		setRandom.findViewById(R.id.imageInfoGame).performClick();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(setRandom.isFinishing());
	}
}
