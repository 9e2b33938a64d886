/*
 * Maps each known SKU to a preference key, a request code and a developer payload string, and
 * stores entitlement flags in preferences through AppUtils. An instance builds an IabHelper from
 * getPublicKey, and setup passes a SetupListener to startSetup, which starts the inventory query.
 * The static onInventoryQueried then applies the result by clearing every SKU with details and
 * setting the owned ones. launchPurchase and handleActivityResult use the helper field, so setup
 * must have run and dispose must not yet have cleared it.
 */
package com.welritia.rythmmaster.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welritia.rythmmaster.utils.AppUtils;

import java.util.List;

public class PurchaseManager {

    /**
     * Writes the flag for this SKU, then on a purchase recursively grants the SKUs it includes.
     * Clearing (purchased false) touches only this one key. Example: veteran sets its own key and
     * the five bundled SKUs, then sets premium, whose own call grants the same five again.
     * Likewise levels.lessons grants lessons, which grants stop.ads. Every granted SKU leads only
     * to SKUs further down the chain, so the recursion always ends.
     */
    public static void setPurchased(Activity act, boolean purchased, String sku) {
        AppUtils.saveBooleanPref(act, getPrefKey(sku), purchased);

        if (purchased) {
            // SI PREMIUM -> TOUTES LES FONCTIONNALITES OK
            if (sku.equals("com.welritia.rythmmaster.pack1.premium")
                    || sku.equals("com.welritia.rythmmaster.pack1.premium.discount")
                    || sku.equals("com.welritia.rythmmaster.pack1.premium.veteran")) {

                setPurchased(act, true, "com.welritia.rythmmaster.pack1.levels.lessons");
                setPurchased(act, true, "com.welritia.rythmmaster.pack1.lessons");
                setPurchased(act, true, "com.welritia.rythmmaster.mode.custom");
                setPurchased(act, true, "com.welritia.rythmmaster.dictee.nbr.repetition.illimite");
                setPurchased(act, true, "com.welritia.rythmmaster.stop.ads");
                // Discount and veteran also set the plain premium key, so code that checks premium
                // alone sees these purchases too.
                if (sku.equals("com.welritia.rythmmaster.pack1.premium.discount")
                        || sku.equals("com.welritia.rythmmaster.pack1.premium.veteran")) {
                    setPurchased(act, true, "com.welritia.rythmmaster.pack1.premium");
                }
            }
            else if (sku.equals("com.welritia.rythmmaster.pack1.levels.lessons")) {

                setPurchased(act, true, "com.welritia.rythmmaster.pack1.lessons");
                setPurchased(act, true, "com.welritia.rythmmaster.stop.ads");
            }
            else if (sku.equals("com.welritia.rythmmaster.dictee.nbr.repetition.illimite")) {
                setPurchased(act, true, "com.welritia.rythmmaster.stop.ads");
            }
            else if (sku.equals("com.welritia.rythmmaster.pack1.lessons")) {

                setPurchased(act, true, "com.welritia.rythmmaster.stop.ads");
            }
        }
    }

    /**
     * The order matters. Every SKU with details is first reset to false, and only then are owned
     * SKUs set to true. A SKU no longer owned therefore loses its flag, while flags granted by an
     * owned bundle are not undone by the earlier reset. SKUs without details are never reset here.
     */
    private static void applyInventory(Inventory inv, Activity act) {
        List<String> allSkus = inv.getAllSkus();
        if (allSkus != null) {
            for (int i = 0; i < allSkus.size(); i++) {
                setPurchased(act, false, allSkus.get(i));
            }
        }

        List<String> ownedSkus = inv.getOwnedSkus();
        if (ownedSkus != null) {
            int size = ownedSkus.size();
            // Any owned SKU, known or not, switches ads off through a separate AppUtils flag. An
            // empty owned list switches them back on.
            if (size > 0) {
                Log.d("LOG_RHYTHM_MASTER", "Au moins un SKU acheté -> STOP PUB");
                AppUtils.setAdsStoppedByInApp(act, true);
            } else {
                AppUtils.setAdsStoppedByInApp(act, false);
            }

            for (int i = 0; i < size; i++) {
                String ownedSku = ownedSkus.get(i);
                // Owned SKUs without a preference mapping are skipped, so no flag is written for
                // them.
                if (PurchaseManager.isKnownSku(ownedSku)) {
                    setPurchased(act, true, ownedSku);
                    Log.d("LOG_RHYTHM_MASTER", "User a " + ownedSku + " = " + isPurchased(act, ownedSku));
                }
            }
        }
    }

