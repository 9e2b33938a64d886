/*
 * Flips the setting selected by passing true to MusicManager, restarts music with playMusic when
 * that turns it on, then refreshes the music icon and animates the button.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class MainMenuSoundToggleListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuSoundToggleListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = !MusicManager.isEnabled(this.activity, true);
        MusicManager.setEnabled(this.activity, enabled, true);
        // The pop plays on both turning on and turning off, after the new state is saved.
        MusicManager.playSound(this.activity, R.raw.pop_up);
        if (enabled) {
            MusicManager.playMusic(this.activity, 0, true);
        }
        this.activity.updateMusicIcon();
        view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.zoom_in_animation_for_button));
    }
}
