/*
 * Opens the GooglePlayJeux screen from the section-choice menu without a transition animation,
 * setting the activity's isLeaving flag first so it is already true when this activity pauses.
 */
package com.welritia.rythmmaster;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MenuChooseSectionGamesClickListener implements OnClickListener {
    final MenuChooseSectionActivity activity;

    MenuChooseSectionGamesClickListener(MenuChooseSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.isLeaving = true;
        this.activity.startActivity(new Intent(this.activity, GooglePlayJeux.class));
        this.activity.overridePendingTransition(0, 0);
    }
}
