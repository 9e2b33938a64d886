/*
 * Each test starts the screens the way a player reaches them and reads the outcome from the app's
 * named preferences, the tracked analytics hits and the latest toast or dialog. Helpers chain the
 * steps: chooseBonus taps a row and returns its dialog, watchAndClickTheAd accepts the offer and
 * clicks the interstitial shown, own records a purchase through the store screen. Every step that
 * posts work is followed by settle, which idles the main looper 500 ms. clearHooks empties the
 * owned purchases, tracked hits and server properties, which are static and would otherwise leak
 * into the next test.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.welritia.rythmmaster.billing.IabHelper;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.utils.AdvertManager;
import com.welritia.rythmmaster.utils.AppUtils;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free bonus list, the bonus won by an ad click, the in-game interstitials and the daily quotas. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

	@Before
	public void pauseFrames() {
		// Frames are paused, so animations advance only with the idled clock.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		// Static state shared by all tests; without this, a purchase or tracked hit from one test
		// would satisfy another's assertions.
		IabHelper.clearOwned();
		Tracker.getSentHits().clear();
		System.clearProperty("rythmmaster.content.url");
		System.clearProperty("rythmmaster.updates.url");
	}

	private static SharedPreferences prefs() {
		// The app's own named preferences file, where the bonus counters and dates live.
		return RuntimeEnvironment.getApplication().getSharedPreferences("RYTHM_MASTER_KEY_PREF", Context.MODE_PRIVATE);
	}

	/** The player owns this SKU: the store's inventory sync records it, as it does for a real purchase. */
	private static void own(String sku) {
		IabHelper.markOwned("com.welritia.rythmmaster." + sku);
		// Starting the store screen runs its inventory sync, which saves the owned SKU into the
		// preferences.
		ActivityController<ExtrasActivity> store = Robolectric.buildActivity(ExtrasActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExtrasActivity.class)).setup();
		settle();
		// The store is torn down so that only the screen under test is live afterwards.
		store.pause().stop().destroy();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static boolean tracked(String labelPart) {
		for (Map<String, String> hit : Tracker.getSentHits())
			if (String.valueOf(hit.get("label")).contains(labelPart)) return true;
		return false;
	}

	private static void tap(View v) {
		// A raw down and up pair goes through dispatchTouchEvent, so touch listeners see the tap
		// as well as click listeners.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens the bonus list the way AboutActivity does. */
	private static ListeBonusActivity openBonusList() {
		ListeBonusActivity list = Robolectric.buildActivity(ListeBonusActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ListeBonusActivity.class)).setup().get();
		settle();
		return list;
	}

	private static ListView listView(ListeBonusActivity list) {
		return (ListView) list.findViewById(R.id.listeNiveaux);
	}

	private static View row(ListeBonusActivity list, int position) {
		// A fresh row each call, built from the adapter's current state, so it reflects changes
		// made since the list opened.
		return listView(list).getAdapter().getView(position, null, listView(list));
	}

	/** Taps a bonus row: its dialog opens. */
	private static Dialog chooseBonus(ListeBonusActivity list, int position) {
		// The row's position doubles as its id.
		listView(list).performItemClick(row(list, position), position, position);
		settle();
		return ShadowDialog.getLatestDialog();
	}

	/** Takes the bonus offer of the dialog: the interstitial is shown, then the player clicks it. */
	private static void watchAndClickTheAd(ListeBonusActivity list, Dialog dialog) {
		// The dialog's accept button starts the ad for the bonus.
		tap(dialog.findViewById(R.id.download_new_version_yes));
		// Read right after the tap, before settle runs any posted work.
		InterstitialAd shown = list.interstitialAd;
		settle();
		// The dialog is closed by accepting, before the ad is clicked.
		assertFalse(dialog.isShowing());
		// The click on the shown ad is what earns the bonus.
		shown.performClick();
		settle();
	}

	@Test
	public void bonusListShowsBothBonusesWithNetwork() {
		ListeBonusActivity list = openBonusList();
		// Two rows: the repeat bonus at 0 and the custom write bonus at 1.
		assertEquals(2, listView(list).getAdapter().getCount());
		View repeats = row(list, 0);
		// Each title ends with a line break; the repeat row also names the game kind.
		assertEquals(list.getString(R.string.about_bonus_bonus_de_repetitions) + " / " + list.getString(R.string.kind_of_game_imitation) + "\n",
				((TextView) repeats.findViewById(R.id.titreNiveau)).getText().toString());
		// The already-done mark stays hidden until the bonus is taken for the day.
		assertEquals(View.GONE, repeats.findViewById(R.id.dejaFait).getVisibility());
		assertEquals(list.getString(R.string.about_bonus_bonus_custom_ecriture) + "\n",
				((TextView) row(list, 1).findViewById(R.id.titreNiveau)).getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.extras_no_data_connection).getVisibility());
	}

	@Test
	public void bonusListShowsNoConnectionWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the screen shows its message instead of the list.
		shadowOf(cm).setActiveNetworkInfo(null);
		ListeBonusActivity list = openBonusList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.extras_no_data_connection).getVisibility());
		assertEquals(list.getString(R.string.extras_no_data_connection), ((TextView) list.findViewById(R.id.extras_no_data_connection)).getText().toString());
		// The list never gets an adapter when there is no connection.
		assertNull(listView(list).getAdapter());
	}

	@Test
	public void clickingTheAdEarnsFiveRepeatsOncePerDay() throws Exception {
		// A fresh install (0 games played), with the ad settings the splash fetches: the second network off.
		ListeBonusActivity list = openBonusList();
		// The ad settings are fetched from the local server, which is stopped as soon as they are
		// saved.
		HttpServer server = StartApp.serveContent();
		AdvertManager.refreshAdvertSettings(list);
		server.stop(0);
		Dialog dialog = chooseBonus(list, 0);
		assertEquals(list.getString(R.string.get_bonus), ((TextView) dialog.findViewById(R.id.download_new_version_yes_text)).getText().toString());
		watchAndClickTheAd(list, dialog);
		assertTrue(tracked("Affichage d'une pub AdMob"));
		// The toast text is the prefix, the amount 5, then a space.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(list.getString(R.string.clic_pub_bonus_obtenu_start) + 5 + " "));
		// The repeat bonus is 5 on the day of the click.
		assertEquals(5, AppUtils.getRepeatBonusAmount(list));
		assertTrue(tracked("Obtention bonus nbr repet."));
		// Taken for today: the row says so and its dialog only tells to come back tomorrow.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dejaFait).getVisibility());
		// A second choice of the same row on the same day gives the refusal dialog.
		dialog = chooseBonus(list, 0);
		// The accept button is hidden, so no second ad can be watched today.
		assertEquals(View.GONE, dialog.findViewById(R.id.download_new_version_yes).getVisibility());
		assertEquals(list.getString(R.string.bonus_already_for_today) + ". " + list.getString(R.string.come_back_tomorrow),
				((TextView) dialog.findViewById(R.id.download_new_version_later_text)).getText().toString());
	}

	@Test
	public void clickingTheAdEarnsTenCustomWrites() {
		// Seven games played: a player past the fresh-install state.
		prefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_PARTIE", 7).commit();
		ListeBonusActivity list = openBonusList();
		watchAndClickTheAd(list, chooseBonus(list, 1));
		// The daily 5 plus the bonus 10 gives 15, for both counters alike.
		assertEquals(15, AppUtils.getCustomWriteCounter(list, false));
		assertEquals(15, AppUtils.getCustomWriteCounter(list, true));
		assertTrue(tracked("Obtention bonus custom"));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.dejaFait).getVisibility());
	}

	@Test
	public void closingTheBonusOfferIsTrackedAndShowsNoAd() {
		prefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_PARTIE", 7).commit();
		ListeBonusActivity list = openBonusList();
		Dialog dialog = chooseBonus(list, 0);
		// The dialog's later button declines the offer.
		tap(dialog.findViewById(R.id.download_new_version_later));
		settle();
		assertFalse(dialog.isShowing());
		assertTrue(tracked("Le user ne veut pas pub pour obtenir bonus"));
		assertFalse(tracked("Affichage d'une pub AdMob"));
		// Declining earns nothing: the repeat bonus stays 0.
		assertEquals(0, AppUtils.getRepeatBonusAmount(list));
	}

	@Test
	public void customWriteQuotaIsFivePerDayAndTheBonusAddsTen() {
		Activity a = openBonusList();
		// A fresh install starts the day with 5 custom writes.
		assertEquals(5, AppUtils.getCustomWriteCounter(a, false));
		// Five decrements empty the false counter.
		for (int i = 0; i < 5; i++)
			AppUtils.decrementCustomWriteCounter(a, false);
		assertEquals(0, AppUtils.getCustomWriteCounter(a, false));
		// The true counter is separate and still at 5.
		assertEquals(5, AppUtils.getCustomWriteCounter(a, true));
		// A new day gives both counters 5 again.
		prefs().edit().putString("KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_DATE", "2000/01/01").commit();
		// Reading on a new day resets the counter to 5.
		assertEquals(5, AppUtils.getCustomWriteCounter(a, false));
		// A bonus won on a day with no custom write yet is not lost at the next read.
		prefs().edit().putString("KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_DATE", "2000/01/01").commit();
		// The bonus is added after the day reset, so it is kept: 5 + 10 = 15.
		AppUtils.addCustomWriteBonus(a);
		assertEquals(15, AppUtils.getCustomWriteCounter(a, false));
	}

	@Test
	public void repeatBonusIsGrantedOnTheFirstAdClickOfTheDayOnly() {
		Activity a = openBonusList();
		assertEquals(0, AppUtils.getRepeatBonusAmount(a));
		// The first click of the day grants the bonus and returns true.
		assertTrue(AppUtils.registerAdClickForRepeatBonus(a));
		// A second click the same day returns false and adds nothing more.
		assertFalse(AppUtils.registerAdClickForRepeatBonus(a));
		assertEquals(5, AppUtils.getRepeatBonusAmount(a));
		// The next day the bonus can be won again.
		prefs().edit().putString(AppUtils.KEY_PREF_CLIC_PUB_TODAY, "2000/01/01").commit();
		// So today's amount reads 0 and the bonus can be won again.
		assertEquals(0, AppUtils.getRepeatBonusAmount(a));
		assertTrue(AppUtils.registerAdClickForRepeatBonus(a));
	}

	/** A game screen started the way the section list starts a dictation exercise, with over ten games played. */
	private static MainActivity openGame() {
		// Twelve games played, past ten, so the end-of-game ad applies; the second network flag is
		// off.
		prefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_PARTIE", 12).putBoolean("KEY_PREF_ADVERT_MANAGER_ADBUDDIZ_ACTIVE", false).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 0);
		intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 1);
		// Beginner section 1, exercise 1, dictation kind 0, level 1.
		intent.putExtra("INTENT_EXTRA_ID_OF_SECTION", R.id.sectionIdBeginner1);
		intent.putExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", 1);
		MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return game;
	}

	@Test
	public void theReplayBonusGivesFiveMoreReplaysOnceAndTheSeriesEndsAtItsLength() {
		// The bonus is won before the game starts.
		AppUtils.registerAdClickForRepeatBonus(openBonusList());
		MainActivity game = openGame();
		// The exercise's own replay count, read from the same exercise the game plays.
		int replays = ((Exercise) Exercise.getExercises(0, 1, R.id.sectionIdBeginner1, game).get(1)).getRepetitionCount();
		GameScreenTest.playDictationSeries(game, false);
		GameScreenTest.endDialog();
		// After the series the lesson allows its own replays plus the 5 bonus replays.
		assertEquals(replays + 5, game.session.lesson.getRepetitionCount());
	}

	@Test
	public void endOfGameAdIsShownThenClosingItLeavesTheGame() {
		MainActivity game = openGame();
		// The ad is loaded while the game runs, before the end dialog closes.
		assertTrue(game.interstitialAd.isLoaded());
		// Closing the end dialog shows the ad instead of finishing at once.
		game.onDialogClosed(game.dialog);
		// The game still runs until the posted work is run by settle.
		assertFalse(game.isFinishing());
		settle();
		assertTrue(tracked("Affichage d'une pub AdMob"));
		// After the ad has been shown the game finishes.
		assertTrue(game.isFinishing());
		// The end-of-game ad flag is cleared once it has been shown.
		assertFalse(prefs().getBoolean("KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", true));
	}

	@Test
	public void clickingTheGameAdAfterTheRepeatLimitEarnsFiveRepeats() {
		MainActivity game = openGame();
		// Saved beforehand, so a click on the game's ad counts toward the repeat bonus.
		AppUtils.saveRepeatBonusClickedFlag(game, true);
		game.onDialogClosed(game.dialog);
		// Clicking the ad earns the bonus and ends the game.
		game.interstitialAd.performClick();
		assertTrue(game.isFinishing());
		// The interstitial is dropped once it has been used.
		assertNull(game.interstitialAd);
		assertEquals(5, AppUtils.getRepeatBonusAmount(game));
		assertTrue(tracked("Obtention bonus nbr repet."));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(game.getString(R.string.clic_pub_bonus_obtenu_start) + 5 + " "));
	}

	@Test
	public void noAdOnceAdsAreStoppedByAPurchase() {
		// Owning the ad-stopping purchase is saved by the store sync before the game starts.
		own("stop.ads");
		MainActivity game = openGame();
		// No interstitial is even created once ads are stopped.
		assertNull(game.interstitialAd);
		game.onDialogClosed(game.dialog);
		// Closing the end dialog finishes at once, and no ad is ever tracked.
		assertTrue(game.isFinishing());
		settle();
		assertFalse(tracked("Affichage d'une pub AdMob"));
	}
}
