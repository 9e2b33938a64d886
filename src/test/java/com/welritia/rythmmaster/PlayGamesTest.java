/*
 * Robolectric tests cover GooglePlayJeux (the sign-in and sign-out buttons, the network and
 * setting it needs for sign-in, and its two-item grid of Play games screens), along with what
 * Games records when MainMenuActivity and MenuChooseSectionActivity start. Every screen is built
 * and then settled by idling the main looper for 500 ms, so that connection callbacks and posted
 * work have finished. The Games records live behind static accessors and are cleared after each
 * test. Scores are written straight into the "RYTHM_MASTER_KEY_PREF" store under hand-built keys,
 * so a change to the key format will break these tests.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.games.Games;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.GameSection;
import com.welritia.rythmmaster.utils.AppUtils;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/** The Google Play games screen, the rankings sent at sign-in and the achievements. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		Games.getUnlockedAchievements().clear();
		Games.getSubmittedScores().clear();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RYTHM_MASTER_KEY_PREF", Context.MODE_PRIVATE);
	}

	private static void settle() {
		// 500 ms of virtual time on the main looper lets delayed sign-in and submission work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Opens the games screen the way the main menu's games button does. */
	private static GooglePlayJeux openGames() {
		GooglePlayJeux games = Robolectric.buildActivity(GooglePlayJeux.class,
				new Intent(RuntimeEnvironment.getApplication(), GooglePlayJeux.class)).setup().get();
		settle();
		return games;
	}

	private static void assertSignedIn(GooglePlayJeux games, boolean signedIn) {
		// Exactly one of the two buttons shows, and the API client's connection state must agree
		// with it.
		assertEquals(signedIn ? View.GONE : View.VISIBLE, games.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(signedIn ? View.VISIBLE : View.GONE, games.findViewById(R.id.sign_out_button).getVisibility());
		assertEquals(signedIn, games.getApiClient().isConnected());
	}

	@Test
	public void signOutAndSignInSwapTheButtons() {
		GooglePlayJeux games = openGames();
		// With the network up and the setting left at its default, the screen opens signed in.
		assertSignedIn(games, true);
		games.findViewById(R.id.sign_out_button).performClick();
		assertSignedIn(games, false);
		games.findViewById(R.id.sign_in_button).performClick();
		assertSignedIn(games, true);
	}

	@Test
	public void signInNeedsTheNetworkAndTheSetting() {
		GooglePlayJeux games = openGames();
		games.findViewById(R.id.sign_out_button).performClick();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network makes the sign-in click leave the screen signed out.
		shadowOf(cm).setActiveNetworkInfo(null);
		games.findViewById(R.id.sign_in_button).performClick();
		assertSignedIn(games, false);
		// With Play games turned off in the settings, the screen opens signed out.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppUtils.KEY_PREF_DISABLE_GOOGLE_PLAY_GAMES, true).commit();
		// A new screen reads the disable key from the default store at start and opens signed out.
		assertSignedIn(openGames(), false);
	}

	@Test
	public void gridOpensLeaderboardsAndAchievements() {
		GooglePlayJeux games = openGames();
		GridView grid = (GridView) games.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		ShadowActivity shadow = shadowOf(games);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Both Play screens are started for a result: leaderboards with request code 2,
		// achievements with request code 1.
		ShadowActivity.IntentForResult leaderboards = shadow.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", leaderboards.intent.getAction());
		assertEquals(2, leaderboards.requestCode);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ShadowActivity.IntentForResult achievements = shadow.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());
		assertEquals(1, achievements.requestCode);
	}

	@Test
	public void signInAtTheMainMenuSubmitsTheRankingsOnce() {
		Context app = RuntimeEnvironment.getApplication();
		// getSections is called here with a null context, and the first section of kind 1 supplies
		// the index.
		GameSection first = (GameSection) Exercise.getSections(1, null).get(0);
		// getExercises needs a Context, so the games screen serves as one.
		List exercises = Exercise.getExercises(1, 1, first.getIndex(), openGames());
		int id = ((Exercise) exercises.get(0)).getId();
		// The key is KEY_PREF_SCORE_EXERCICE_EXAM followed by kind, level, section and exercise
		// joined by "_", for example "1_1_" + index + "_" + id. This is the score MainMenuTest
		// stores through AppUtils.saveExamScore.
		prefs().edit().putInt(AppUtils.KEY_PREF_SCORE_EXERCICE_EXAM + "1_1_" + first.getIndex() + "_" + id, 80).commit();

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, new Intent(app, MainMenuActivity.class)).setup().get();
		settle();
		Map<String, Long> scores = Games.getSubmittedScores();
		// One score of 80 feeds both the beginner board and the all-levels board of read-n-tap,
		// while boards with no play get 0.
		assertEquals(Long.valueOf(80), scores.get(menu.getString(R.string.leaderboard_ranking_read_n_tap_level_beginner)));
		assertEquals(Long.valueOf(80), scores.get(menu.getString(R.string.leaderboard_ranking_read_n_tap_level_all_levels)));
		assertEquals(Long.valueOf(0), scores.get(menu.getString(R.string.leaderboard_ranking_listen_n_write_level_beginner)));
		assertEquals(Long.valueOf(0), scores.get(menu.getString(R.string.leaderboard_ranking_time_signature_all_levels)));
		assertEquals(5, scores.size());

		// Later sign-ins leave the rankings to the games themselves.
		scores.clear();
		Robolectric.buildActivity(MainMenuActivity.class, new Intent(app, MainMenuActivity.class)).setup();
		settle();
		// A second menu start submits nothing.
		assertTrue(scores.isEmpty());
	}

	private static MenuChooseSectionActivity openSections(int kindOfGame, int kindOfLevel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuChooseSectionActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
		intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
		MenuChooseSectionActivity sections = Robolectric.buildActivity(MenuChooseSectionActivity.class, intent).setup().get();
		settle();
		return sections;
	}

	@Test
	public void everyStarOfALevelUnlocksItsAchievement() {
		List sections = Exercise.getSections(1, null);
		for (int i = 0; i < sections.size(); i++)
			prefs().edit().putInt("KEY_PREF_SCORE_SECTION0_1_" + ((GameSection) sections.get(i)).getIndex(), i == 0 ? 85 : 95).commit();
		MenuChooseSectionActivity menu = openSections(0, 1);
		assertTrue(Games.getUnlockedAchievements().isEmpty());

		// Raising the first section to 90 completes the level: reopening the chooser unlocks
		// exactly one achievement.
		prefs().edit().putInt("KEY_PREF_SCORE_SECTION0_1_" + ((GameSection) sections.get(0)).getIndex(), 90).commit();
		menu = openSections(0, 1);
		assertTrue(Games.getUnlockedAchievements().contains(menu.getString(R.string.achievement_full_stars_listen_write_beginner)));
		assertEquals(1, Games.getUnlockedAchievements().size());
	}
}
