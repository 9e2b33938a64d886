/*
 * Return button of the level menu: animates the button and goes back to the main menu.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class LevelMenuReturnListener implements View.OnClickListener{
	
	final private MenuKindOfLevelActivity activity;
	
	LevelMenuReturnListener(MenuKindOfLevelActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
        // The animation is attached before navigating, so it plays while the activity changes
        // screen.
        Animation zoom_in = AnimationUtils.loadAnimation( activity, R.anim.zoom_in_animation_for_button );
        v.setAnimation(zoom_in);
		activity.goToMainMenu();
	}

}
