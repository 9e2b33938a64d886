/*
 * Robolectric checks of the app start: the splash screen's background sync against a local content
 * server, its promo picture and timeouts, score key migration, and the main menu's new-version
 * offer. Each test gets a fresh server in setUp, and tearDown resets the system properties, owned
 * purchases and submitted scores that outlive a test. startSplash waits for the loader future
 * before idling the main looper, so results the background task posts are applied before any
 * assertion. Preferences are read from the app's named file, not the default one.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.games.Games;
import com.sun.net.httpserver.HttpServer;
import com.welritia.rythmmaster.billing.IabHelper;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.GameSection;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
public class AppStartTest {

	/**
	 * Started anew for each test; a test may stop it early to simulate a server that is down.
	 */
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// The splash animations repeat forever: frames run only as the clock is advanced.
		ShadowChoreographer.setPaused(true);
		// The content and update server: the files of stubs/content, served from this machine.
		server = StartApp.serveContent();
	}

	@After
	public void tearDown() {
		// Stopping again after a test already stopped it is harmless; the delay 0 ends it at once.
		server.stop(0);
		// These properties point the app at the local server; left set, a later test class would
		// reach a stopped one.
		System.clearProperty("rythmmaster.content.url");
		System.clearProperty("rythmmaster.updates.url");
		// Owned purchases and submitted scores are static, so they are emptied to keep tests
		// independent.
		IabHelper.clearOwned();
		Games.getSubmittedScores().clear();
	}

	private static SharedPreferences appPrefs() {
		// The app's own named preferences file, where the splash writes its sync results.
		return RuntimeEnvironment.getApplication().getSharedPreferences("RYTHM_MASTER_KEY_PREF", Context.MODE_PRIVATE);
	}

	/** Starts the splash and lets its background task (sync, downloads) end and post its result. */
	private static SplashScreenActivity startSplash() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Blocks up to 20 s for the background task, so its network work is done before the looper
		// is idled.
		splash.loaderTask.get(20, TimeUnit.SECONDS);
		// Then runs what the task posted to the main thread, such as showing the promo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return splash;
	}

	private static String nextActivity(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started, so a test can assert that the splash is still waiting.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void splashOpensTheMainMenuAfterItsDelay() throws Exception {
		SplashScreenActivity splash = startSplash();
		// Seven seconds covers the longer splash delay, so the main menu has been started in every
		// case.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void startSyncsPurchasesAdSettingsVersionAndLegacyScores() throws Exception {
		// Recorded as owned before the start, so the sync reads it as a bought purchase.
		IabHelper.markOwned("com.welritia.rythmmaster.stop.ads");
		List<GameSection> sections = Exercise.getSections(1, Robolectric.buildActivity(Activity.class).get());
		// Real section ids, so the migrated key can be built exactly as the app builds it.
		int firstSection = sections.get(0).getIndex();
		// A legacy score of section 1, under its id + 5 as an older version left it.
		appPrefs().edit().putInt("KEY_PREF_SCORE_SECTION1_1_" + (firstSection + 5), 55).commit();

		startSplash();

		SharedPreferences p = appPrefs();
		// The ad-stopping purchase is saved, while premium, not owned, is saved false.
		assertTrue(p.getBoolean("KEY_PREF_STOP_PUB_BY_IN_APP", false));
		assertFalse(p.getBoolean("KEY_PREF_IN_APP_PREMIUM", true));
		// The served ad settings turn one ad network off and the other on.
		assertFalse(p.getBoolean("KEY_PREF_ADVERT_MANAGER_ADBUDDIZ_ACTIVE", true));
		assertTrue(p.getBoolean("KEY_PREF_ADVERT_MANAGER_ADMOB_ACTIVE", false));
		// The latest version string now comes from the server's update file.
		assertEquals("1.1", p.getString("KEY_PREF_LATEST_APP_VERSION", ""));
		// The legacy score of 55 is copied to the key without the +5 offset.
		assertEquals(55, p.getInt("KEY_PREF_SCORE_SECTION1_1_" + firstSection, -1));
		// Migrated once: the legacy key now tells there is nothing left to migrate.
		assertEquals(-1, p.getInt("KEY_PREF_SCORE_SECTION1_1_" + (firstSection + 5), 0));

		// Real scores of section 5 (listen and write, read and tap, read and clap) survive the next start.
		int lastSection = sections.get(4).getIndex();
		// Scores of the last section for all three kinds, written under their real keys after the
		// first migration.
		p.edit().putInt("KEY_PREF_SCORE_SECTION0_1_" + lastSection, 100).putInt("KEY_PREF_SCORE_SECTION1_1_" + lastSection, 100)
				.putInt("KEY_PREF_SCORE_SECTION21_1_" + lastSection, 100).commit();
		startSplash();
		// The second start must migrate nothing, so each of kinds 0, 1 and 21 still reads 100.
		for (int kind : new int[] { 0, 1, 21 })
			assertEquals(100, p.getInt("KEY_PREF_SCORE_SECTION" + kind + "_1_" + lastSection, -1));
	}

	@Test
	public void promoImageIsShownAndOpensItsLink() throws Exception {
		// An odd number of days played shows the promo (at most 3 times a day).
		appPrefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 3).commit();

		SplashScreenActivity splash = startSplash();

		ImageView promo = (ImageView) splash.findViewById(R.id.imgSplash1);
		assertEquals(View.VISIBLE, promo.getVisibility());
		// The served picture (stubs/content/promo_en.png, 8 x 4 pixels), the English one.
		assertEquals(8, ((BitmapDrawable) promo.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.imageCroix).getVisibility());
		// The promo counter for the day rises from 0 to 1 with this showing.
		assertEquals(1, appPrefs().getInt("KEY_PREF_NBR_AFFICHAGE_IMAGES_SPLASH", 0));
		// The promo stops the timeout: the splash waits for the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertNull(nextActivity(splash));

		// A tap on the picture opens its store link without leaving the splash.
		promo.performClick();
		Intent link = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.welritia.rythmmaster", link.getDataString());

		// The close cross ends the wait; one second later the main menu has been started.
		splash.findViewById(R.id.imageCroix).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainMenuActivity.class.getName(), nextActivity(splash));
	}

	@Test
	public void promoPictureFollowsTheSavedLanguageElseEnglish() throws Exception {
		// fr_FR matches the French picture; es has none and falls back to English.
		String[] languages = { "fr_FR", "es" };
		int[] widths = { 6, 8 }; // promo_fr.png is 6 pixels wide, promo_en.png 8
		for (int i = 0; i < languages.length; i++) {
			// Preferences are cleared each round so the promo counter of the first round cannot
			// stop the second; 1 day is odd, so both rounds show it.
			appPrefs().edit().clear().putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 1)
					.putString("KEY_PREF_LANGUE", languages[i]).commit();
			ImageView promo = (ImageView) startSplash().findViewById(R.id.imgSplash1);
			assertEquals(widths[i], ((BitmapDrawable) promo.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void newerVersionOnTheServerMakesTheMainMenuOfferTheDownload() throws Exception {
		// The served version is newer than the installed one, which the main menu then offers.
		startSplash();

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.download_new_version_yes));
		// The offer counter for the day goes from 0 to 1 when the dialog is shown.
		assertEquals(1, appPrefs().getInt("KEY_PREF_NBR_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", 0));
		assertFalse(menu.isFinishing());
	}

	@Test
	public void downloadOfferComesOncePerStartAndAtMostFourTimesADay() throws Exception {
		// The first start of the run shows the offer once.
		startSplash();
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		Dialog first = ShadowDialog.getLatestDialog();
		assertNotNull(first.findViewById(R.id.download_new_version_yes));
		// Back on the main menu (from About, say) in the same run: no second offer.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Same object as before: the second menu showed no new dialog in this run.
		assertTrue(first == ShadowDialog.getLatestDialog());

		// Already offered 4 times today: the next start offers nothing.
		appPrefs().edit().putInt("KEY_PREF_NBR_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", 4).commit();
		startSplash();
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertTrue(first == ShadowDialog.getLatestDialog());
		assertEquals(4, appPrefs().getInt("KEY_PREF_NBR_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", 0));
	}

	@Test
	public void promoOnlyOnOddPlayDaysAndNothingBreaksWhenTheServerIsDown() throws Exception {
		// Even count of days played: no promo, the short 4 s delay.
		appPrefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 4).commit();
		SplashScreenActivity splash = startSplash();
		assertEquals(View.GONE, splash.findViewById(R.id.imgSplash1).getVisibility());
		// 4.1 s is just past the short delay, so the menu must already be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(MainMenuActivity.class.getName(), nextActivity(splash));

		// Server down (nothing listens): ads stay on, the version is not changed, no promo.
		server.stop(0);
		// 3 days played would show the promo, yet the picture stays hidden since it cannot be
		// fetched.
		appPrefs().edit().clear().putInt("KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 3).commit();
		splash = startSplash();
		assertEquals(View.GONE, splash.findViewById(R.id.imgSplash1).getVisibility());
		assertTrue(appPrefs().getBoolean("KEY_PREF_ADVERT_MANAGER_ADBUDDIZ_ACTIVE", false));
		// The defaults when no ad settings are fetched: two networks, the first one on.
		assertEquals(2, appPrefs().getInt("KEY_PREF_ADVERT_MANAGER_NOMBRE_SDK", 0));
		// No version fetched, so the stored value stays empty and no download offer can follow.
		assertEquals("", appPrefs().getString("KEY_PREF_LATEST_APP_VERSION", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(MainMenuActivity.class.getName(), nextActivity(splash));
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		Dialog shown = ShadowDialog.getLatestDialog();
		// Either no dialog at all, or one that is not the download offer.
		assertTrue(shown == null || shown.findViewById(R.id.download_new_version_yes) == null);
	}
}
