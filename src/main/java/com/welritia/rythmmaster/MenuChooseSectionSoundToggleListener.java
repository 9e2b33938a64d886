/*
 * Flips the setting MusicManager selects with true, calls playMusic when it becomes enabled, then
 * refreshes the section menu's music icon and animates the button.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class MenuChooseSectionSoundToggleListener implements OnClickListener {
    final MenuChooseSectionActivity activity;

    MenuChooseSectionSoundToggleListener(MenuChooseSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = !MusicManager.isEnabled(this.activity, true);
        MusicManager.setEnabled(this.activity, enabled, true);
        // The pop sound plays on every click, after the new state has been saved, whether turning
        // on or off.
        MusicManager.playSound(this.activity, R.raw.pop_up);
        if (enabled) {
            MusicManager.playMusic(this.activity, 0, true);
        }
        this.activity.updateMusicIcon();
        view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.zoom_in_animation_for_button));
    }
}
