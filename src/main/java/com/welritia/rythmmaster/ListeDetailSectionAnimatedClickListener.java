/*
 * Attaches the zoom-in animation to the tapped view and sends the section activity back to the
 * main menu in the same call, without waiting for the animation.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.animation.AnimationUtils;

class ListeDetailSectionAnimatedClickListener implements View.OnClickListener

{
		
		final ListeDetailSectionActivity listeDetailSectionActivity;
		
		
		ListeDetailSectionAnimatedClickListener(final ListeDetailSectionActivity value) {
			this.listeDetailSectionActivity = value;
		}
		
		
		public void onClick(View v) {

	    	v.setAnimation(AnimationUtils.loadAnimation(this.listeDetailSectionActivity, R.anim.zoom_in_animation_for_button));
	    	this.listeDetailSectionActivity.goToMainMenu();
		}
}
