// Stand-in for the in-app billing helper IabHelper (Google Play in-app billing). No store: setup
// succeeds, the inventory lists the asked SKUs with none owned, and a purchase flow ends unpaid,
// cancelled by the user. Only a test marks a SKU owned (markOwned): the inventory then lists it as
// owned and a purchase flow for it ends paid. Callbacks come on the main looper, none after dispose().
package com.welritia.rythmmaster.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public static final String ITEM_TYPE_INAPP = "inapp";

	static final Set<String> ownedSkus = new LinkedHashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	/** The public key is kept by the caller's side only: the stand-in verifies no signature. */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Test hook (no app code calls it): the player owns this SKU from now on. */
	public static void markOwned(String sku) {
		ownedSkus.add(sku);
	}

	/** Test hook: the player owns nothing again. */
	public static void clearOwned() {
		ownedSkus.clear();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final BillingListener listener) {
		post(new Runnable() {
			public void run() {
				Inventory inventory = new Inventory();
				if (querySkuDetails && moreSkus != null) {
					for (String sku : moreSkus) {
						try {
							// The details are made up here, with price 0.00 and the SKU as title
							// and description, where Google Play returns the product's real
							// listing.
							inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, new JSONObject()
									.put("productId", sku).put("type", ITEM_TYPE_INAPP).put("price", "0.00")
									.put("title", sku).put("description", sku).toString()));
						} catch (JSONException e) {
							Log.e("IabHelper", "stand-in: " + sku, e);
						}
					}
				}
				for (String sku : ownedSkus) {
					// Owned purchases carry an empty developer payload here, not the one given
					// when the item was bought.
					inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, sku, ""));
				}
				listener.onInventoryQueried(new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseCallback listener, final String developerPayload) {
		Log.d("IabHelper", "stand-in: purchase flow for " + sku + " (request " + requestCode + ")");
		post(new Runnable() {
			public void run() {
				if (ownedSkus.contains(sku))
					listener.onPurchaseFinished(new BillingResult(BillingResult.RESPONSE_OK, "Success"),
							new Purchase(ITEM_TYPE_INAPP, sku, developerPayload));
				else
					listener.onPurchaseFinished(new BillingResult(BillingResult.RESPONSE_USER_CANCELED, "User canceled."), null);
			}
		});
	}

	/** The stand-in's purchase flow starts no activity, so no activity result is its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}

	private void post(final Runnable callback) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed) callback.run();
			}
		});
	}
}
