/*
 * Starts the game through the section-choice activity's startGame whenever the attached view is
 * clicked.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;

class MenuChooseSectionListener implements OnClickListener {
    final MenuChooseSectionActivity activity;

    MenuChooseSectionListener(MenuChooseSectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startGame();
    }
}
