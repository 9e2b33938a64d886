// Stand-in for the in-app billing helper's setup listener: called when IabHelper.startSetup ends.
package com.welritia.rythmmaster.billing;

public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(BillingResult result);
}
