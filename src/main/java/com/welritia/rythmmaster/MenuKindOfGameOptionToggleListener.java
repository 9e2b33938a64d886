/*
 * Flips the setting MusicManager selects with false, refreshes the game-kind menu's effects icon
 * and plays a zoom-in animation on the tapped button.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class MenuKindOfGameOptionToggleListener implements OnClickListener {
    final MenuKindOfGameActivity activity;

    MenuKindOfGameOptionToggleListener(MenuKindOfGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = !MusicManager.isEnabled(this.activity, false);
        MusicManager.setEnabled(this.activity, enabled, false);
        // Only turning the setting on plays the pop sound; turning it off makes no sound.
        if (enabled) {
            MusicManager.playSound(this.activity, R.raw.pop_up);
        }
        this.activity.updateEffectsIcon();
        view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.zoom_in_animation_for_button));
    }
}
