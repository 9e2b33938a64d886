/*
 * Array adapter that applies one given typeface to both the closed spinner view and every dropdown
 * row. The base adapter builds each view from the resource id, and this class then sets the font.
 * Each row must therefore be a TextView at its root. Otherwise the cast in both overrides throws a
 * ClassCastException.
 */
package com.welritia.rythmmaster.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class TypefaceArrayAdapter extends ArrayAdapter {
	final NoteGridAdapter owner;

	TypefaceArrayAdapter(NoteGridAdapter owner, Context context, int textViewResourceId, List objects, Typeface typeface) {
		super(context, textViewResourceId, objects);
		this.owner = owner;
		this.typeface = typeface;
	}

	private final Typeface typeface;

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The base adapter builds or recycles the dropdown row; the typeface is set again on each
		// call so recycled rows keep it.
		View c = super.getDropDownView(position, convertView, parent);
		((TextView)c).setTypeface(this.typeface);
		return c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Same as the dropdown path, but for the view shown while the spinner is closed.
		View c = super.getView(position, convertView, parent);
		((TextView)c).setTypeface(this.typeface);
		return c;
	}
}
