/*
 * Opens the GooglePlayJeux screen from the main menu with no transition animation, first raising
 * the activity's navigating flag.
 */
package com.welritia.rythmmaster;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MainMenuGamesClickListener implements OnClickListener {
    final MainMenuActivity activity;

    MainMenuGamesClickListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Raised before startActivity, so the flag is already set by the time this activity is
        // paused.
        this.activity.navigating = true;
        this.activity.startActivity(new Intent(this.activity, GooglePlayJeux.class));
        this.activity.overridePendingTransition(0, 0);
    }
}
