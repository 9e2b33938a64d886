// Stand-in for the in-app billing helper's purchase listener (OnIabPurchaseFinishedListener in the
// billing sample): called when a purchase flow ends, with the purchase or null.
package com.welritia.rythmmaster.billing;

public interface PurchaseCallback {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
