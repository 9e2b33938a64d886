/*
 * Receives the billing result for a purchase and hands it, with the Purchase, to the extras
 * activity's own handler.
 */
package com.welritia.rythmmaster;

import android.widget.Toast;

import com.welritia.rythmmaster.billing.BillingResult;
import com.welritia.rythmmaster.billing.Purchase;
import com.welritia.rythmmaster.billing.PurchaseCallback;
import com.welritia.rythmmaster.utils.AppUtils;

class ExtrasPurchaseListener implements PurchaseCallback {
    final ExtrasActivity activity;
    
	ExtrasPurchaseListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		// A long thank-you toast is shown only when the activity's handler returns true; its text
		// is two strings joined by a space.
		if (activity.onPurchaseFinished(result, purchase)) {
			String thanks = activity.getString(R.string.thanks_a_lot) + " " + activity.getString(R.string.about_share_enjoy); 
			AppUtils.showToast(null, activity, thanks, Toast.LENGTH_LONG);
		}
	}
	
}
