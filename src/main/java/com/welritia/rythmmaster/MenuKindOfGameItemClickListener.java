/*
 * Hands the MenuItem at the tapped list position and its view to the game-kind menu's
 * onMenuButtonClicked, then plays a click sound.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;

class MenuKindOfGameItemClickListener implements OnItemClickListener {
    final MenuKindOfGameActivity activity;

    MenuKindOfGameItemClickListener(MenuKindOfGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        MenuItem item = (MenuItem) adapterView.getItemAtPosition(position);
        // Any exception from the handler is printed and swallowed, so the list keeps working but
        // no click sound plays.
        try {
            this.activity.onMenuButtonClicked(item, view);
            MusicManager.playClick(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
