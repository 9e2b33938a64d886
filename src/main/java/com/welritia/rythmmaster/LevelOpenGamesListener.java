/*
 * Opens the GooglePlayJeux screen from the level menu.
 */
package com.welritia.rythmmaster;

import android.content.Intent;
import android.view.View;

class LevelOpenGamesListener implements View.OnClickListener{

	final private MenuKindOfLevelActivity activity;
	
	LevelOpenGamesListener(MenuKindOfLevelActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		// The flag is set before starting the activity so the level menu can tell the player is
		// leaving.
		activity.leavingScreen = true;
		Intent intent = new Intent( activity, GooglePlayJeux.class );
		activity.startActivity( intent );
		// Zero resources turn off the enter and exit transition animations.
		activity.overridePendingTransition(0, 0);
	}
}