    /**
     * Reads only the flag that applyInventory sets, not the stop.ads preference. A grant made
     * through setPurchased alone does not change this result until the next inventory is applied.
     */
    public static boolean isAdFree(Activity act) {
        return AppUtils.isAdsStoppedByInApp(act);
    }

    /**
     * Returns false, leaving stored flags untouched, when the manager has been disposed (helper
     * null) or the query failed. Otherwise it logs the inventory, applies it and returns true.
     */
    public static boolean onInventoryQueried(Activity act, PurchaseManager pm, BillingResult result, Inventory inventory) {
        Log.d("LOG_RHYTHM_MASTER", "Query inventory finished!");
        boolean res = false;

        // Have we been disposed of in the meantime? If so, quit.
        if (pm.getHelper() == null) return false;

        // Is it a failure?
        if (result.isFailure()) {
            Log.d("LOG_RHYTHM_MASTER", "Failed to query inventory: " + result);
            return false;
        }

        Log.d("LOG_RHYTHM_MASTER", "Query inventory was successful.");
        Log.d("LOG_RHYTHM_MASTER", "Liste SKUs : " + inventory.getPurchases());
        Log.d("LOG_RHYTHM_MASTER", "Liste SKUs : " + inventory.getPurchases().size() + " éléments");
        Log.d("LOG_RHYTHM_MASTER", "Liste owned SKUs = " + inventory.getOwnedSkus());

        PurchaseManager.applyInventory(inventory, act);

        res = true;
        return res;
    }

    public static boolean isPurchased(Activity act, String sku) {
        return AppUtils.getBooleanPref(act, getPrefKey(sku), false);
    }

    /**
     * The payload sent with launchPurchase and later compared in isPurchaseVerified. Each SKU has
     * its own fixed string, and any other SKU gets the empty string.
     */
    public static String getPurchaseToken(String sku) {
        String purchaseToken = "";

        if (sku.equals("com.welritia.rythmmaster.dictee.nbr.repetition.illimite")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_NBR_REPETITIONS_ILLIMITE_DICTEE";
        } else if (sku.equals("com.welritia.rythmmaster.pack1.levels.lessons")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_PACK1_LEVELS_LESSONS";
        } else if (sku.equals("com.welritia.rythmmaster.pack1.lessons")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_PACK1_LESSONS";
        } else if (sku.equals("com.welritia.rythmmaster.stop.ads")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_STOP_ADS";
        } else if (sku.equals("com.welritia.rythmmaster.pack1.premium")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_PACK1_PREMIUM";
        } else if (sku.equals("com.welritia.rythmmaster.pack1.premium.discount")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_PACK1_PREMIUM_DISCOUNT";
        } else if (sku.equals("com.welritia.rythmmaster.pack1.premium.veteran")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_PACK1_PREMIUM_VETERAN";
        } else if (sku.equals("com.welritia.rythmmaster.mode.custom")) {
            purchaseToken = "PURCHASE_TOKEN_ACHAT_PACK1_CUSTOM_PRO";
        }

        return purchaseToken;
    }

    /**
     * Reads the three premium preference keys directly and returns true if any of them is set.
     */
    public static boolean hasAnyPremium(Activity act) {
        String prefKeyAchat1 = getPrefKey("com.welritia.rythmmaster.pack1.premium");
        String prefKeyAchat2 = getPrefKey("com.welritia.rythmmaster.pack1.premium.discount");
        String prefKeyAchat3 = getPrefKey("com.welritia.rythmmaster.pack1.premium.veteran");

        return (AppUtils.getBooleanPref(act, prefKeyAchat1, false)
                || AppUtils.getBooleanPref(act, prefKeyAchat2, false)
                || AppUtils.getBooleanPref(act, prefKeyAchat3, false));
    }

