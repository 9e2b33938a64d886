/*
 * Opens or closes the options cluster on the game-kind menu. The activity's optionsMenuOpen flag
 * decides the direction and is flipped at the end of each branch.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class KindOfGameMenuToggleListener implements View.OnClickListener{

	final private MenuKindOfGameActivity activity;

	KindOfGameMenuToggleListener(MenuKindOfGameActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		// Opening plays the pop-up sound, shows the music and effects buttons and rotates the
		// toggle forward. Closing plays the back sound, removes both buttons from layout with GONE
		// and rotates it back.
		if( !activity.optionsMenuOpen ){
			MusicManager.playSound(activity, R.raw.pop_up );
			activity.musicButton.setVisibility( View.VISIBLE );
			activity.effectsButton.setVisibility( View.VISIBLE );
			Animation rotation = AnimationUtils.loadAnimation( activity, R.anim.rotate_oneshot);
			v.setAnimation(rotation);
			activity.optionsMenuOpen = true;
		}else{
			MusicManager.playSound(activity, R.raw.click_button_back );
			activity.musicButton.setVisibility( View.GONE );
			activity.effectsButton.setVisibility( View.GONE );
			Animation rotation = AnimationUtils.loadAnimation( activity, R.anim.rotate_oneshot_back);
			v.setAnimation(rotation);
			activity.optionsMenuOpen = false;
		}	
	}
}
