/*
 * Forwards taps on main-menu list entries to the activity as MenuItem objects, then plays a click
 * sound.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;

class MainMenuItemClickListener implements OnItemClickListener {
    final MainMenuActivity activity;

    MainMenuItemClickListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        MenuItem item = (MenuItem) adapterView.getItemAtPosition(position);
        // Any exception from handling the item is printed and swallowed, so a failing entry also
        // skips the click sound but does not crash the list.
        try {
            this.activity.handleMenuClick(item, view);
            MusicManager.playClick(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
