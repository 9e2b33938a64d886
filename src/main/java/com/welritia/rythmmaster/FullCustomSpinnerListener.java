/*
 * Gates the series-length or chrono-length spinner. An allowed pick is written into the host's
 * length field; a refused one sends the spinner back to its first entry and shows the blocked
 * dialog.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;

class FullCustomSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FullCustomActivity activity;
    
	private final boolean isSerie;
	/**
	 * Maps spinner positions to lengths, so it needs at least as many entries as the spinner has
	 * items.
	 */
	private final int[] values;
	private final FullCustomActivity host;
	private final Spinner spinner;
	FullCustomSpinnerListener(FullCustomActivity activity, FullCustomActivity host, boolean isSerie, int[] values, Spinner spinner) {
		this.activity = activity;
		this.host = host;
		this.isSerie = isSerie;
		this.values = values;
		this.spinner = spinner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 never need the custom-mode purchase. For example, position 3 without
		// the purchase leaves serieLength unchanged.
		boolean authorizeFullCustomLength = position <= 1 ? true : PurchaseManager.isPurchased(host, "com.welritia.rythmmaster.mode.custom");
		if (authorizeFullCustomLength) {
			if (isSerie) {
				host.serieLength = values[position];
			} else {
				host.chronoLength = values[position];
			}
		} else {
			if (isSerie) {
				spinner.setSelection(0);
			} else {
				spinner.setSelection(0);
			}
			AppUtils.showFullCustomLengthBlockedDialog(host);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
