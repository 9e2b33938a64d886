/*
 * Toggles sound effects from the level menu and refreshes the effects icon.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class LevelSoundToggleListener implements View.OnClickListener{

	final private MenuKindOfLevelActivity activity;
	
	LevelSoundToggleListener(MenuKindOfLevelActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		boolean newValue = !MusicManager.isEnabled(activity, false );
		MusicManager.setEnabled(activity, newValue, false );
		// The pop-up sound plays only when effects were just turned on, so turning them off is
		// silent.
		if( newValue )MusicManager.playSound(activity, R.raw.pop_up );
		activity.refreshEffectsIcon();
		Animation zoom_in = AnimationUtils.loadAnimation( activity, R.anim.zoom_in_animation_for_button );
		v.setAnimation(zoom_in);
	}
}
