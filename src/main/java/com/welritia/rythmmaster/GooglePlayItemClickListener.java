/*
 * Handles taps on a menu list: the row's MenuItem is passed to the activity's onMenuItemSelected,
 * and then a click sound plays.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;

class GooglePlayItemClickListener implements AdapterView.OnItemClickListener {
    final GooglePlayJeux activity;
    
	GooglePlayItemClickListener(GooglePlayJeux activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		final MenuItem item = (MenuItem)parent.getItemAtPosition(position);
		try {
			// An exception from either call is printed and dropped; a failing selection also skips
			// the sound.
			activity.onMenuItemSelected(item, view);
			MusicManager.playClick(activity);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
}
