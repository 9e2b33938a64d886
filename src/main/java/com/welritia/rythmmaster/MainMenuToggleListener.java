/*
 * Opens or closes the pair of music and sound-effect buttons on the main menu, keeping the open
 * state in the activity's languageMenuOpen field.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.MusicManager;

class MainMenuToggleListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuToggleListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When open, hides both buttons, plays the back-click sound and rotates the toggle back;
        // the early return keeps the opening steps from running.
        if (this.activity.languageMenuOpen) {
            MusicManager.playSound(this.activity, R.raw.click_button_back);
            this.activity.backgroundMusicButton.setVisibility(View.GONE);
            this.activity.soundEffectsButton.setVisibility(View.GONE);
            view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot_back));
            this.activity.languageMenuOpen = false;
            return;
        }
        MusicManager.playSound(this.activity, R.raw.pop_up);
        this.activity.backgroundMusicButton.setVisibility(View.VISIBLE);
        this.activity.soundEffectsButton.setVisibility(View.VISIBLE);
        view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot));
        // Set last, so the next click takes the closing branch.
        this.activity.languageMenuOpen = true;
    }
}
