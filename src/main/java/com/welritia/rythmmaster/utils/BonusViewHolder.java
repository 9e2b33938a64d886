/*
 * Caches the title, done text and separator views of one bonus row, plus its owning adapter.
 */
package com.welritia.rythmmaster.utils;

import android.widget.LinearLayout;
import android.widget.TextView;

class BonusViewHolder {
	TextView titleView;
	TextView doneView;
	LinearLayout separator;
	final BonusAdapter adapter;

	BonusViewHolder(BonusAdapter a) {
		adapter = a;
	}
}
