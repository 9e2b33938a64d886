/*
 * Robolectric tests that drive the app's screens through their one-off prompts: the offer dialogs
 * on the section list, the veteran and rate prompts, suggestions, bug reports, sharing, the
 * new-version prompt and the blocked-feature offers. Each test seeds the shared preference file
 * with counters or flags, opens a real activity, and idles the main looper so its posted dialogs
 * appear. It then taps dialog views and checks three things: the text shown, the activity started
 * next, the counters written back, and the analytics hits recorded by Tracker. Purchases are faked
 * through IabHelper's owned-SKU hooks, which are static and are cleared after every test together
 * with the sent hits.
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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.welritia.rythmmaster.billing.IabHelper;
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

/** The prompts: offers on the section list, veteran, rate, suggestions, bug report, share, new version, blocked features. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

	/**
	 * Frames are paused so the choreographer does not run animation callbacks by itself; time only
	 * moves when a test idles the looper.
	 */
	@Before
	public void pauseFrames() {
		// Without the flag below, the section list would show its headphones hint before any
		// offer, and every test expecting an offer would see the wrong dialog.
		ShadowChoreographer.setPaused(true);
		// The one-time headphones hint of the section list is out of the way.
		prefs().edit().putBoolean("KEY_PREF_DEJA_AFFICHE_USE_HEADPHONES", true).commit();
	}

	@After
	public void clearHooks() {
		// Owned SKUs and sent analytics hits are static, so leaving them would leak purchases and
		// tracked events into the next test.
		IabHelper.clearOwned();
		Tracker.getSentHits().clear();
	}

	/**
	 * Every prompt counter and flag read or set by these tests lives in this one private
	 * preference file.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RYTHM_MASTER_KEY_PREF", Context.MODE_PRIVATE);
	}

	/** The player owns this SKU: the store's inventory sync records it, as it does for a real purchase. */
	private static void own(String sku) {
		// The mark only counts once the store screen runs its inventory sync. The screen is
		// therefore set up, settled so the sync finishes, and torn down before the caller opens
		// anything else.
		IabHelper.markOwned("com.welritia.rythmmaster." + sku);
		ActivityController<ExtrasActivity> store = Robolectric.buildActivity(ExtrasActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExtrasActivity.class)).setup();
		settle();
		store.pause().stop().destroy();
	}

	private static void settle() {
		// Half a second of simulated time lets posted runnables and short delays, such as a dialog
		// shown after layout, run before the test inspects the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static boolean tracked(String category, String action) {
		// Linear scan over every hit sent so far in this test; a match needs both the category and
		// the action to be equal.
		for (Map<String, String> hit : Tracker.getSentHits())
			if (category.equals(hit.get("category")) && action.equals(hit.get("action"))) return true;
		return false;
	}

	private static void tap(Dialog dialog, int id) {
		View v = dialog.findViewById(id);
		// A down and up touch pair is dispatched instead of a click call, so views that react to
		// touch events receive them. The looper is then settled so the dismissal and any started
		// activity take effect.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static Dialog shownDialog() {
		// Fails the test unless a dialog exists and is still showing; a dismissed dialog from an
		// earlier step does not pass.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	private static Intent nextStarted(Activity a) {
		// Each call consumes one started intent from the activity's queue, so two calls in a row
		// return two different starts.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String startedClass(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	private static void games(int played) {
		// Overwrites the total played-games counter, which the section list compares with each
		// prompt's threshold.
		prefs().edit().putInt("KEY_PREF_NOMBRE_TOTAL_PARTIE", played).commit();
	}

	/** The exercise list of a section, opened the way the section menu opens it. */
	private static ListeDetailSectionActivity openSection() {
		// Game kind 0 at level 1 with the first beginner section; opening this screen counts one
		// more game, as the 41 asserted after games(40) shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeDetailSectionActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 0);
		intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 1);
		intent.putExtra("INTENT_EXTRA_ID_OF_SECTION", R.id.sectionIdBeginner1);
		ListeDetailSectionActivity list = Robolectric.buildActivity(ListeDetailSectionActivity.class, intent).setup().get();
		settle();
		return list;
	}

	private static <T extends Activity> T open(Class<T> type) {
		T a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
		settle();
		return a;
	}

	/** Taps an entry of the about screen's menu grid. */
	private static void aboutItem(AboutActivity about, int position) {
		AdapterView<?> grid = (AdapterView<?>) about.findViewById(R.id.gridView1);
		// The item view is built from the adapter, so the screen's click listener receives the
		// same view, position and id it would get from a real tap.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		settle();
	}

	@Test
	public void sectionListOffersTheExtrasAfter39Games() {
		// At 39 games the extras offer is due and takes priority over the others.
		games(39);
		ListeDetailSectionActivity list = openSection();
		Dialog offer = shownDialog();
		assertEquals(list.getString(R.string.choose_extra_title_did_u_know_text), text(offer, R.id.choose_extra_title));
		tap(offer, R.id.choose_yes_choose);
		assertFalse(offer.isShowing());
		assertEquals(ExtrasActivity.class.getName(), startedClass(list));
		// Accepting pushes the next extras offer 39 games past the 39 set here, giving 78.
		assertEquals(39 + 39, prefs().getInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_EXTRA", 0));
		assertTrue(tracked("Choose Extra dialog", "Oui. Je veux voir les extras."));
	}

	@Test
	public void sectionListShowsOneOfferInPriorityOrder() {
		// 31 games: the free bonus offer; taking it opens the bonus list.
		games(31);
		ListeDetailSectionActivity list = openSection();
		Dialog offer = shownDialog();
		assertEquals(list.getString(R.string.choose_free_bonus_title_did_u_know_text), text(offer, R.id.choose_extra_title));
		tap(offer, R.id.choose_yes_choose);
		assertEquals(ListeBonusActivity.class.getName(), startedClass(list));
		// Taking the bonus moves its threshold 31 games on: 31 + 31 = 62.
		assertEquals(31 + 31, prefs().getInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_BONUS", 0));
		// Ad-free players get neither the extras nor the bonus offer, but the rate prompt.
		games(40);
		own("stop.ads");
		list = openSection();
		assertTrue(shownDialog().findViewById(R.id.rate_yes_rate) != null);
		// The count rose from 40 to 41 because opening the list itself registers a game.
		assertEquals(41, prefs().getInt("KEY_PREF_NOMBRE_TOTAL_PARTIE", 0));
		// Once rated, the share prompt comes next; once answered, nothing more.
		prefs().edit().putBoolean("KEY_PREF_DEJA_CLIQUE_RATE_OU_SUGGEST", true).commit();
		openSection();
		assertTrue(shownDialog().findViewById(R.id.wanna_share_share_layout) != null);
		prefs().edit().putBoolean("KEY_PREF_DEJA_CLIQUE_WANNA_SHARE_SHARE_OR_NO", true).commit();
		// The latest dialog is reset first so that a dialog from the previous opening cannot
		// satisfy the null check.
		ShadowDialog.reset();
		openSection();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void ridOfAdsOfferEveryFivePlayedDays() {
		// Six played days makes the ad-removal offer due. The headphones flag is cleared again
		// here, so the ordering of the two prompts can be checked.
		prefs().edit().putInt(AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 6).putBoolean("KEY_PREF_DEJA_AFFICHE_USE_HEADPHONES", false).commit();
		// The headphones hint comes first, once.
		ListeDetailSectionActivity list = openSection();
		assertEquals(list.getString(R.string.use_headphones), text(shownDialog(), R.id.textDialog_ligne1));
		// The second opening no longer shows the hint, so the ad offer comes next.
		list = openSection();
		Dialog offer = shownDialog();
		assertEquals(list.getString(R.string.dialog_rid_of_ad_title_text), text(offer, R.id.choose_extra_title));
		tap(offer, R.id.choose_yes_choose);
		assertEquals(ExtrasActivity.class.getName(), startedClass(list));
		assertTrue(tracked("Rid of ad dialog", "Oui. Je veux voir les extras."));
		// Not again before the next five days.
		ShadowDialog.reset();
		openSection();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void veteranGetsTheExtrasOfferOnce() {
		// Nineteen played days qualifies as a veteran on the main menu.
		prefs().edit().putInt(AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 19).commit();
		MainMenuActivity menu = open(MainMenuActivity.class);
		Dialog offer = shownDialog();
		assertEquals(menu.getString(R.string.choose_extra_title_veteran_text), text(offer, R.id.choose_extra_title));
		tap(offer, R.id.choose_yes_choose);
		assertFalse(offer.isShowing());
		assertEquals(ExtrasActivity.class.getName(), startedClass(menu));
		// Accepting stores a never-again flag, which is why even 40 played days below bring no
		// dialog.
		assertTrue(prefs().getBoolean("KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN", false));
		prefs().edit().putInt(AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 40).commit();
		ShadowDialog.reset();
		open(MainMenuActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateOpensTheStoreAndLaterPostponesBothPrompts() {
		// Entry 0 of the about grid opens the rate dialog directly, whatever the game counters
		// say.
		AboutActivity about = open(AboutActivity.class);
		aboutItem(about, 0);
		Dialog rate = shownDialog();
		assertEquals(about.getString(R.string.about_you_like_app) + " " + about.getString(R.string.app_name) + "?", text(rate, R.id.about_you_like_app));
		tap(rate, R.id.rate_yes_rate);
		assertFalse(rate.isShowing());
		assertEquals("market://details?id=com.welritia.rythmmaster", nextStarted(about).getDataString());
		// Choosing to rate marks the prompt as answered, which later lets the share prompt take
		// its turn on the section list.
		assertTrue(prefs().getBoolean("KEY_PREF_DEJA_CLIQUE_RATE_OU_SUGGEST", false));

		// The about screen registers no game, so the thresholds below are counted from 10. "Later"
		// puts the rate prompt 18 games away (28) and the share prompt 3 games away (13).
		games(10);
		aboutItem(about, 0);
		tap(shownDialog(), R.id.rate_later);
		assertEquals(28, prefs().getInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_RATE", 0));
		assertEquals(13, prefs().getInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_WANNA_SHARE", 0));
		assertTrue(tracked("Rate dialog", "Plus tard."));
	}

	@Test
	public void suggestionsGoByMailOrAreTypedInTheApp() {
		AboutActivity about = open(AboutActivity.class);
		aboutItem(about, 0);
		// Declining to rate leads to the suggestion dialog, which offers mail or in-app entry.
		tap(shownDialog(), R.id.rate_no_suggest);
		tap(shownDialog(), R.id.suggestion_by_mail_linear_layout);
		Intent chooser = nextStarted(about);
		// The mail goes through a chooser, so the actual mail intent is the chooser's
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("[" + about.getString(R.string.app_name) + "][V1.0] - " + about.getString(R.string.about_suggestions), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" NONE "));

		// From the about menu, the suggestions dialog opens at once; typed text goes to analytics.
		aboutItem(about, 2);
		tap(shownDialog(), R.id.suggestion_in_app_linear_layout);
		Dialog typed = shownDialog();
		((EditText) typed.findViewById(R.id.editTextSendSuggestionInApp)).setText("More swing rhythms please");
		typed.findViewById(R.id.dialogButtonSendSuggestionInApp).performClick();
		assertFalse(typed.isShowing());
		// Several hits may be recorded; the typed text must appear in a hit's label, wrapped in
		// brackets and followed by the bracketed version.
		boolean sent = false;
		for (Map<String, String> hit : Tracker.getSentHits())
			sent |= "Libellé de la suggestion in app".equals(hit.get("action")) && hit.get("label").startsWith("[More swing rhythms please][V1.0]");
		assertTrue(sent);
	}

	@Test
	public void bugReportOpensAMailChooser() {
		AboutActivity about = open(AboutActivity.class);
		// Entry 6 of the about grid starts the bug-report chooser at once, with no dialog.
		aboutItem(about, 6);
		Intent chooser = nextStarted(about);
		assertEquals(about.getString(R.string.about_send_mail_bug), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("[" + about.getString(R.string.app_name) + "][V1.0] - " + about.getString(R.string.about_technical_pb), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body ends with the found-bug text and two line breaks, leaving the user room to type
		// below it.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(about.getString(R.string.about_found_bug) + "\n\n"));
	}

	@Test
	public void sharePromptSharesTheStoreLinkOrPostpones() {
		// Rating is marked done, so at 25 games the share prompt is the one due.
		games(25);
		prefs().edit().putBoolean("KEY_PREF_DEJA_CLIQUE_RATE_OU_SUGGEST", true).commit();
		ListeDetailSectionActivity list = openSection();
		tap(shownDialog(), R.id.wanna_share_later_layout);
		// Opening counted game 26. "Later" then moves the share prompt 25 games on (51) and the
		// rate prompt 3 games on (29), without marking the share prompt answered.
		assertEquals(26 + 25, prefs().getInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_WANNA_SHARE", 0));
		assertEquals(26 + 3, prefs().getInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_RATE", 0));
		assertFalse(prefs().getBoolean("KEY_PREF_DEJA_CLIQUE_WANNA_SHARE_SHARE_OR_NO", false));

		// At 51 games the share prompt is due again. The extras and bonus thresholds are pushed to
		// 100 so that neither of those offers takes precedence.
		games(51);
		prefs().edit().putInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_EXTRA", 100)
				.putInt("KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_BONUS", 100).commit();
		list = openSection();
		tap(shownDialog(), R.id.wanna_share_share_layout);
		// The share intent is again wrapped in a chooser; its text carries the web store link, not
		// the market scheme used for rating.
		Intent share = nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://play.google.com/store/apps/details?id=com.welritia.rythmmaster"));
		assertTrue(prefs().getBoolean("KEY_PREF_DEJA_CLIQUE_WANNA_SHARE_SHARE_OR_NO", false));
		assertTrue(tracked("Wanna Share dialog", "Je partage."));
	}

	/** The main menu as the splash opens it, after its delay. */
	private static MainMenuActivity menuAfterSplash() {
		SplashScreenActivity splash = open(SplashScreenActivity.class);
		// Seven simulated seconds cover the splash delay, so the splash has already queued its
		// main menu start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The main menu is built from the intent the splash started, so extras the splash adds
		// reach the menu as in real use.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, nextStarted(splash)).setup().get();
		settle();
		return menu;
	}

	@Test
	public void newVersionPromptOpensTheStoreAndAMajorOneIsMandatory() {
		// A newer minor version gives a prompt that can be postponed.
		prefs().edit().putString("KEY_PREF_LATEST_APP_VERSION", "1.1").commit();
		MainMenuActivity menu = menuAfterSplash();
		Dialog prompt = shownDialog();
		assertEquals(menu.getString(R.string.download_new_version), text(prompt, R.id.download_new_version));
		tap(prompt, R.id.download_new_version_yes);
		assertEquals("market://details?id=com.welritia.rythmmaster", nextStarted(menu).getDataString());
		// The same dialog is tapped again: after "yes" it is still showing, so "later" is what
		// closes it, and the menu stays open.
		tap(prompt, R.id.download_new_version_later);
		assertFalse(prompt.isShowing());
		assertFalse(menu.isFinishing());

		// A newer major version makes the update mandatory; postponing it finishes the menu.
		prefs().edit().putString("KEY_PREF_LATEST_APP_VERSION", "2.0").commit();
		menu = menuAfterSplash();
		prompt = shownDialog();
		assertEquals(menu.getString(R.string.download_new_version_because_expired), text(prompt, R.id.download_new_version));
		tap(prompt, R.id.download_new_version_later);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void newVersionPromptIsShownAtMostFourTimesADay() {
		prefs().edit().putString("KEY_PREF_LATEST_APP_VERSION", "1.1").commit();
		// Four splash launches in one day each show the prompt and postpone it; the fifth shows
		// none.
		for (int i = 0; i < 4; i++) {
			menuAfterSplash();
			tap(shownDialog(), R.id.download_new_version_later);
		}
		ShadowDialog.reset();
		menuAfterSplash();
		assertNull(ShadowDialog.getLatestDialog());
		// A main menu opened again without the splash does not repeat it either.
		prefs().edit().putString("KEY_PREF_DERNIERE_DATE_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", "2000/01/01").commit();
		menuAfterSplash();
		tap(shownDialog(), R.id.download_new_version_later);
		ShadowDialog.reset();
		// A menu opened directly, without the splash, does not show the prompt that was just
		// postponed.
		open(MainMenuActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aLevelBlockedByPurchaseOffersTheStore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuKindOfLevelActivity.class);
		// Game kind 8 is one whose third level, grid position 2, is blocked until it is bought;
		// tapping it shows the purchase offer instead of starting the level.
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 8);
		MenuKindOfLevelActivity levels = Robolectric.buildActivity(MenuKindOfLevelActivity.class, intent).setup().get();
		settle();
		AdapterView<?> grid = (AdapterView<?>) levels.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		settle();
		Dialog offer = shownDialog();
		assertEquals(levels.getString(R.string.level_blocked_by_in_app_2), text(offer, R.id.choose_extra_title));
		tap(offer, R.id.choose_yes_choose);
		assertEquals(ExtrasActivity.class.getName(), startedClass(levels));
	}

	@Test
	public void customWriteLimitOffersTheStoreOrTheFreeBonus() {
		MainMenuActivity menu = open(MainMenuActivity.class);
		// The title is built from the custom-level label and the game name joined by a space,
		// inserted into the blocked-after-5 text.
		AppUtils.showCustomWriteBlockedDialog(menu, menu.getString(R.string.kind_of_game_write_and_listen));
		Dialog offer = shownDialog();
		assertEquals(menu.getString(R.string.custom_write_blocked_after_5,
				menu.getString(R.string.kind_of_level_custom) + " " + menu.getString(R.string.kind_of_game_write_and_listen)),
				text(offer, R.id.choose_extra_title));
		// This three-choice offer includes the free bonus, which opens the bonus list and closes
		// the dialog.
		tap(offer, R.id.choose_bonus_gratuit_choose);
		assertFalse(offer.isShowing());
		assertEquals(ListeBonusActivity.class.getName(), startedClass(menu));
		// The two-choice prompts have no free-bonus choice.
		AppUtils.showCustomWriteSaveBlockedDialog(menu);
		// The latest dialog is now the save-blocked prompt, which lacks the free-bonus view.
		assertNull(shownDialog().findViewById(R.id.choose_bonus_gratuit_choose));
	}

	@Test
	public void aSectionLockedByScoreExplainsThePassMark() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuChooseSectionActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 0);
		intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 1);
		MenuChooseSectionActivity sections = Robolectric.buildActivity(MenuChooseSectionActivity.class, intent).setup().get();
		settle();
		// The first section has no score yet, so the second one is locked.
		AdapterView<?> grid = (AdapterView<?>) sections.findViewById(R.id.gridView1);
		// Tapping the locked second section shows an explanation instead of opening it.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		settle();
		Dialog dialog = shownDialog();
		assertEquals(sections.getString(R.string.section_blocked_by_score_1), text(dialog, R.id.textDialog_titre));
		// The pass mark shown, 40%, matches the score that unlocks the next exercise in
		// ScoreRulesTest.
		assertEquals(sections.getString(R.string.section_blocked_by_score_2) + " 40%", text(dialog, R.id.textDialog_ligne1));
		// Nothing was started, so the queue of started activities is empty.
		assertNull(nextStarted(sections));
	}
}
