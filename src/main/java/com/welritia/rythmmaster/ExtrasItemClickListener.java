/*
 * Handles taps on the extras list: the tapped row's ExtraItem goes to the activity's purchaseItem,
 * and then a click sound plays.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.ExtraItem;
import com.welritia.rythmmaster.utils.MusicManager;

class ExtrasItemClickListener implements AdapterView.OnItemClickListener {
    final ExtrasActivity activity;
    
	ExtrasItemClickListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		final ExtraItem item = (ExtraItem)parent.getItemAtPosition(position);
		try {
			// If purchaseItem throws, the click sound is skipped and the exception is only
			// printed.
			activity.purchaseItem(item, view);
			MusicManager.playClick(activity);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
}