    /**
     * Each known SKU gets a distinct code between 10000 and 10007 for launchPurchaseFlow, and any
     * other SKU gets 0. The codes do not follow the order of the branches: for example, lessons is
     * 10005 and veteran is 10006.
     */
    public static int getRequestCode(String sku) {
        int reqCode = 0;

        if (sku.equals("com.welritia.rythmmaster.dictee.nbr.repetition.illimite")) {
            reqCode = 10000;
        } else if (sku.equals("com.welritia.rythmmaster.pack1.lessons")) {
            reqCode = 10005;
        } else if (sku.equals("com.welritia.rythmmaster.pack1.levels.lessons")) {
            reqCode = 10001;
        } else if (sku.equals("com.welritia.rythmmaster.stop.ads")) {
            reqCode = 10002;
        } else if (sku.equals("com.welritia.rythmmaster.pack1.premium")) {
            reqCode = 10003;
        } else if (sku.equals("com.welritia.rythmmaster.pack1.premium.discount")) {
            reqCode = 10004;
        } else if (sku.equals("com.welritia.rythmmaster.pack1.premium.veteran")) {
            reqCode = 10006;
        } else if (sku.equals("com.welritia.rythmmaster.mode.custom")) {
            reqCode = 10007;
        }

        return reqCode;
    }

    /**
     * A SKU counts as known only when getPrefKey has a branch for it. Adding a SKU there is what
     * lets applyInventory record it.
     */
    public static boolean isKnownSku(String sku) {
        return (! "".equals(getPrefKey(sku)));
    }

    /**
     * Keep this mapping in step with getPurchaseToken, getRequestCode and the SKU list in
     * SetupListener. A SKU that is missing from any of them is handled only partly.
     */
    public static String getPrefKey(String sku) {
        String prefKey = "";
        if (sku.equals("com.welritia.rythmmaster.dictee.nbr.repetition.illimite")) {
            prefKey = "KEY_PREF_NBR_REPETITIONS_ILLIMITE_DICTEE";
        }
        else if (sku.equals("com.welritia.rythmmaster.stop.ads")) {
            prefKey = "KEY_PREF_STOP_PUB_BY_IN_APP";
        }
        else if (sku.equals("com.welritia.rythmmaster.pack1.lessons")) {
            prefKey = "KEY_PREF_IN_APP_ALL_LESSONS";
        }
        else if (sku.equals("com.welritia.rythmmaster.pack1.premium")) {
            prefKey = "KEY_PREF_IN_APP_PREMIUM";
        }
        else if (sku.equals("com.welritia.rythmmaster.pack1.premium.discount")) {
            prefKey = "KEY_PREF_IN_APP_PREMIUM_DISCOUNT";
        }
        else if (sku.equals("com.welritia.rythmmaster.pack1.premium.veteran")) {
            prefKey = "KEY_PREF_IN_APP_PREMIUM_VETERAN";
        }
        else if (sku.equals("com.welritia.rythmmaster.pack1.levels.lessons")) {
            prefKey = "KEY_PREF_IN_APP_PACK1_LEVELS_LESSONS";
        }
        else if (sku.equals("com.welritia.rythmmaster.mode.custom")) {
            prefKey = "KEY_PREF_IN_APP_PACK1_CUSTOM_PRO";
        }

        return prefKey;
    }


