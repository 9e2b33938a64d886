/*
 * On click, starts the zoom-in animation on the tapped view, then asks the game-kind menu activity
 * to go to the main menu.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

class MenuKindOfGameAnimatedListener implements OnClickListener {
    final MenuKindOfGameActivity activity;

    MenuKindOfGameAnimatedListener(MenuKindOfGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.zoom_in_animation_for_button));
        this.activity.goToMainMenu();
    }
}
