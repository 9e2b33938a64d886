/*
 * Caches a note grid row's spinner, image and layout so listeners and recycled rows reach them
 * without view lookups.
 */
package com.welritia.rythmmaster.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

class SpinnerRowHolder {
	Spinner spinner = null;
	ImageView image = null;
	LinearLayout layout = null;
}
