/*
 * Opens or closes the options cluster on the level menu using the activity's optionsMenuOpen flag.
 * It mirrors the game-kind menu toggle but drives the background music and sound effects buttons.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class LevelMenuToggleListener implements View.OnClickListener{
	
	final private MenuKindOfLevelActivity activity;
	
	LevelMenuToggleListener(MenuKindOfLevelActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		// Opening shows both buttons, plays the pop-up sound and rotates forward. Closing hides
		// them with GONE, plays the back sound and rotates back, and the flag is flipped last in
		// each branch.
		if( !activity.optionsMenuOpen ){
			MusicManager.playSound(activity, R.raw.pop_up );
			activity.backgroundMusicButton.setVisibility( View.VISIBLE );
			activity.soundEffectsButton.setVisibility( View.VISIBLE );
			Animation rotation = AnimationUtils.loadAnimation( activity, R.anim.rotate_oneshot);
			v.setAnimation(rotation);	
			activity.optionsMenuOpen = true;
		}else{
			MusicManager.playSound(activity, R.raw.click_button_back );
			activity.backgroundMusicButton.setVisibility( View.GONE );
			activity.soundEffectsButton.setVisibility( View.GONE );
			Animation rotation = AnimationUtils.loadAnimation( activity, R.anim.rotate_oneshot_back);
			v.setAnimation(rotation);
			activity.optionsMenuOpen = false;
		}
	}
}
