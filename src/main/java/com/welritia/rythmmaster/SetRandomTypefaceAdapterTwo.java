/*
 * Array adapter that renders its items, both in the closed spinner and in its drop-down list, with
 * the random-set activity's current typeface.
 */
package com.welritia.rythmmaster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class SetRandomTypefaceAdapterTwo extends ArrayAdapter {
	   final SetRandomActivity activity;
	   
		SetRandomTypefaceAdapterTwo(SetRandomActivity activity, Context context, int resource,
				List objects) {
			super(context, resource, objects);
			this.activity = activity;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
		     // Because the font is read at bind time from the activity, rows drawn after
		     // activity.typeface changes use the new value. Rows must be TextViews.
		     View v = super.getDropDownView(position, convertView, parent);
		     ((TextView) v).setTypeface(activity.typeface);
		     return v;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		     View v = super.getView(position, convertView, parent);
		     ((TextView) v).setTypeface(activity.typeface);
		     return v;
		}
		
	}
