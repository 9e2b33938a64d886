/*
 * Shows or hides the section menu's music and sound-effects buttons, tracking whether they are
 * shown in the activity's optionsMenuOpen field.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class MenuChooseSectionToggleListener implements OnClickListener {
    final MenuChooseSectionActivity activity;

    MenuChooseSectionToggleListener(MenuChooseSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closing path: hides both buttons, plays the back-click sound, rotates the toggle back,
        // and returns so the opening steps are skipped.
        if (this.activity.optionsMenuOpen) {
            MusicManager.playSound(this.activity, R.raw.click_button_back);
            this.activity.musicButton.setVisibility(View.GONE);
            this.activity.soundEffectsButton.setVisibility(View.GONE);
            view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot_back));
            this.activity.optionsMenuOpen = false;
            return;
        }
        MusicManager.playSound(this.activity, R.raw.pop_up);
        this.activity.musicButton.setVisibility(View.VISIBLE);
        this.activity.soundEffectsButton.setVisibility(View.VISIBLE);
        view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot));
        // Updated last, so each click alternates between the two branches.
        this.activity.optionsMenuOpen = true;
    }
}
