/*
 * Gates the number-of-bars spinner on the full-custom screen. An allowed pick stores
 * values[position] in the host's numberOfBars; a refused one resets the spinner to its first entry
 * and shows the blocked dialog.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;

class FullCustomSpinnerListenerTwo  implements AdapterView.OnItemSelectedListener {
    final FullCustomActivity activity;
    
	private final int[] values;
	private final FullCustomActivity host;
	private final Spinner spinner;
	FullCustomSpinnerListenerTwo(FullCustomActivity activity, FullCustomActivity host, int[] values, Spinner spinner) {
		this.activity = activity;
		this.host = host;
		this.values = values;
		this.spinner = spinner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only positions above 1 check the custom-mode purchase, so the reset to position 0 always
		// passes.
		boolean authorizeFullCustomLength = position <= 1 ? true : PurchaseManager.isPurchased(host, "com.welritia.rythmmaster.mode.custom");
		if (authorizeFullCustomLength) {
			host.numberOfBars = values[position];
		} else {
			spinner.setSelection(0);
			AppUtils.showFullCustomLengthBlockedDialog(host);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
	
}
