/*
 * Receives the IabHelper setup result that PurchaseManager.setup asked for. On success it starts
 * an asynchronous inventory query for the eight known SKUs, with the BillingListener as the
 * callback. It reads the manager's helper field when the callback runs, so a dispose between setup
 * and this point skips the query.
 */
package com.welritia.rythmmaster.billing;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class SetupListener implements OnIabSetupFinishedListener {
    private final BillingListener listener;
    final PurchaseManager manager;

    SetupListener(PurchaseManager pm, BillingListener listener) {
        this.manager = pm;
        this.listener = listener;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        // On failure only a log line is written. No inventory is queried, so the stored purchase
        // flags keep their previous values.
        if (! result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.d("LOG_RHYTHM_MASTER", "In-app Billing setup failed: " + result);
        }
        else {
            // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
            Log.d("LOG_RHYTHM_MASTER", "In-app Billing is set up OK");
            // Have we been disposed of in the meantime? If so, quit.
            if (manager.helper != null) {
                Log.d("LOG_RHYTHM_MASTER", "Querying inventory.");

                // Only SKUs in this list get details back. applyInventory resets only SKUs that
                // have details, so a SKU added elsewhere but left out here is never cleared.
                List<String> skuDetailsList = new ArrayList<String>();
                // Ajoute ici vos différents SKUs

                skuDetailsList.add("com.welritia.rythmmaster.pack1.premium");
                skuDetailsList.add("com.welritia.rythmmaster.pack1.premium.discount");
                skuDetailsList.add("com.welritia.rythmmaster.pack1.premium.veteran");
                skuDetailsList.add("com.welritia.rythmmaster.pack1.levels.lessons");
                skuDetailsList.add("com.welritia.rythmmaster.pack1.lessons");
                skuDetailsList.add("com.welritia.rythmmaster.dictee.nbr.repetition.illimite");
                skuDetailsList.add("com.welritia.rythmmaster.stop.ads");
                skuDetailsList.add("com.welritia.rythmmaster.mode.custom");

                // Without a listener no query starts, and onInventoryQueried never runs for this
                // setup.
                if (listener != null) {
                    manager.helper.queryInventoryAsync(true, skuDetailsList,
                            listener);
                }
            }
        }
    }
}
