/*
 * Toggles one row of the ExtrasAdapter between a single line and full text, using the adapter's
 * checked list as the state for each position and switching the magnifier icon to match.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.rythmmaster.R;

class ToggleLineClickListener implements View.OnClickListener {

    private final int position;
    private final TextView text;
    private final String key;
    private final ImageView icon;
    final ExtrasAdapter adapter;

    ToggleLineClickListener(ExtrasAdapter a, String key, int pos, TextView text, ImageView icon) {
        adapter = a;
        this.key = key;
        position = pos;
        this.text = text;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        // A click on the row for this product key also saves
        // KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN as true, before the toggle and whatever its
        // result.
        if (key.equals("com.welritia.rythmmaster.pack1.premium.veteran"))
            AppUtils.saveBooleanPref(adapter.activity, "KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN", true);

        try {

            // The views are changed directly, and the flipped flag is stored so that later binds
            // of this position can read the same state.
            boolean checked = adapter.checked.get(position);
            if (checked) {
                text.setSingleLine(true);
                icon.setImageResource(R.drawable.magnify_icon_plus);
            } else {
                text.setSingleLine(false);
                icon.setImageResource(R.drawable.magnify_icon_minus);
            }

            adapter.checked.set(position, !checked);
        } catch (Exception e) {
        }
    }

}
