/*
 * On click, passes the tag es to the main menu activity's restartWithLanguage to select Spanish.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;

class MainMenuSpanishListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuSpanishListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.restartWithLanguage("es");
    }
}