    /**
     * getPublicKey strips spaces from this string and passes it to shiftChars.
     */
    public String encodedKeyTail = "LIIAIj@NBfkqgkiF9w/BAPEF@AOBAQ7AMHIBBgKBAQDAhGicx9I@RBga1DCQWWDnu1EgGTY0iu5X0QH51xEKDqLTdgh8mp93qsopRPgYu1TSa0MXJ7GpNmVJFj3dg9BSFilyLfuMlhKmQM38m9xXCS.1bB2bIrBIdMbolm/UEIVs5ynJqbVk/d8BwAsy8SJf4YoIGtQjBbGjjwLyJoyWJi59CA2d1beUABcEl4I/v4YjS1Le.zfLHYSJ8SGxkjwRQBnaJYTrsHll/zKLjlxhBswAPP3Uz@xBownYJyt+EoBW011/Pbko95VWw2T@H4f/lB4AVRIkzCSXYFD0`SsyFk6ZRjtrmZrP4C6gJkTJeBu3BXleVUMBgvH2aXWomYGxDwICAQ@B";
    public String encodedKeyHead = "Pbko95VWw2T@H4f/lB4AVRIkzCSXYFD0`SsyFk6ZRjtrmZrP4C6gJkTJeBu3BXleVUMBgvH2aXWomYGxDwICAQ@B";

    // BILLING -------------------------------------------------------------------
    IabHelper helper;
    private Activity activity;

    /**
     * setup runs at once, so the helper exists after construction. Billing calls still depend on
     * the asynchronous setup result that SetupListener receives.
     */
    public PurchaseManager(Activity activity, final BillingListener listener) {
        this.activity = activity;
        setup(listener);
    }

    // Decodes the stored key: every character at a position divisible by 3 is incremented by one
    public static String shiftChars(String entree)
    {
        // Example: "aaaa" becomes "baab", because only indices 0 and 3 are raised by one.
        String resultChar = "";
        char newAsciiChar, currentAsciiChar = 0;
        int asciiValue = 0;
        for (int i = 0; i < entree.length(); i++)
        {
            currentAsciiChar = entree.charAt(i);
            asciiValue = currentAsciiChar;
            if ((i % 3 == 0))
            {
                asciiValue++;
            }
            newAsciiChar = (char)asciiValue;
            resultChar += newAsciiChar;
        }
        return resultChar;
    }

    public void dispose() {
        if (helper != null) helper.dispose();
        // A null helper is how SetupListener and onInventoryQueried detect disposal.
        // launchPurchase and handleActivityResult dereference helper, so they must not be called
        // after this.
        helper = null;
    }

    public void setup(final BillingListener listener) {
        String base64EncodedPublicKey = getPublicKey();

        // Create the helper, passing it our context and the public key to verify signatures with
        helper = new IabHelper(activity, base64EncodedPublicKey);
        helper.startSetup(new SetupListener(this, listener));
    }

    public void launchPurchase(String sku, PurchaseCallback listener) {
        // With a null callback nothing happens, and no purchase intent is tracked.
        if (listener != null) {

            // The payload and the request code both come from the SKU, so the verification step
            // and the result routing depend on the static mappings above.
            String developerPayload = PurchaseManager.getPurchaseToken(sku);
            int reqCode = PurchaseManager.getRequestCode(sku);

            helper.launchPurchaseFlow(activity,
                    sku,
                    reqCode,
                    listener,
                    developerPayload);

            AppUtils.trackPurchaseIntent(this.activity, sku);
        }
    }

    public void updatePurchased(boolean purchased, String sku) {
        // Instance form of setPurchased that uses the activity given to the constructor.
        PurchaseManager.setPurchased(activity, purchased, sku);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whatever the helper reports for this request code.
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean isPurchaseVerified(Purchase purchase) {
        // Returns false for a null purchase. Otherwise the stored payload must match the SKU's
        // fixed token, ignoring case: for example, a stop.ads purchase whose payload is the
        // lower-case form of its token passes.
        boolean payloadValid = (purchase != null && purchase.getDeveloperPayload().equalsIgnoreCase(
                PurchaseManager.getPurchaseToken(purchase.getSku())));

        return (payloadValid);
    }

    public String getPublicKey() {
        // The head is prepended and then cut off again by the substring, so shiftChars receives
        // exactly the tail with its spaces removed.
        String encodedKey = encodedKeyHead + encodedKeyTail.replace(" ", "");

        return shiftChars(encodedKey.substring(encodedKeyHead.length(), encodedKey.length()));
    }

    public IabHelper getHelper() {
        return helper;
    }
}
