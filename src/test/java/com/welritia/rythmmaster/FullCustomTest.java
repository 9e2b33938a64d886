/*
 * Robolectric tests of the full custom setup screen. Each test builds FullCustomActivity for a
 * kind of game and settles its spinners. It then taps notes on the grid, changes the signature,
 * mode or spinners, clicks play and reads the intent started for MainActivity. That intent's
 * extras carry the setup, so most checks are on them. A null intent means play was refused, and
 * the latest toast or dialog tells why. Purchase-gated choices are checked twice: first without
 * the custom mode, then after buy() has stored it and a fresh screen has been built.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.welritia.rythmmaster.billing.IabHelper;

import java.time.Duration;
import java.util.ArrayList;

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
public class FullCustomTest {
	/**
	 * Sku passed to buy(); in these tests owning it unlocks other signatures, the later spinner
	 * choices, the tie and the later grid notes.
	 */
	private static final String CUSTOM_MODE = "com.welritia.rythmmaster.mode.custom";

	@Before
	public void pauseFrames() {
		// With the choreographer paused, frame callbacks wait on the main looper and run only as
		// settle() and the other idles move its clock.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		// Runs after every test so an ownership marked by buy() is undone, since several tests
		// first check the refused path.
		IabHelper.clearOwned();
	}

	/**
	 * Every spinner that settle() lays out again on each pass.
	 */
	private static final int[] SPINNERS = { R.id.lengthSerieValues, R.id.lengthChronoValues, R.id.numberOfBars };

	/** Layout passes, as a device runs them, until every spinner has reported its first selection. */
	private static void settle(FullCustomActivity activity) {
		// Three rounds of a 200 ms idle followed by a relayout of each spinner, then a final idle
		// so the last layout and the selection callbacks it posts have run before the test acts.
		for (int pass = 0; pass < 3; pass++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			for (int id : SPINNERS)
				activity.findViewById(id).requestLayout();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The full custom screen as the custom menu opens it (action 52). */
	private static FullCustomActivity fullCustom(int kindOfGame) {
		// setup() takes the activity through create, start and resume and makes it visible; every
		// test here passes 0 as the kind of game.
		FullCustomActivity activity = Robolectric.buildActivity(FullCustomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FullCustomActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame))
				.setup().get();
		settle(activity);
		return activity;
	}

	/** A tap on a note of the grid raises its weight by one. */
	private static void tapNote(FullCustomActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		// Builds a cell from the adapter with no convertView and clicks its note image; taps on
		// one position add up, so taps at 1, 3, 3 give weights 0, 1, 0, 2.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_image_bouton_note).performClick();
	}

	private static Intent play(FullCustomActivity activity) {
		activity.findViewById(R.id.playButton).performClick();
		// getNextStartedActivity yields null when the click started nothing, which is how a
		// refused play shows.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void pick(FullCustomActivity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// The selection only reaches the activity's listener after a layout pass, so every pick is
		// settled.
		settle(activity);
	}

	/** Ownership is learned the app's way: the store screen queries the inventory and writes it to prefs. */
	private static void buy(String sku) {
		// Marking alone does not change the screen: the extras screen must be built so its billing
		// set-up and inventory query run and save the ownership.
		IabHelper.markOwned(sku);
		Robolectric.buildActivity(ExtrasActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExtrasActivity.class)
				.putExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", true)).setup();
		// billing set-up and the inventory query each answer on a later turn of the main looper
		for (int turn = 0; turn < 3; turn++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Picks a time signature in the dialog the signature image opens. */
	private static void chooseSignature(FullCustomActivity activity, int radioId) {
		// Checking the radio closes the dialog itself; a refused choice then opens a further
		// dialog, which callers check.
		activity.findViewById(R.id.imageSignature).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((RadioButton) dialog.findViewById(radioId)).setChecked(true);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void playWithTwoNotesStartsTheGameWithTheSetup() {
		// The defaults are serie mode, one bar, a serie length of 2 and 4/4 without swing. Taps at
		// 1, 3, 3 give two notes, of weights 1 and 2, which is enough to play.
		FullCustomActivity custom = fullCustom(0);
		tapNote(custom, 1);
		tapNote(custom, 3);
		tapNote(custom, 3);
		Intent started = play(custom);
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_IS_CUSTOM_FULL_CUSTOM", false));
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_NUMBER_BARS", -1));
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_FULL_CUSTOM_IS_SERIE", false));
		assertFalse(started.getBooleanExtra("INTENT_EXTRA_FULL_CUSTOM_IS_CHRONO", true));
		assertEquals(2, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_SERIE_LENGTH", -1));
		assertEquals(R.drawable.signature_44, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_ID_SIGNATURE", -1));
		assertFalse(started.getBooleanExtra("INTENT_EXTRA_FULL_CUSTOM_SIGNATURE_SWING", true));
		ArrayList<Integer> weights = started.getIntegerArrayListExtra("INTENT_EXTRA_FULL_CUSTOM_LIST_POIDS_BOUTON_NOTES");
		// The weight list has one entry per grid cell, untapped cells included.
		assertEquals(((GridView) custom.findViewById(R.id.gridView1)).getAdapter().getCount(), weights.size());
		assertEquals(Integer.valueOf(0), weights.get(0));
		assertEquals(Integer.valueOf(1), weights.get(1));
		assertEquals(Integer.valueOf(0), weights.get(2));
		assertEquals(Integer.valueOf(2), weights.get(3));
	}

	@Test
	public void playWithFewerThanTwoNotesShowsAToast() {
		FullCustomActivity custom = fullCustom(0);
		// With no weights, play is refused.
		assertNull(play(custom));
		// Two taps on one cell give it weight 2 but still make one note, so play stays refused:
		// notes are counted by cell, not by tap.
		tapNote(custom, 2);
		tapNote(custom, 2);
		assertNull(play(custom));
		assertEquals(custom.getString(R.string.full_custom_at_least_two_notes), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherTimeSignaturesNeedTheCustomModePurchase() {
		FullCustomActivity custom = fullCustom(0);
		chooseSignature(custom, R.id.signature_68);
		// refused: a new dialog tells why, the grid keeps 4/4
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Two notes are tapped so play goes through and the signature in force can be read from
		// the intent.
		tapNote(custom, 1);
		tapNote(custom, 2);
		assertEquals(R.drawable.signature_44, play(custom).getIntExtra("INTENT_EXTRA_FULL_CUSTOM_ID_SIGNATURE", -1));

		// After the purchase, a fresh screen accepts 6/8 and passes its drawable id on.
		buy(CUSTOM_MODE);
		custom = fullCustom(0);
		chooseSignature(custom, R.id.signature_68);
		tapNote(custom, 1);
		tapNote(custom, 2);
		assertEquals(R.drawable.signature_68, play(custom).getIntExtra("INTENT_EXTRA_FULL_CUSTOM_ID_SIGNATURE", -1));
	}

	@Test
	public void serieOrChronoBarsAndLengthsFollowTheChoicesWithinThePurchase() {
		FullCustomActivity custom = fullCustom(0);
		// The chrono radio shows the chrono length spinner and hides the serie one as GONE.
		custom.findViewById(R.id.radioChrono).performClick();
		assertEquals(View.VISIBLE, custom.findViewById(R.id.lengthChronoValues).getVisibility());
		assertEquals(View.GONE, custom.findViewById(R.id.lengthSerieValues).getVisibility());
		// Chrono position 1 gives 60, and bars position 1 gives 2 bars, so the bar count is the
		// position plus one.
		pick(custom, R.id.lengthChronoValues, 1);
		pick(custom, R.id.numberOfBars, 1);
		tapNote(custom, 1);
		tapNote(custom, 2);
		Intent started = play(custom);
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_FULL_CUSTOM_IS_CHRONO", false));
		assertFalse(started.getBooleanExtra("INTENT_EXTRA_FULL_CUSTOM_IS_SERIE", true));
		assertEquals(60, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_CHRONO_LENGTH", -1));
		assertEquals(2, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_NUMBER_BARS", -1));

		// past the first two choices the purchase is needed: the choice snaps back with a message
		Dialog before = ShadowDialog.getLatestDialog();
		pick(custom, R.id.numberOfBars, 4);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		// Position 4 is refused and the spinner goes to position 0, not back to the earlier pick
		// of 1, so the next play sends 1 bar.
		assertEquals(0, ((Spinner) custom.findViewById(R.id.numberOfBars)).getSelectedItemPosition());
		custom.findViewById(R.id.radioSerie).performClick();
		// Serie position 3 is refused as well, leaving the length at 2; the notes tapped earlier
		// still stand, so play starts.
		pick(custom, R.id.lengthSerieValues, 3);
		started = play(custom);
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_NUMBER_BARS", -1));
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_FULL_CUSTOM_IS_SERIE", false));
		assertEquals(2, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_SERIE_LENGTH", -1));

		buy(CUSTOM_MODE);
		custom = fullCustom(0);
		// With the purchase, bars position 4 gives 5 bars and serie position 3 gives a length of
		// 20.
		pick(custom, R.id.numberOfBars, 4);
		pick(custom, R.id.lengthSerieValues, 3);
		tapNote(custom, 1);
		tapNote(custom, 2);
		started = play(custom);
		assertEquals(5, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_NUMBER_BARS", -1));
		assertEquals(20, started.getIntExtra("INTENT_EXTRA_FULL_CUSTOM_SERIE_LENGTH", -1));
	}

	@Test
	public void clearAllResetsEveryWeight() {
		FullCustomActivity custom = fullCustom(0);
		tapNote(custom, 1);
		tapNote(custom, 2);
		// Clear all shows its own toast, and play is then refused as if nothing had been tapped.
		custom.findViewById(R.id.clearAllButton).performClick();
		assertEquals(custom.getString(R.string.clearAll), ShadowToast.getTextOfLatestToast());
		assertNull(play(custom));
		assertEquals(custom.getString(R.string.full_custom_at_least_two_notes), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTieAndTheLaterNotesStayLockedWithoutThePurchase() {
		FullCustomActivity custom = fullCustom(0);
		// Position of the grid's last cell, taken from the adapter's count.
		int last = ((GridView) custom.findViewById(R.id.gridView1)).getAdapter().getCount() - 1;
		Dialog before = ShadowDialog.getLatestDialog();
		// Without the purchase, tapping cell 0 opens a dialog instead of adding weight.
		tapNote(custom, 0);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		// The last cell stays at 0 too, so with it and cell 1 tapped only one note counts and play
		// is refused.
		tapNote(custom, last);
		tapNote(custom, 1);
		assertNull(play(custom));

		buy(CUSTOM_MODE);
		custom = fullCustom(0);
		tapNote(custom, last);
		tapNote(custom, 1);
		ArrayList<Integer> weights = play(custom).getIntegerArrayListExtra("INTENT_EXTRA_FULL_CUSTOM_LIST_POIDS_BOUTON_NOTES");
		// Once bought, the last cell takes the tap and is sent with weight 1.
		assertEquals(Integer.valueOf(1), weights.get(last));
	}

	@Test
	public void helpIconShowsTheHelpDialog() {
		FullCustomActivity custom = fullCustom(0);
		Dialog before = ShadowDialog.getLatestDialog();
		custom.findViewById(R.id.imageInfo).performClick();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsGearOpensTheSettings() {
		FullCustomActivity custom = fullCustom(0);
		long now = SystemClock.uptimeMillis();
		// The gear gets a lone ACTION_UP, timed now and placed at (1, 1), rather than a click.
		custom.findViewById(R.id.settings).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent started = shadowOf(custom).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		// The settings open in their non-lesson form.
		assertFalse(started.getBooleanExtra("INTENT_EXTRA_IS_SETTINGS_FOR_LESSON", true));
	}
}
