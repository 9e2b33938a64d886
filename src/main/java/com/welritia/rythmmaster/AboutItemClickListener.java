package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;

class AboutItemClickListener implements AdapterView.OnItemClickListener

{
		
		final AboutActivity aboutActivity;
		
		
		AboutItemClickListener(final AboutActivity value) {
			this.aboutActivity = value;
		}
		
		
		/**
		 * The click sound plays only if handleMenuClick returns normally. Exceptions are logged
		 * and skip the sound.
		 */
		public void onItemClick(AdapterView a, View v, int position, long id) {
			
			MenuItem item = (MenuItem) a.getItemAtPosition(position);
			
			try {
				this.aboutActivity.handleMenuClick(item, v);
				MusicManager.playClick(this.aboutActivity);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
}
