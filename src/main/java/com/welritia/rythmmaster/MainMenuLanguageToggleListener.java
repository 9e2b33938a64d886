package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;

class MainMenuLanguageToggleListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuLanguageToggleListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.languageChanged) {
            MusicManager.playSound(this.activity, R.raw.click_button_back);
            this.activity.englishGbFlag.setVisibility(8);
            this.activity.englishUsFlag.setVisibility(8);
            this.activity.frenchFlag.setVisibility(8);
            this.activity.spanishFlag.setVisibility(8);
            view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot_back));
            this.activity.languageChanged = false;
            return;
        }
        MusicManager.playSound(this.activity, R.raw.pop_up);
        String savedLanguage = LocaleHelper.getSavedLanguage(this.activity);
        // Show only the flags of the languages not currently in use
        if (savedLanguage.startsWith("en")) {
            // This compares case-insensitively, so "en_gb" also counts as British.
            if (savedLanguage.equalsIgnoreCase("en_GB")) {
                this.activity.englishUsFlag.setVisibility(0);
            } else {
                this.activity.englishGbFlag.setVisibility(0);
            }
        } else {
            this.activity.englishUsFlag.setVisibility(0);
            this.activity.englishGbFlag.setVisibility(0);
        }
        if (!savedLanguage.startsWith("fr")) {
            this.activity.frenchFlag.setVisibility(0);
        }
        if (!savedLanguage.startsWith("es")) {
            this.activity.spanishFlag.setVisibility(0);
        }
        view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot));
        this.activity.languageChanged = true;
    }
}
