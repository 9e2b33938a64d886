/*
 * Billing listener that the splash loader creates as a field initializer, so it exists before any
 * purchase manager is built. It reads the owner's activity and sdkLoader only when the inventory
 * reply arrives, then passes both with the reply to PurchaseManager's static handler.
 */
package com.welritia.rythmmaster.splash;

import com.welritia.rythmmaster.billing.BillingListener;
import com.welritia.rythmmaster.billing.BillingResult;
import com.welritia.rythmmaster.billing.Inventory;
import com.welritia.rythmmaster.billing.PurchaseManager;

class LoaderCallback implements BillingListener {
	final SplashImageLoader owner;

	LoaderCallback(SplashImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onInventoryQueried(BillingResult result, Inventory inv) {
		if (!PurchaseManager.onInventoryQueried(owner.activity, owner.sdkLoader, result, inv)) {
		}
	}
}
