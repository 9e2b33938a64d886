/*
 * Passes a row click to the activity held by the ExtrasAdapter through onItemClick, giving it the
 * row view and position captured at construction, not the view the framework passes in.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    private final int position;
    private final View view;
    final ExtrasAdapter host;

    ItemClickListener(ExtrasAdapter adapter, View view, int position) {
        host = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        host.activity.onItemClick(view, position);
    }

}
