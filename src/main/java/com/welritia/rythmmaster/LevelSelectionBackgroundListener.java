/*
 * Starts the selected level when its row background is tapped.
 */
package com.welritia.rythmmaster;

import android.view.View;

class LevelSelectionBackgroundListener implements View.OnClickListener{

	final private MenuKindOfLevelActivity activity;
	
	LevelSelectionBackgroundListener(MenuKindOfLevelActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		// The selection drawable is applied before startGame so the row shows as chosen while the
		// game launches.
		v.setBackgroundResource(R.drawable.bouton_menu_selection);	
		activity.startGame();       
	}
}
