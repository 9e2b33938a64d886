/*
 * On click, passes the plain tag en, with no region, to the main menu activity's
 * restartWithLanguage.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;

class MainMenuEnglishListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuEnglishListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.restartWithLanguage("en");
    }
}
