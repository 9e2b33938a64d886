// Stand-in for the in-app billing helper's inventory listener (QueryInventoryFinishedListener in
// the billing sample): called when IabHelper.queryInventoryAsync has the inventory.
package com.welritia.rythmmaster.billing;

public interface BillingListener {
	void onInventoryQueried(BillingResult result, Inventory inventory);
}
