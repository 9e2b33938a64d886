/*
 * On click, starts the zoom-in animation on the tapped view and then asks the section-choice
 * activity to go to the main menu.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

class MenuChooseSectionAnimatedListener implements OnClickListener {
    final MenuChooseSectionActivity activity;

    MenuChooseSectionAnimatedListener(MenuChooseSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.zoom_in_animation_for_button));
        this.activity.goToMainMenu();
    }
}
