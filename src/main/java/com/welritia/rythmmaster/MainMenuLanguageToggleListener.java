/*
 * Toggles a panel of language flags on the main menu, with the activity's languageChanged field
 * holding whether the panel is open. Closing hides all four flags; opening reads the saved
 * language from LocaleHelper and shows only the flags for other languages, each way with its own
 * sound and rotation animation.
 */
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
            this.activity.englishGbFlag.setVisibility(View.GONE);
            this.activity.englishUsFlag.setVisibility(View.GONE);
            this.activity.frenchFlag.setVisibility(View.GONE);
            this.activity.spanishFlag.setVisibility(View.GONE);
            view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot_back));
            this.activity.languageChanged = false;
            return;
        }
        MusicManager.playSound(this.activity, R.raw.pop_up);
        String savedLanguage = LocaleHelper.getSavedLanguage(this.activity);
        // Show only the flags of the languages not currently in use
        if (savedLanguage.startsWith("en")) {
            // For example, en_GB shows the US flag, French and Spanish; en or en_US shows the GB
            // flag, French and Spanish.
            if (savedLanguage.equalsIgnoreCase("en_GB")) {
                this.activity.englishUsFlag.setVisibility(View.VISIBLE);
            } else {
                this.activity.englishGbFlag.setVisibility(View.VISIBLE);
            }
        } else {
            // Any non-English saved language, such as fr, shows both English flags; fr then also
            // skips the French flag below but shows Spanish.
            this.activity.englishUsFlag.setVisibility(View.VISIBLE);
            this.activity.englishGbFlag.setVisibility(View.VISIBLE);
        }
        if (!savedLanguage.startsWith("fr")) {
            this.activity.frenchFlag.setVisibility(View.VISIBLE);
        }
        if (!savedLanguage.startsWith("es")) {
            this.activity.spanishFlag.setVisibility(View.VISIBLE);
        }
        view.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_oneshot));
        this.activity.languageChanged = true;
    }
}
