/*
 * On click, passes the tag fr to the main menu activity's restartWithLanguage to select French.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;

class MainMenuFrenchListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuFrenchListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.restartWithLanguage("fr");
    }
}
