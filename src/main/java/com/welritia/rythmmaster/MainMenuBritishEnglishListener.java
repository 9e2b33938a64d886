/*
 * On click, asks the main menu activity to switch to British English by passing the tag en_GB to
 * restartWithLanguage.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;

class MainMenuBritishEnglishListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuBritishEnglishListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.restartWithLanguage("en_GB");
    }
}
