package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.AboutItem;
import com.welritia.rythmmaster.utils.MusicManager;

class AboutItemClickListener implements AdapterView.OnItemClickListener

{
		
		final AboutActivity aboutActivity;
		
		
		AboutItemClickListener(final AboutActivity value) {
			this.aboutActivity = value;
		}
		
		
		/**
		 * The click sound plays only if handleItemClick returns normally. Exceptions are logged
		 * and skip the sound.
		 */
		public void onItemClick(AdapterView a, View v, int position, long id) {
			
			AboutItem item = (AboutItem) a.getItemAtPosition(position);
			
			try {
				this.aboutActivity.handleItemClick(item, v);
				MusicManager.playClick(this.aboutActivity);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
}
