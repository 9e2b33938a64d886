/*
 * Spinner adapter for the custom random screen that draws both the closed spinner and its
 * drop-down rows in the activity's typeface. Item storage and view reuse stay with ArrayAdapter,
 * which is given the row resource and list. Each row view is fetched from the superclass and then
 * restyled.
 */
package com.welritia.rythmmaster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class SetRandomFirstSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Source of the typeface, read on every row bind, so a later change to activity.typeface shows
	 * on rows drawn afterwards.
	 */
	private final SetRandomActivity activity;
	
    SetRandomFirstSpinnerAdapter(SetRandomActivity activity, Context context, int textViewResourceId, List<String> samples) {
        super( context, textViewResourceId, samples );
        this.activity = activity;
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent ) {
        // The cast requires the row resource to produce a TextView; any other view throws
        // ClassCastException.
        TextView view = (TextView) super.getDropDownView( position, convertView, parent );
        view.setTypeface(activity.typeface);
        return view;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        TextView view = (TextView) super.getView( position, convertView, parent );
        view.setTypeface(activity.typeface);
        return view;
    }
}
