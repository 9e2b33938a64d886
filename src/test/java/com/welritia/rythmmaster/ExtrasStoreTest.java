/*
 * Tests the in-app extras store: ExtrasActivity lists offers from billing, handles purchases, and
 * writes unlock flags into the shared prefs that the rest of the game reads. IabHelper and Tracker
 * keep static state here, the owned SKUs and the sent analytics hits. Tests set that state before
 * opening the store, and clearHooks empties it after each test. Billing answers are posted steps
 * on the main looper, so each store action is followed by settle before checking;
 * FullCustomActivity is opened only to see whether the custom unlock reaches its note grid.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.welritia.rythmmaster.billing.BillingResult;
import com.welritia.rythmmaster.billing.IabHelper;
import com.welritia.rythmmaster.billing.Purchase;
import com.welritia.rythmmaster.utils.ExtraItem;
import com.welritia.rythmmaster.utils.NoteButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

@RunWith(RobolectricTestRunner.class)
public class ExtrasStoreTest {
	/**
	 * The SKU prefix is stripped from shown offers, so tests name offers by their suffix alone.
	 */
	private static final String SKU = "com.welritia.rythmmaster.";

	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearHooks() {
		// Owned SKUs and sent hits are static, so both are reset to keep purchases from leaking
		// into the next test.
		IabHelper.clearOwned();
		Tracker.getSentHits().clear();
	}

	private static SharedPreferences prefs() {
		// The same prefs file the store writes its unlock flags to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("RYTHM_MASTER_KEY_PREF", Context.MODE_PRIVATE);
	}

	/** Billing answers on the main looper, one step after another. */
	private static void settle() {
		// Idling 500 ms runs every step billing has posted in that window, one after another.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Opens the store the way MainMenuActivity does, and lets billing set up and list the offers. */
	private static ExtrasActivity openStore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtrasActivity.class);
		ExtrasActivity store = Robolectric.buildActivity(ExtrasActivity.class, intent).setup().get();
		settle();
		return store;
	}

	private static List<String> shownSkus(ExtrasActivity store) {
		List<String> skus = new ArrayList<String>();
		ListAdapter adapter = ((GridView) store.findViewById(R.id.gridView1)).getAdapter();
		// Without a connection no adapter is set, and the null check turns that into an empty
		// list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			skus.add(((ExtraItem) adapter.getItem(i)).getSku().substring(SKU.length()));
		return skus;
	}

	private static View row(ExtrasActivity store, String sku) {
		GridView grid = (GridView) store.findViewById(R.id.gridView1);
		// Builds a fresh row view for the offer's position; an offer that is not shown gives index
		// -1.
		return grid.getAdapter().getView(shownSkus(store).indexOf(sku), null, grid);
	}

	private static void buy(ExtrasActivity store, String sku) {
		// Clicking the price starts the purchase flow for that row.
		row(store, sku).findViewById(R.id.item_price).performClick();
		settle();
	}

	private static boolean tracked(String labelPart) {
		for (Map<String, String> hit : Tracker.getSentHits())
			if (String.valueOf(hit.get("label")).contains(labelPart)) return true;
		return false;
	}

	private static NoteButton firstFullCustomButton() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullCustomActivity.class);
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 1);
		ActivityController<FullCustomActivity> custom = Robolectric.buildActivity(FullCustomActivity.class, intent).setup();
		// Item 0 of the full-custom grid is the tie button; it is clickable only once the custom
		// mode is unlocked.
		NoteButton tie = (NoteButton) ((GridView) custom.get().findViewById(R.id.gridView1)).getAdapter().getItem(0);
		// Its endless animations would hold back the billing answers of the next screen.
		custom.pause().stop().destroy();
		return tie;
	}

	@Test
	public void storeListsTheOffersWithNetwork() {
		ExtrasActivity store = openStore();
		assertEquals(View.GONE, store.findViewById(R.id.loadingPanel).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.extras_no_data_connection).getVisibility());
		assertEquals(Arrays.asList("stop.ads", "dictee.nbr.repetition.illimite", "mode.custom", "pack1.lessons",
				"pack1.levels.lessons", "pack1.premium"), shownSkus(store));
		View row = row(store, "stop.ads");
		// The price label is the "buy for" text followed by the offer's price.
		assertEquals(store.getString(R.string.item_buy_for) + " 0.00", ((TextView) row.findViewById(R.id.item_price)).getText().toString());
		assertEquals(store.getString(R.string.in_app_item_stop_pub), ((TextView) row.findViewById(R.id.item_description)).getText().toString());
		// Tapping the row opens its description, tapping again folds it.
		TextView description = (TextView) row.findViewById(R.id.item_description);
		row.findViewById(R.id.item_layout_title).performClick();
		assertFalse(description.isSingleLine());
		row.findViewById(R.id.item_layout_title).performClick();
		assertTrue(description.isSingleLine());
	}

	@Test
	public void storeShowsNoConnectionWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the store take its no-connection path.
		shadowOf(cm).setActiveNetworkInfo(null);
		ExtrasActivity store = openStore();
		assertEquals(View.VISIBLE, store.findViewById(R.id.extras_no_data_connection).getVisibility());
		assertEquals(store.getString(R.string.extras_no_data_connection), ((TextView) store.findViewById(R.id.extras_no_data_connection)).getText().toString());
		assertEquals(View.GONE, store.findViewById(R.id.loadingPanel).getVisibility());
		assertTrue(shownSkus(store).isEmpty());
	}

	@Test
	public void buyingWithoutPayingEndsCancelled() {
		ExtrasActivity store = openStore();
		// The SKU is not marked owned, so the purchase flow ends as a user cancel.
		buy(store, "stop.ads");
		assertTrue(tracked(SKU + "stop.ads"));
		assertTrue(tracked("Erreur : User canceled."));
		assertFalse(prefs().getBoolean("KEY_PREF_STOP_PUB_BY_IN_APP", false));
		assertNull(ShadowToast.getLatestToast());
		// A cancelled purchase shows no toast, sets no flag, and leaves all six offers listed.
		assertEquals(6, shownSkus(store).size());
	}

	@Test
	public void paidPremiumUnlocksEverythingAndThanks() {
		assertFalse(firstFullCustomButton().isClickable());
		ExtrasActivity store = openStore();
		// Marking the SKU owned before the click makes the purchase succeed.
		IabHelper.markOwned(SKU + "pack1.premium");
		buy(store, "pack1.premium");
		assertEquals(store.getString(R.string.thanks_a_lot) + " " + store.getString(R.string.about_share_enjoy), ShadowToast.getTextOfLatestToast());
		// Premium sets all six unlock flags at once.
		for (String key : new String[] { "KEY_PREF_IN_APP_PREMIUM", "KEY_PREF_IN_APP_PACK1_LEVELS_LESSONS", "KEY_PREF_IN_APP_ALL_LESSONS",
				"KEY_PREF_IN_APP_PACK1_CUSTOM_PRO", "KEY_PREF_NBR_REPETITIONS_ILLIMITE_DICTEE", "KEY_PREF_STOP_PUB_BY_IN_APP" })
			assertTrue(key, prefs().getBoolean(key, false));
		// The reloaded list keeps only the premium row, marked bought.
		assertEquals(Arrays.asList("pack1.premium"), shownSkus(store));
		assertEquals(store.getString(R.string.item_already_purchased),
				((TextView) row(store, "pack1.premium").findViewById(R.id.item_price)).getText().toString());
		// The custom mode is now open: the tie button of the full-custom screen can be chosen.
		assertTrue(firstFullCustomButton().isClickable());
	}

	@Test
	public void anOwnedItemIsNotBoughtTwice() {
		// Owned before the store opens, so the inventory sync already knows it.
		IabHelper.markOwned(SKU + "mode.custom");
		ExtrasActivity store = openStore();
		// Hits from opening the store are cleared, so only those from the buy attempt count.
		Tracker.getSentHits().clear();
		buy(store, "mode.custom");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(store.getString(R.string.item_already_purchased_long),
				((TextView) dialog.findViewById(R.id.textDialog_ligne1)).getText().toString());
		assertFalse(tracked(SKU + "mode.custom"));
	}

	@Test
	public void aPurchaseWithTheWrongPayloadUnlocksNothing() {
		ExtrasActivity store = openStore();
		// The callback is invoked directly with an OK result but the wrong payload, so
		// verification fails before any flag is set.
		store.purchaseCallback.onPurchaseFinished(new BillingResult(BillingResult.RESPONSE_OK, "Success"),
				new Purchase(IabHelper.ITEM_TYPE_INAPP, SKU + "pack1.premium", "PURCHASE_TOKEN_ACHAT_STOP_ADS"));
		assertFalse(prefs().getBoolean("KEY_PREF_IN_APP_PREMIUM", false));
		assertFalse(prefs().getBoolean("KEY_PREF_STOP_PUB_BY_IN_APP", false));
		assertTrue(tracked("Erreur vérification authenticity"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void inventorySyncResetsUnownedPrefsAndAppliesTheCascade() {
		// A pref set without a purchase does not survive the store's inventory sync.
		prefs().edit().putBoolean("KEY_PREF_IN_APP_PREMIUM", true).putBoolean("KEY_PREF_IN_APP_PACK1_CUSTOM_PRO", true).commit();
		// Only the lessons pack is owned.
		IabHelper.markOwned(SKU + "pack1.lessons");
		ExtrasActivity store = openStore();
		assertFalse(prefs().getBoolean("KEY_PREF_IN_APP_PREMIUM", false));
		assertFalse(prefs().getBoolean("KEY_PREF_IN_APP_PACK1_CUSTOM_PRO", false));
		// Owning lessons also sets all-lessons and stops ads.
		assertTrue(prefs().getBoolean("KEY_PREF_IN_APP_ALL_LESSONS", false));
		assertTrue(prefs().getBoolean("KEY_PREF_STOP_PUB_BY_IN_APP", false));
		// Lessons owned: ad removal is hidden, and with ads stopped the discount premium replaces the premium.
		assertEquals(Arrays.asList("dictee.nbr.repetition.illimite", "mode.custom", "pack1.lessons",
				"pack1.levels.lessons", "pack1.premium.discount"), shownSkus(store));
	}

	@Test
	public void ownedSkusUnlockTheirCascade() {
		IabHelper.markOwned(SKU + "pack1.levels.lessons");
		ExtrasActivity store = openStore();
		// The levels-and-lessons pack sets its own flag, the lessons flag and ad removal, but not
		// the custom or unlimited-repetition flags.
		assertTrue(prefs().getBoolean("KEY_PREF_IN_APP_PACK1_LEVELS_LESSONS", false));
		assertTrue(prefs().getBoolean("KEY_PREF_IN_APP_ALL_LESSONS", false));
		assertTrue(prefs().getBoolean("KEY_PREF_STOP_PUB_BY_IN_APP", false));
		assertFalse(prefs().getBoolean("KEY_PREF_IN_APP_PACK1_CUSTOM_PRO", false));
		assertFalse(prefs().getBoolean("KEY_PREF_NBR_REPETITIONS_ILLIMITE_DICTEE", false));
		// Levels and lessons owned: lessons, unlimited repetitions and ad removal are no longer offered.
		assertEquals(Arrays.asList("mode.custom", "pack1.levels.lessons", "pack1.premium.discount"), shownSkus(store));

		// A premium variant brings the premium itself and everything it holds.
		IabHelper.clearOwned();
		IabHelper.markOwned(SKU + "pack1.premium.veteran");
		// This second store starts its sync with only the veteran premium variant owned.
		openStore();
		assertTrue(prefs().getBoolean("KEY_PREF_IN_APP_PREMIUM", false));
		assertTrue(prefs().getBoolean("KEY_PREF_IN_APP_PACK1_CUSTOM_PRO", false));
		assertTrue(prefs().getBoolean("KEY_PREF_NBR_REPETITIONS_ILLIMITE_DICTEE", false));
		assertTrue(prefs().getBoolean("KEY_PREF_IN_APP_PACK1_LEVELS_LESSONS", false));
	}

	@Test
	public void backReturnsToTheMainMenuOnlyWhenAsked() {
		ExtrasActivity store = openStore();
		// Without the extra, back only finishes the store and starts nothing.
		store.onBackPressed();
		assertTrue(store.isFinishing());
		assertNull(shadowOf(store).getNextStartedActivity());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtrasActivity.class);
		intent.putExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", true);
		ExtrasActivity fromMenu = Robolectric.buildActivity(ExtrasActivity.class, intent).setup().get();
		fromMenu.onBackPressed();
		// With GO_BACK_TO_MAIN_MENU set, back starts MainMenuActivity.
		assertEquals(MainMenuActivity.class.getName(), shadowOf(fromMenu).getNextStartedActivity().getComponent().getClassName());
	}
}
