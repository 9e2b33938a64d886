/*
 * Robolectric tests that open the section menu and the exercise list from their launch intents,
 * tap list rows, and check which screen each tap starts or which dialog it shows instead. Every
 * screen is built through open, which runs the full lifecycle and then drains the main looper, so
 * dialogs and other posted work exist before any assertion. Scores, locks and one-time flags live
 * in the app's preferences, written through AppUtils. A test therefore saves a score and then
 * opens a fresh screen to read the new state. Frames stay paused during each test, and owned
 * purchases are cleared after it, so no test inherits another's unlocks.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.rythmmaster.billing.IabHelper;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.MenuItem;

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

@RunWith(RobolectricTestRunner.class)
public class SectionListTest {

	@Before
	public void pauseFrames() {
		// With the choreographer paused, animation frames run only when the looper clock is
		// advanced, as with idleFor, so endless animations cannot stall an idle call.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		// Without this, a SKU marked owned by buy would keep levels and lessons unlocked in the
		// tests that run after it.
		IabHelper.clearOwned();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup drives create, start, resume and the first layout; the idle that follows runs what
		// the activity posted during those steps, such as dialogs shown from a handler.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Intent intent(Class<?> screen) {
		// The intent names the screen class directly, so only the extras added by the callers
		// decide what the screen shows.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The section list as the level menu opens it. */
	private static MenuChooseSectionActivity sections(int kindOfGame, int kindOfLevel) {
		return open(MenuChooseSectionActivity.class, intent(MenuChooseSectionActivity.class)
				.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel));
	}

	/** The exercise list as the section list opens it. */
	private static ListeDetailSectionActivity exercises(int kindOfGame, int kindOfLevel, int sectionId) {
		return open(ListeDetailSectionActivity.class, intent(ListeDetailSectionActivity.class)
				.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel)
				.putExtra("INTENT_EXTRA_ID_OF_SECTION", sectionId));
	}

	private static AbsListView list(Activity activity) {
		// The section menu uses a grid and the exercise list a ListView under another id; the grid
		// is tried first and the list is the fallback, so every helper below works on both
		// screens.
		AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView1);
		return grid != null ? grid : (ListView) activity.findViewById(R.id.listeNiveaux);
	}

	private static MenuItem item(Activity activity, int position) {
		// Reading the adapter's item gives the flags the screen built its rows from, after it
		// applied the saved scores.
		return (MenuItem) list(activity).getAdapter().getItem(position);
	}

	private static void tap(Activity activity, int position) {
		AbsListView list = list(activity);
		// performItemClick needs a row view, so one is built from the adapter with no recycled
		// view; the position also serves as the row id passed to the listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Intent next(Activity activity) {
		// Robolectric removes the intent as it returns it, so a second call sees only later starts
		// and returns null if there are none.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent started) {
		assertNotNull("no screen started", started);
		// Only the target class is compared; action, flags and extras are left to the callers.
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** A refused tap shows a new dialog and opens no screen. */
	private static void tapRefused(Activity activity, int position) {
		// The latest dialog is captured before the tap, so a dialog the screen already showed when
		// it opened cannot pass as the refusal.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(activity, position);
		assertNull(next(activity));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sectionListOpensAnOpenSectionAndRefusesAScoreLockedOne() {
		// Game 0 at level 1 lists five sections. The first section is open on a fresh install and
		// its tap carries the game, level and section id on to the exercise list.
		MenuChooseSectionActivity menu = sections(0, 1);
		assertEquals(5, list(menu).getAdapter().getCount());
		tap(menu, 0);
		Intent started = next(menu);
		assertOpens(ListeDetailSectionActivity.class, started);
		assertEquals(0, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));
		assertEquals(R.id.sectionIdBeginner1, started.getIntExtra("INTENT_EXTRA_ID_OF_SECTION", -1));

		// A fresh menu is opened so the refusal is checked on a screen that has started nothing
		// yet; with no score saved, the second row is still highlighted.
		menu = sections(0, 1);
		assertTrue(item(menu, 1).isHighlighted());
		tapRefused(menu, 1);
	}

	@Test
	public void aSectionScoreOpensTheNextSectionOfItsOwnGameAndLevelOnly() {
		MenuChooseSectionActivity menu = sections(0, 1);
		// Saving 40 for the first section of game 0, level 1 clears the highlight of row 1 only.
		// Row 2 stays highlighted, and row 1 of game 1 stays highlighted too, which shows that
		// scores are kept per game and level.
		AppUtils.saveSectionScore(menu, 0, 1, R.id.sectionIdBeginner1, 40);
		menu = sections(0, 1);
		assertFalse(item(menu, 1).isHighlighted());
		assertTrue(item(menu, 2).isHighlighted());
		assertTrue(item(sections(1, 1), 1).isHighlighted());
	}

	@Test
	public void anImprovedSectionPlaysItsStarsOnceAndDropsTheNextLock() {
		MenuChooseSectionActivity any = sections(0, 1);
		// A score of 90 together with the two preferences below sets up the state the menu reads
		// when a section has just been improved.
		AppUtils.saveSectionScore(any, 0, 1, R.id.sectionIdBeginner1, 90);
		AppUtils.saveBooleanPref(any, "KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION", true);
		AppUtils.saveIntPref(any, "KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION_ID", R.id.sectionIdBeginner1);
		// as MainActivity.launchSectionMenu opens it after the section was validated
		MenuChooseSectionActivity menu = open(MenuChooseSectionActivity.class, intent(MenuChooseSectionActivity.class)
				.putExtra("INTENT_EXTRA_KIND_OF_GAME", 0).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 1)
				.putExtra("INTENT_EXTRA_IS_SECTION_JUSTE_VALIDEE", true)
				.putExtra("INTENT_EXTRA_ID_OF_SECTION_JUSTE_VALIDEE", R.id.sectionIdBeginner1));
		// The row after the validated section is selected and no longer highlighted. Reading the
		// improvement flag with a default of true and getting false proves the menu wrote false as
		// it opened, so the stars do not play again on the next visit.
		assertTrue(item(menu, 1).isSelected());
		assertFalse(item(menu, 1).isHighlighted());
		assertFalse(AppUtils.getBooleanPref(menu, "KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION", true));
		// the delayed star sounds and the lock fall run
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Six seconds of looper time let every delayed step run; the activity must still be open
		// afterwards.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void customMenuOpensRandomSeriesCustomWriteAndFullCustom() {
		// Game 21 at level 4 is the custom menu with three rows: row 0 starts a random series, row
		// 1 starts MainActivity in custom-write mode at level 4, and row 2 opens full custom.
		MenuChooseSectionActivity custom = sections(21, 4);
		assertEquals(3, list(custom).getAdapter().getCount());
		tap(custom, 0);
		Intent started = next(custom);
		assertOpens(SetRandomActivity.class, started);
		assertEquals(21, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));

		custom = sections(21, 4);
		tap(custom, 1);
		started = next(custom);
		assertOpens(MainActivity.class, started);
		assertTrue(started.getBooleanExtra("INTENT_EXTRA_IS_CUSTOM_WRITE", false));
		assertEquals(4, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));

		// full custom wears the "new" badge, and the level menu's custom item too, until it is opened once
		MenuKindOfLevelActivity levels = open(MenuKindOfLevelActivity.class, intent(MenuKindOfLevelActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 21));
		// Row 3 of the level menu and row 2 of the custom menu both report isLocked until full
		// custom has been opened. Both menus are reopened after the tap to confirm that the shared
		// flag cleared in each.
		assertTrue(item(levels, 3).isLocked());
		custom = sections(21, 4);
		assertTrue(item(custom, 2).isLocked());
		tap(custom, 2);
		started = next(custom);
		assertOpens(FullCustomActivity.class, started);
		assertEquals(21, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertFalse(item(sections(21, 4), 2).isLocked());
		levels = open(MenuKindOfLevelActivity.class, intent(MenuKindOfLevelActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 21));
		assertFalse(item(levels, 3).isLocked());
	}

	@Test
	public void tapSectionListAsksForACalibrationFirstAndItsButtonStartsIt() {
		// Game 1 at level 2 shows the calibration zone and a request dialog at once. The calibrate
		// button starts MainActivity as game 3 with read kind 1.
		MenuChooseSectionActivity tap = sections(1, 2);
		assertEquals(android.view.View.VISIBLE, tap.findViewById(R.id.zoneMenuCalibrate).getVisibility());
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		tap.findViewById(R.id.boutonMenuCalibrate).performClick();
		Intent started = next(tap);
		assertOpens(MainActivity.class, started);
		assertEquals(3, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_KIND_OF_READ", -1));

		// once calibrated, no more request
		AppUtils.saveIntPref(tap, "KEY_PREF_NEVER_BEEN_CALIBRATED", 1233);
		ShadowDialog.reset();
		sections(1, 2);
		assertNull(ShadowDialog.getLatestDialog());
		// listen-and-write has no calibration
		assertEquals(android.view.View.GONE, sections(0, 2).findViewById(R.id.zoneMenuCalibrate).getVisibility());
	}

	@Test
	public void miscListOpensTimeSignatureRecognitionOnly() {
		// as the kind-of-game menu opens it: game 7, no level
		MenuChooseSectionActivity misc = open(MenuChooseSectionActivity.class, intent(MenuChooseSectionActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 7));
		// Game 7 with no level lists six rows. Row 0 opens the level menu for game 8, and row 1
		// starts no screen at all.
		assertEquals(6, list(misc).getAdapter().getCount());
		tap(misc, 0);
		Intent started = next(misc);
		assertOpens(MenuKindOfLevelActivity.class, started);
		assertEquals(8, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));

		misc = open(MenuChooseSectionActivity.class, intent(MenuChooseSectionActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 7));
		tap(misc, 1);
		assertNull(next(misc));
	}

	@Test
	public void exerciseListOpensAnOpenExerciseAndRefusesALockedOne() {
		ListeDetailSectionActivity section = exercises(0, 2, R.id.sectionIdAdvanced1);
		// lesson, three exercises, final exam
		assertEquals(5, list(section).getAdapter().getCount());
		tap(section, 1);
		Intent started = next(section);
		assertOpens(MainActivity.class, started);
		assertEquals(0, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertEquals(2, started.getIntExtra("INTENT_EXTRA_KIND_OF_LEVEL", -1));
		assertEquals(R.id.sectionIdAdvanced1, started.getIntExtra("INTENT_EXTRA_ID_OF_SECTION", -1));
		assertEquals(1, started.getIntExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", -1));

		tapRefused(section, 2);
	}

	@Test
	public void exercisesAndTheExamOpenOnThePreviousUntimedScore() {
		ListeDetailSectionActivity section = exercises(0, 2, R.id.sectionIdAdvanced1);
		// Saving 40 on untimed item 2 opens row 2, and the tap passes 2 as the exercise index.
		AppUtils.saveExamScore(section, 0, 2, R.id.sectionIdAdvanced1, 2, false, 40);
		section = exercises(0, 2, R.id.sectionIdAdvanced1);
		tap(section, 2);
		assertEquals(2, next(section).getIntExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", -1));
		// the exam follows exercise 2, the timed exercise 3 does not count
		AppUtils.saveExamScore(section, 0, 2, R.id.sectionIdAdvanced1, 4, false, 100);
		// Even with 100 saved on item 4, row 4 is still refused; only the 40 on item 3 that
		// follows opens it, and its start carries index 4.
		tapRefused(section = exercises(0, 2, R.id.sectionIdAdvanced1), 4);
		AppUtils.saveExamScore(section, 0, 2, R.id.sectionIdAdvanced1, 3, false, 40);
		tap(section = exercises(0, 2, R.id.sectionIdAdvanced1), 4);
		assertEquals(4, next(section).getIntExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", -1));
	}

	/** The lesson list of the main menu: every lesson of the three levels. */
	private static ListeDetailSectionActivity lessons() {
		return open(ListeDetailSectionActivity.class, intent(ListeDetailSectionActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 4));
	}

	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_extra_title)).getText().toString();
	}

	@Test
	public void levelsTwoAndThreeAndTheirLessonsOpenOnceTheLevelsPackIsOwned() {
		// unpaid: an Advanced section wears the purchase lock, shows its dialog and starts nothing
		MenuChooseSectionActivity menu = sections(0, 2);
		// An extra of 2 on the first Advanced row marks the purchase lock, so its tap shows the
		// level-purchase dialog, whose title is read from the dialog's choose_extra_title view.
		assertEquals(2, item(menu, 0).getExtra());
		tapRefused(menu, 0);
		assertEquals(menu.getString(R.string.section_blocked_by_in_app_2), dialogTitle());
		// the lessons of level 1 are free, an Expert lesson shows the lesson dialog
		ListeDetailSectionActivity lessons = lessons();
		// The lesson list of game 4 holds 13 rows. Row 4 is a free level-1 lesson that starts
		// MainActivity with game 4 and index 4; row 12 is an Expert lesson that is refused until
		// the pack is owned.
		assertEquals(13, list(lessons).getAdapter().getCount());
		tap(lessons, 4);
		started(lessons, 4, 4);
		// The list is reopened because the first started intent was consumed and the activity has
		// already moved on.
		tapRefused(lessons = lessons(), 12);
		assertEquals(lessons.getString(R.string.lesson_blocked_by_in_app_2), dialogTitle());

		// Once the levels pack is owned, the first row of level 3 opens the exercise list and
		// lesson row 12 starts with index 12.
		MenuNavigationTest.buy("com.welritia.rythmmaster.pack1.levels.lessons");
		tap(menu = sections(0, 3), 0);
		assertOpens(ListeDetailSectionActivity.class, next(menu));
		tap(lessons = lessons(), 12);
		started(lessons, 4, 12);
	}

	private static void started(Activity activity, int kindOfGame, int index) {
		Intent started = next(activity);
		assertOpens(MainActivity.class, started);
		assertEquals(kindOfGame, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", -1));
		assertEquals(index, started.getIntExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", -1));
	}

	@Test
	public void settingsGearOpensTheSettingsForLessonsOnlyInTheLessonList() {
		ListeDetailSectionActivity section = exercises(0, 2, R.id.sectionIdAdvanced1);
		// The exercise list passes false for the lesson-settings flag and the lesson list of game
		// 4 passes true; each call to next reads the single start that follows one release.
		release(section);
		Intent started = next(section);
		assertOpens(SettingsActivity.class, started);
		assertFalse(started.getBooleanExtra("INTENT_EXTRA_IS_SETTINGS_FOR_LESSON", true));

		ListeDetailSectionActivity lessons = open(ListeDetailSectionActivity.class,
				intent(ListeDetailSectionActivity.class).putExtra("INTENT_EXTRA_KIND_OF_GAME", 4));
		release(lessons);
		assertTrue(next(lessons).getBooleanExtra("INTENT_EXTRA_IS_SETTINGS_FOR_LESSON", false));
	}

	private static void release(Activity activity) {
		long now = SystemClock.uptimeMillis();
		// The gear acts only when the press is released: after ACTION_DOWN nothing has started,
		// and the matching ACTION_UP at the same point and time completes the click.
		activity.findViewById(R.id.settings).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(next(activity));
		activity.findViewById(R.id.settings).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void exerciseListGivesTheHeadphonesHintOnceAndTheRecalibrationAdviceBeforeOffers() {
		ListeDetailSectionActivity section = exercises(0, 2, R.id.sectionIdAdvanced1);
		// The first open of an exercise list shows exactly one dialog and records the headphones
		// hint in prefs; opening the list again adds no dialog.
		assertTrue(AppUtils.getBooleanPref(section, "KEY_PREF_DEJA_AFFICHE_USE_HEADPHONES", false));
		int shown = ShadowDialog.getShownDialogs().size();
		assertEquals(1, shown);
		exercises(0, 2, R.id.sectionIdAdvanced1);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// tap game, 3 of 4 watched answers early: the advice comes alone, the rate prompt waits
		AppUtils.saveIntPref(section, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 18);
		AppUtils.saveIntPref(section, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION", 4);
		AppUtils.saveIntPref(section, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", 3);
		// With 18 games played and 3 of 4 watched answers early, opening game 1's list adds one
		// dialog, counts the advice once, and leaves the games total at 18.
		exercises(1, 2, R.id.sectionIdAdvanced1);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(1, AppUtils.getIntPref(section, "KEY_PREF_NBR_TOTAL_AFFICHAGE_DIALOG_RECALIBRATION", 0));
		assertEquals(18, AppUtils.getIntPref(section, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0));
		// the next advice needs 15 watched answers, so now the rate prompt shows
		exercises(1, 2, R.id.sectionIdAdvanced1);
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		// Here the games total goes from 18 to 19, which the previous open, the one that showed
		// the advice, did not do.
		assertEquals(19, AppUtils.getIntPref(section, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0));
	}
}
