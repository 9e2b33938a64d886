/*
 * Robolectric tests drive MainMenuActivity through its grid, buttons, panels, dialogs and start-up
 * checks, and assert on the intents it starts, on two preference stores and on the score and
 * achievement records that Games exposes through static accessors. Each test builds a fresh menu
 * with startMenu, which runs setup and then idles the main looper so work posted during start-up
 * has run before any assertion. Frames are paused before every test, so animations only advance
 * when a test steps them by hand. The Games records are cleared afterwards, since they outlive a
 * single test. The last tests pin the rules those jobs rest on: version comparison, the veteran
 * dialog cadence, one-time ranking submission and the sound settings shared with SettingsActivity.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.welritia.rythmmaster.playback.Exercise;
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
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/** Set by the splash while the download offer may still be shown today. */
	private static final String OFFER = "KEY_PREF_DOIT_AFFICHER_NEW_VERSION_TO_DOWNLOAD";

	@Before
	public void pauseFrames() {
		// With the Choreographer paused, no frame callback runs on its own, so the grid's squeeze
		// animation never reaches its end unless gridOpensPlayLessonsExtrasAndAbout steps it.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearStandIns() {
		// Both collections are reached through static methods and survive from one test to the
		// next, so without this the exact count of five submitted rankings in later tests would
		// include leftovers.
		Games.getSubmittedScores().clear();
		Games.getUnlockedAchievements().clear();
	}

	private static SharedPreferences appPrefs() {
		// Private store holding the language, the latest version, the played-day count and the
		// scores; it is distinct from the default store read by settings().
		return RuntimeEnvironment.getApplication().getSharedPreferences("RYTHM_MASTER_KEY_PREF", Context.MODE_PRIVATE);
	}

	private static SharedPreferences settings() {
		// Default store, the one SettingsActivity's preference screen reads, holding the sound
		// toggles and disable_google_play_games.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static MainMenuActivity startMenu() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Advances the main looper's virtual clock by 100 ms so that runnables posted or delayed
		// during creation, such as the start dialogs and the sign-in ranking submission, have run
		// when the caller looks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return menu;
	}

	private static String next(Activity a) {
		// getNextStartedActivity removes the oldest recorded start, so each call consumes one
		// intent; it gives null when nothing was started, which is returned as null here.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static int iconOf(View v) {
		// Compares icons by the drawable resource id the ImageView's current image was created
		// from, so a swapped icon shows up as a different R.drawable id.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static void touchUp(View v) {
		long t = SystemClock.uptimeMillis();
		// Sends a lone ACTION_UP at (1, 1) with no ACTION_DOWN before it; it is used for the gear
		// and the dialog's "later" button, which the tests reach by touch rather than by
		// performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void gridOpensPlayLessonsExtrasAndAbout() {
		// Indexed by grid position: item i must open targets[i].
		Class<?>[] targets = { MenuKindOfGameActivity.class, ListeDetailSectionActivity.class, ExtrasActivity.class, AboutActivity.class };
		for (int i = 0; i < targets.length; i++) {
			// A fresh menu for every item, because a successful click finishes the activity.
			MainMenuActivity menu = startMenu();
			GridView grid = menu.menuGrid;
			// The child views exist because setup laid the grid out; the id comes from the adapter
			// for the same position.
			grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
			// Robolectric draws no frames: the squeeze animation is run to its end here, and its end
			// opens the next screen.
			Animation squeeze = grid.getChildAt(i).getAnimation();
			// Steps animation time from now in 400 ms steps, stopping once the animation has ended
			// or 5 s have passed. For a 1000 ms animation the first call starts it at now and the
			// call at now + 1200 ends it, which fires its end listener.
			long now = AnimationUtils.currentAnimationTimeMillis();
			for (long t = now; !squeeze.hasEnded() && t < now + 5000; t += 400)
				squeeze.getTransformation(t, new Transformation());
			// Runs whatever the animation's end posted to the main looper, so the started intent
			// is recorded before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(targets[i].getName(), started.getComponent().getClassName());
			assertTrue(menu.isFinishing());
			// The lessons item sends kind-of-game 4, which is the value whose back press returns
			// to the main menu in MenuNavigationTest.
			if (i == 1)
				assertEquals(4, started.getIntExtra("INTENT_EXTRA_KIND_OF_GAME", 0));
			// Default false, so the assertion fails if the extras screen is started without the
			// flag set to true.
			if (i == 2)
				assertTrue(started.getBooleanExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", false));
		}
	}

	@Test
	public void playGamesButtonOpensTheGamesScreen() {
		MainMenuActivity menu = startMenu();
		// A plain click is enough here, unlike the gear and the dialog buttons, which are driven
		// by touchUp.
		menu.findViewById(R.id.googlePlayJeuxButton).performClick();
		assertEquals(GooglePlayJeux.class.getName(), next(menu));
	}

	@Test
	public void settingsGearOpensTheSettings() {
		MainMenuActivity menu = startMenu();
		touchUp(menu.findViewById(R.id.settings));
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		// The default of true means the extra must be present and false for this to pass.
		assertFalse(started.getBooleanExtra("INTENT_EXTRA_IS_SETTINGS_FOR_EXAM", true));
	}

	@Test
	public void effectsAndMusicButtonsFlipTheSettingAndTheIcon() {
		MainMenuActivity menu = startMenu();
		View effects = menu.findViewById(R.id.sound_effects);
		View music = menu.findViewById(R.id.background_music);
		// Preferences start empty in each test, so effects begin switched off.
		assertEquals(R.drawable.effects_off, iconOf(effects));

		// Each click flips the stored boolean and swaps the icon. The getBoolean defaults are the
		// opposite of the expected value, so a missing key fails the check.
		effects.performClick();
		assertTrue(settings().getBoolean("activate_effects", false));
		assertEquals(R.drawable.effects_on, iconOf(effects));
		music.performClick();
		assertTrue(settings().getBoolean("activate_background_music", false));
		assertEquals(R.drawable.music_on, iconOf(music));
		// A second click turns music back off and restores its off icon.
		music.performClick();
		assertFalse(settings().getBoolean("activate_background_music", true));
		assertEquals(R.drawable.music_off, iconOf(music));
	}

	@Test
	public void soundPanelOpensClosesAndFoldsTheLanguagePanel() {
		MainMenuActivity menu = startMenu();
		View sound = menu.findViewById(R.id.lay_widgets_sound);
		View language = menu.findViewById(R.id.lay_widget_langage);
		View toggle = menu.findViewById(R.id.sound_settings_open_close);

		// Opens the language panel first, so that opening the sound panel can be seen to fold it.
		menu.findViewById(R.id.langage_settings_open_close).performClick();
		assertEquals(View.VISIBLE, language.getVisibility());
		// Only one of the two panels is shown at a time: opening sound hides language, and the
		// arrow flips to its close icon.
		toggle.performClick();
		assertEquals(View.VISIBLE, sound.getVisibility());
		assertEquals(View.GONE, language.getVisibility());
		assertEquals(R.drawable.arrow_close, iconOf(toggle));
		toggle.performClick();
		assertEquals(View.GONE, sound.getVisibility());
		assertEquals(R.drawable.arrow_open, iconOf(toggle));
	}

	@Test
	public void languageFlagRestartsTheMenuInThatLanguage() {
		// Parallel arrays indexed by i: the flag view, the code saved under KEY_PREF_LANGUE, the
		// label of the first grid item after the restart, and the flag icon then shown on the
		// language toggle. en_US and en_GB both give "PLAY".
		int[] flags = { R.id.icone_langage_fr, R.id.icone_langage_es, R.id.icone_langage_en_us, R.id.icone_langage_en_gb };
		String[] codes = { "fr", "es", "en_US", "en_GB" };
		String[] play = { "JOUER", "JUGAR", "PLAY", "PLAY" };
		int[] icons = { R.drawable.lang_french, R.drawable.lang_spanish, R.drawable.lang_english_us, R.drawable.lang_english_gb };
		for (int i = 0; i < flags.length; i++) {
			MainMenuActivity menu = startMenu();
			menu.findViewById(R.id.langage_settings_open_close).performClick();
			// The flag click saves the code, finishes this menu and starts a new MainMenuActivity.
			menu.findViewById(flags[i]).performClick();
			assertEquals(codes[i], appPrefs().getString("KEY_PREF_LANGUE", ""));
			assertTrue(menu.isFinishing());
			Intent restart = shadowOf(menu).getNextStartedActivity();
			assertEquals(MainMenuActivity.class.getName(), restart.getComponent().getClassName());

			// Builds the new menu from the restart intent so that it reads the saved language.
			MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class, restart).setup().get();
			assertEquals(play[i], ((MenuItem) again.menuGrid.getAdapter().getItem(0)).getName());
			assertEquals(icons[i], iconOf(again.findViewById(R.id.langage_settings_open_close)));
		}
	}

	@Test
	public void backAsksBeforeQuittingAndQuitEndsTheProcess() {
		MainMenuActivity menu = startMenu();
		// Back does not finish the menu; it shows a confirm dialog.
		menu.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		// "Stay" only dismisses the dialog, and the activity keeps running.
		quit.findViewById(R.id.dialogButtonStay).performClick();
		assertFalse(quit.isShowing());
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonQuitApp).performClick();
		assertTrue(menu.isFinishing());
		// ShadowProcess records a kill of the app's own pid, so this checks that quitting ends the
		// process, not only the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void newerVersionOrVeteranPlayerGetsADialogAtStart() {
		// "1.1" compares as 2, an optional update (see the table below); with OFFER set, the start
		// shows the download dialog.
		appPrefs().edit().putString("KEY_PREF_LATEST_APP_VERSION", "1.1").putBoolean(OFFER, true).commit();
		startMenu();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_new_version),
				((TextView) download.findViewById(R.id.download_new_version)).getText().toString());

		// "1.0" compares as 1, so no download dialog shows, and 19 played days makes the veteran
		// dialog due, as checkVeteranDialogDue shows.
		appPrefs().edit().putString("KEY_PREF_LATEST_APP_VERSION", "1.0").putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 19).commit();
		startMenu();
		Dialog veteran = ShadowDialog.getLatestDialog();
		assertTrue(veteran.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.choose_extra_title_veteran_text),
				((TextView) veteran.findViewById(R.id.choose_extra_title)).getText().toString());
	}

	@Test
	public void signInSubmitsTheRankings() {
		// The bare activity only serves as a Context for Exercise and AppUtils.
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// Takes the first section of kind 1 and the first exercise of level 1 in it, so the stored
		// score sits under ids the menu reads back.
		int section = Exercise.getSections(1, any).get(0).getIndex();
		int exam = ((Exercise) Exercise.getExercises(1, 1, section, any).get(0)).getId();
		// Score 80 for kind 1, level 1, which must reach the read-n-tap beginner ranking.
		AppUtils.saveExamScore(any, 1, 1, section, exam, false, 80);

		startMenu();

		assertEquals(Long.valueOf(80), Games.getSubmittedScores().get("leaderboard_ranking_read_n_tap_level_beginner"));
		// Each submission sends exactly five rankings, and rankings with no play go as 0, as
		// PlayGamesTest checks.
		assertEquals(5, Games.getSubmittedScores().size());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void versionComparisonDecidesOptionalOrMandatoryUpdate() {
		// Empty, equal, lower and unparsable "1.x" all give 1, meaning no update; "1.1" gives 2, a
		// minor update; "2" gives 3, a major one.
		String[] latest = { "", "1.0", "0.9", "1.x", "1.1", "2" };
		int[] result = { 1, 1, 1, 1, 2, 3 };
		MainMenuActivity menu = startMenu();
		for (int i = 0; i < latest.length; i++) {
			appPrefs().edit().putString("KEY_PREF_LATEST_APP_VERSION", latest[i]).commit();
			// The input string is the assertion message, so a failure names the version that
			// broke.
			assertEquals(latest[i], result[i], com.welritia.rythmmaster.utils.AppVersionChecker.compareAppVersion(menu));
		}

		// A major update is mandatory: its own title, and "later" closes the app.
		appPrefs().edit().putBoolean(OFFER, true).commit();
		// The latest version is still "2", left from the loop's last entry, so with OFFER set the
		// mandatory dialog and its expired title show.
		menu = startMenu();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_new_version_because_expired),
				((TextView) dialog.findViewById(R.id.download_new_version)).getText().toString());
		// For a mandatory update, "later" finishes the menu instead of only closing the dialog.
		touchUp(dialog.findViewById(R.id.download_new_version_later));
		assertTrue(menu.isFinishing());

		// A minor update: "later" only closes the dialog.
		appPrefs().edit().putString("KEY_PREF_LATEST_APP_VERSION", "1.1").putBoolean(OFFER, true).commit();
		// OFFER is set again for this start, with "1.1" as the latest version.
		menu = startMenu();
		dialog = ShadowDialog.getLatestDialog();
		touchUp(dialog.findViewById(R.id.download_new_version_later));
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void veteranDialogComesBackOnlyEveryFivePlayedDays() {
		// 19 played days makes the dialog due.
		appPrefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 19).commit();
		Activity any = Robolectric.buildActivity(Activity.class).get();
		assertTrue(AppUtils.checkVeteranDialogDue(any));
		// The check has a side effect: a second call at the same count returns false, so each call
		// can consume the due dialog.
		assertFalse(AppUtils.checkVeteranDialogDue(any));
		appPrefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 24).commit();
		// 24 = 19 + 5, so the dialog is due again after five more played days.
		assertTrue(AppUtils.checkVeteranDialogDue(any));
		appPrefs().edit().putBoolean("KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN", true).putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 40).commit();
		// The never-show flag wins even at 40 days.
		assertFalse(AppUtils.checkVeteranDialogDue(any));
	}

	@Test
	public void rankingsGoOnceAndNotWhenPlayGamesIsTurnedOff() {
		// With Play games turned off in the default store, the start signs nobody in and no score
		// is sent.
		settings().edit().putBoolean("disable_google_play_games", true).commit();
		startMenu();
		assertTrue(Games.getSubmittedScores().isEmpty());

		settings().edit().putBoolean("disable_google_play_games", false).commit();
		startMenu();
		assertEquals(5, Games.getSubmittedScores().size());
		Games.getSubmittedScores().clear();
		// A third start, with a new activity instance, sends nothing, so the one-time submission
		// must be remembered outside the activity.
		startMenu();
		assertTrue(Games.getSubmittedScores().isEmpty());
	}

	@Test
	public void soundTogglesShareTheStoreWithTheSettingsScreen() {
		MainMenuActivity menu = startMenu();
		menu.findViewById(R.id.sound_effects).performClick();
		// Built after the click, the settings screen reads the same default-store key, so its
		// checkbox is checked.
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((android.preference.CheckBoxPreference) s.findPreference("activate_effects")).isChecked());

		// Music turned on in the settings shows on the main menu's button.
		settings().edit().putBoolean("activate_background_music", true).commit();
		// A new menu reads both keys at start: music from the edit above and effects still on from
		// the click earlier.
		menu = startMenu();
		assertEquals(R.drawable.music_on, iconOf(menu.findViewById(R.id.background_music)));
		assertEquals(R.drawable.effects_on, iconOf(menu.findViewById(R.id.sound_effects)));
	}
}
