/*
 * String adapter that draws both the selected spinner row and the drop-down rows in one Typeface
 * fixed at construction. Each row view comes from ArrayAdapter and must be a TextView, or the cast
 * fails.
 */
package com.welritia.rythmmaster;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FullCustomTypefaceAdapter extends ArrayAdapter<String> {
	private final Typeface typeface;
    final FullCustomActivity activity;
    
	FullCustomTypefaceAdapter(FullCustomActivity activity, Context context, int resource,
			List<String> objects, Typeface typeface) {
		super(context, resource, objects);
		this.activity = activity;
		this.typeface = typeface;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	     // Recycled views are restyled too, since the typeface is set again on every call.
	     View v = super.getDropDownView(position, convertView, parent);
	     ((TextView) v).setTypeface(typeface);
	     return v;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	     View v = super.getView(position, convertView, parent);
	     ((TextView) v).setTypeface(typeface);
	     return v;
	}
	
}
