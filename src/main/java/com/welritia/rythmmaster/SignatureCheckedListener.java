/*
 * Handles a pick in the time-signature dialog. A newly checked button applies its Exercise's time
 * signature to the full-custom activity. If the signature needs the custom-mode purchase and it is
 * missing, the blocked dialog is shown instead. The dialog closes either way.
 */
package com.welritia.rythmmaster;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.utils.AppUtils;

class SignatureCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FullCustomActivity activity;
    
	private final Exercise signature;
	private final Dialog dialog;
	private final FullCustomActivity fullCustomActivity;
	/**
	 * When false, the signature is applied without checking the purchase.
	 */
	private final boolean requiresCustomMode;

	SignatureCheckedListener(FullCustomActivity activity, boolean requiresCustomMode, FullCustomActivity fullCustomActivity, Exercise signature, Dialog dialog) {
		this.activity = activity;
		this.requiresCustomMode = requiresCustomMode;
		this.fullCustomActivity = fullCustomActivity;
		this.signature = signature;
		this.dialog = dialog;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button is ignored, so only the newly chosen button acts.
		if (isChecked) {
			if (requiresCustomMode && !PurchaseManager.isPurchased(activity, "com.welritia.rythmmaster.mode.custom")) {
				AppUtils.showCustomWriteSignatureBlockedDialog(activity);
			} else {
				// The image id and swing flag are stored before setSignature runs, so both already
				// match the new signature during that call.
				fullCustomActivity.signatureId = signature.getTimeSignature().getImageId();
				fullCustomActivity.signatureSwing = signature.getTimeSignature().isSwing();
				fullCustomActivity.setSignature(signature.getTimeSignature());
			}
			dialog.dismiss();
		}
	}

}
