/*
 * Toggles background music on the game-kind menu and refreshes its icon.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class KindOfGameSoundToggleListener implements View.OnClickListener{
	
	final private MenuKindOfGameActivity activity;
	
	KindOfGameSoundToggleListener(MenuKindOfGameActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		// The true argument selects the setting paired with the music icon; the effects listeners
		// pass false.
		boolean newValue = !MusicManager.isEnabled(activity, true );
		MusicManager.setEnabled(activity, newValue, true );
		MusicManager.playSound(activity, R.raw.pop_up );
		// Music is started only when turning it on. Turning it off relies on setEnabled and the
		// icon refresh.
		if( newValue ) MusicManager.playMusic(activity, 0, true );
		activity.updateMusicIcon();
		Animation zoom_in = AnimationUtils.loadAnimation( activity, R.anim.zoom_in_animation_for_button );
		v.setAnimation(zoom_in);	
	}
}
