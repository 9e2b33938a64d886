/*
 * Robolectric tests walk the menus below the main menu (kind of game with its read and imitation
 * sub-menus, kind of level, section choice, the exercise list, and the random and custom screens),
 * checking which screen each tap, back press or button starts and with which extras. Screens are
 * built directly from the intents the app would send, through open, which runs setup and then
 * idles the main looper. The integer INTENT_EXTRA_KIND_OF_GAME carries the route: for example, the
 * read sub-menu's second item sends 21, and the top menu's last item sends 7 to the section
 * chooser. Premium access depends on IabHelper's owned set, which buy feeds through the extras
 * screen and which is cleared after each test.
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
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import com.welritia.rythmmaster.billing.IabHelper;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {

	@Before
	public void pauseFrames() {
		// No frame runs on its own, so menu animations stay still unless a test drives them.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		// Owned SKUs are kept by static IabHelper methods and would otherwise carry a purchase
		// into the next test and unlock premium levels there.
		IabHelper.clearOwned();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// idle runs only tasks already due on the main looper; unlike buy's idleFor, it does not
		// move the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The kind-of-level menu as MenuKindOfGameActivity (or the misc list) opens it. */
	private static MenuKindOfLevelActivity levelMenu(int kindOfGame) {
		// Only the kind-of-game extra is set, and the level menu works out the rest of its layout
		// from that value.
		return open(MenuKindOfLevelActivity.class, intent(MenuKindOfLevelActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame));
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.gridView1);
	}

	private static void tap(Activity activity, int position) {
		GridView grid = grid(activity);
		// The clicked view comes from the adapter's getView, so it does not depend on the grid
		// having laid out children; position doubles as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static Intent next(Activity activity) {
		// Consumes the oldest recorded start, or returns null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent started) {
		// A null intent fails with a message here rather than throwing a NullPointerException on
		// the next line.
		assertNotNull("no screen started", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** Ownership is learned the app's way: the store screen queries the inventory and writes it to prefs. */
	static void buy(String sku) {
		// Marks the SKU as owned, so that the inventory query started by the extras screen reports
		// it.
		IabHelper.markOwned(sku);
		open(ExtrasActivity.class, intent(ExtrasActivity.class).putExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", true));
		// billing set-up and the inventory query each answer on a later turn of the main looper
		for (int turn = 0; turn < 3; turn++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void kindOfGameMenuOpensSubMenusLevelsAndMisc() {
		// top menu, as the main menu's Play item opens it: no extras
		MenuKindOfGameActivity top = open(MenuKindOfGameActivity.class, intent(MenuKindOfGameActivity.class));
		// The top menu has four items, and positions 0 to 3 are each tried below.
		assertEquals(4, grid(top).getAdapter().getCount());
		// Position 0 goes straight to the level menu with kind 0 and finishes the top menu.
		tap(top, 0);
		Intent started = next(top);
		assertOpens(MenuKindOfLevelActivity.class, started);
		assertEquals(0, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertTrue(top.isFinishing());

		top = open(MenuKindOfGameActivity.class, intent(MenuKindOfGameActivity.class));
		// Position 1 reopens MenuKindOfGameActivity with the read flag, which turns it into the
		// two-item read sub-menu.
		tap(top, 1);
		started = next(top);
		assertOpens(MenuKindOfGameActivity.class, started);
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_KIND_OF_READ", false));

		// the read sub-menu, opened with the intent the top menu sent
		MenuKindOfGameActivity read = open(MenuKindOfGameActivity.class, started);
		assertEquals(2, grid(read).getAdapter().getCount());
		tap(read, 1);
		started = next(read);
		assertOpens(MenuKindOfLevelActivity.class, started);
		assertEquals(21, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));

		top = open(MenuKindOfGameActivity.class, intent(MenuKindOfGameActivity.class));
		// Position 2 opens the imitation sub-menu, whose first item sends kind 33.
		tap(top, 2);
		MenuKindOfGameActivity imitation = open(MenuKindOfGameActivity.class, next(top));
		tap(imitation, 0);
		assertEquals(33, next(imitation).getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));

		top = open(MenuKindOfGameActivity.class, intent(MenuKindOfGameActivity.class));
		// Position 3 skips the level menu and opens the section chooser with kind 7.
		tap(top, 3);
		started = next(top);
		assertOpens(MenuChooseSectionActivity.class, started);
		assertEquals(7, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
	}

	@Test
	public void backGoesToTheParentMenu() {
		MenuKindOfGameActivity top = open(MenuKindOfGameActivity.class, intent(MenuKindOfGameActivity.class));
		// From the top menu, back leads to the main menu.
		top.onBackPressed();
		assertOpens(MainMenuActivity.class, next(top));

		MenuKindOfGameActivity read = open(MenuKindOfGameActivity.class, intent(MenuKindOfGameActivity.class).putExtra("INTENT_EXTRA_KIND_OF_READ", true));
		// Back from the read sub-menu returns to the top menu without the read flag.
		read.onBackPressed();
		Intent started = next(read);
		assertOpens(MenuKindOfGameActivity.class, started);
		assertFalse(started.getBooleanExtra("INTENT_EXTRA_KIND_OF_READ", false));

		// A level menu finds its parent from the kind: 21 returns to the read sub-menu, and 32
		// returns to the imitation sub-menu.
		MenuKindOfLevelActivity clap = levelMenu(21);
		clap.onBackPressed();
		started = next(clap);
		assertOpens(MenuKindOfGameActivity.class, started);
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_KIND_OF_READ", false));

		MenuKindOfLevelActivity imitate = levelMenu(32);
		imitate.onBackPressed();
		assertTrue(next(imitate).getBooleanExtra("INTENT_EXTRA_KIND_OF_IMITATION", false));

		// the back arrow of a menu goes to the main menu
		MenuKindOfLevelActivity level = levelMenu(0);
		// The back arrow skips every parent and goes straight to the main menu.
		level.findViewById(R.id.go_back_to_main_menu).performClick();
		assertOpens(MainMenuActivity.class, next(level));
		assertTrue(level.isFinishing());

		MenuChooseSectionActivity sections = open(MenuChooseSectionActivity.class, intent(MenuChooseSectionActivity.class)
				.putExtra("INTENT_EXTRA_KIND_OF_GAME", 1).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 3));
		// The section chooser returns to the level menu of the same kind; the level extra is not
		// needed for that.
		sections.onBackPressed();
		started = next(sections);
		assertOpens(MenuKindOfLevelActivity.class, started);
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		// Kind 7 has no level menu above it, so back goes to the kind-of-game menu.
		MenuChooseSectionActivity misc = open(MenuChooseSectionActivity.class, intent(MenuChooseSectionActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 7));
		misc.onBackPressed();
		assertOpens(MenuKindOfGameActivity.class, next(misc));

		ListeDetailSectionActivity exercises = open(ListeDetailSectionActivity.class, intent(ListeDetailSectionActivity.class)
				.putExtra("INTENT_EXTRA_KIND_OF_GAME", 0).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 2)
				.putExtra("INTENT_EXTRA_ID_OF_SECTION", R.id.sectionIdAdvanced1));
		// The exercise list returns to the section chooser and keeps level 2.
		exercises.onBackPressed();
		started = next(exercises);
		assertOpens(MenuChooseSectionActivity.class, started);
		assertEquals(2, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));
		// Kind 4, which is how the main menu opens lessons, sends back to the main menu.
		ListeDetailSectionActivity lessons = open(ListeDetailSectionActivity.class, intent(ListeDetailSectionActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 4));
		lessons.onBackPressed();
		assertOpens(MainMenuActivity.class, next(lessons));

		// The random screen returns to the section chooser at level 4.
		SetRandomActivity random = open(SetRandomActivity.class, intent(SetRandomActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 0));
		random.onBackPressed();
		started = next(random);
		assertOpens(MenuChooseSectionActivity.class, started);
		assertEquals(4, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));
		// full custom was opened on top of the custom menu, which is still there
		FullCustomActivity custom = open(FullCustomActivity.class, intent(FullCustomActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 0));
		custom.onBackPressed();
		// The custom screen only finishes and starts nothing, since the menu below it is still on
		// the stack.
		assertTrue(custom.isFinishing());
		assertNull(next(custom));
	}

	@Test
	public void levelMenuShowsStarsPerLevelAndOpensTheSectionList() {
		// two sections of the beginner level of listen-and-write: 90 % = 3 stars, 45 % = 1 star
		Activity any = levelMenu(0);
		// Kind 0, level 1: stars add up across sections, so 3 from the 90 % section plus 1 from
		// the 45 % section makes the "4" checked below.
		AppUtils.saveSectionScore(any, 0, 1, R.id.sectionIdBeginner1, 90);
		AppUtils.saveSectionScore(any, 0, 1, R.id.sectionIdBeginner2, 45);

		MenuKindOfLevelActivity level = levelMenu(0);
		assertEquals(4, grid(level).getAdapter().getCount());
		GridView grid = grid(level);
		View beginner = grid.getAdapter().getView(0, null, grid);
		assertEquals("4", ((TextView) beginner.findViewById(R.id.textNumberOfStarsReached)).getText().toString());
		assertEquals(" / 15", ((TextView) beginner.findViewById(R.id.textMaxNumberOfStars)).getText().toString());

		// Level menu positions map to levels one higher: position 1 gives level 2, and position 3
		// gives level 4.
		tap(level, 1);
		Intent started = next(level);
		assertOpens(MenuChooseSectionActivity.class, started);
		assertEquals(0, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertEquals(2, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));

		tap(level = levelMenu(0), 3);
		assertEquals(4, next(level).getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));
	}

	@Test
	public void signatureRecognitionLevelsNeedTheCustomPurchaseForTheLastTwo() {
		// opened as the misc list opens it
		MenuKindOfLevelActivity level = levelMenu(8);
		assertEquals(4, grid(level).getAdapter().getCount());
		tap(level, 0);
		Intent started = next(level);
		assertOpens(MainActivity.class, started);
		assertEquals(8, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		// Position 0 gives level 1 here, and position 3 below gives level 3, unlike the +1 mapping
		// for kind 0.
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));

		// expert is premium: without the purchase the in-app dialog shows and no game starts
		level = levelMenu(8);
		assertTrue(((MenuItem) grid(level).getAdapter().getItem(3)).isHighlighted());
		// The last dialog before the tap is kept so the assertions can prove that the tap opened a
		// new one.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(level, 3);
		// Without the purchase, the tap starts no screen.
		assertNull(next(level));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNotSame(before, ShadowDialog.getLatestDialog());

		// After the purchase is recorded, a new level menu lets position 3 through.
		buy("com.welritia.rythmmaster.mode.custom");
		level = levelMenu(8);
		tap(level, 3);
		started = next(level);
		assertOpens(MainActivity.class, started);
		assertEquals(3, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));
	}

	@Test
	public void calibrateButtonStartsTheCalibrationGameForTapAndClap() {
		MenuKindOfLevelActivity tap = levelMenu(1);
		// The tap kind shows the calibration zone.
		assertEquals(View.VISIBLE, tap.findViewById(R.id.zoneMenuCalibrate).getVisibility());
		// Opening the menu has stored 999999 under this key; the -1 default proves the value was
		// written.
		assertEquals(999999, AppUtils.getIntPref(tap, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", -1));
		tap.findViewById(R.id.boutonMenuCalibrate).performClick();
		Intent started = next(tap);
		assertOpens(MainActivity.class, started);
		// Calibration runs as kind 3 in MainActivity, with read 1 for tap and read 2 for clap
		// (kind 32).
		assertEquals(3, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_KIND_OF_READ", -1));

		MenuKindOfLevelActivity clap = levelMenu(32);
		clap.findViewById(R.id.boutonMenuCalibrate).performClick();
		assertEquals(2, next(clap).getIntExtra("INTENT_EXTRA_KIND_OF_READ", -1));

		// listen-and-write needs no calibration
		assertEquals(View.GONE, levelMenu(0).findViewById(R.id.zoneMenuCalibrate).getVisibility());
	}

	@Test
	public void clapGamesWarnWhenNoHeadsetIsPlugged() {
		// With no headset, opening kind 21 shows a warning dialog at once.
		levelMenu(21);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertNotNull(warning);
		assertTrue(warning.isShowing());

		// Clears the dialog record so that a later null means no dialog was shown.
		ShadowDialog.reset();
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// With a wired headset plugged in, kind 32 does not warn.
		am.setWiredHeadsetOn(true);
		levelMenu(32);
		assertNull(ShadowDialog.getLatestDialog());

		am.setWiredHeadsetOn(false);
		// Without a headset, kind 1 still does not warn; only the clap kinds check for one.
		levelMenu(1);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
