/*
 * Forwards a tap on a level list row to the activity, then plays the click sound.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;

class LevelItemClickListener implements AdapterView.OnItemClickListener{

	final private MenuKindOfLevelActivity activity;
	
	LevelItemClickListener(MenuKindOfLevelActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MenuItem item = (MenuItem)parent.getItemAtPosition(position);
		// If onMenuItemClicked throws, the exception is printed and the click sound is skipped, so
		// the list keeps working.
		try{
			activity.onMenuItemClicked(item, v);
			MusicManager.playClick(activity);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
