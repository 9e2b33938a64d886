/*
 * Opens the GooglePlayJeux screen from the game-kind menu with no transition animation, raising
 * the activity's navigatingAway flag beforehand so it is already set when this activity pauses.
 */
package com.welritia.rythmmaster;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MenuKindOfGameGamesClickListener implements OnClickListener {
    final MenuKindOfGameActivity activity;

    MenuKindOfGameGamesClickListener(MenuKindOfGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.navigatingAway = true;
        this.activity.startActivity(new Intent(this.activity, GooglePlayJeux.class));
        this.activity.overridePendingTransition(0, 0);
    }
}
