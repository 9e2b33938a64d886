/*
 * Caches one level row's child views so LevelAdapter.getView can rebind a recycled row without
 * repeating findViewById lookups.
 */
package com.welritia.rythmmaster.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LevelRowHolder {
	
    final LevelAdapter adapter;
    
    LevelRowHolder(LevelAdapter adapter) {
        this.adapter = adapter;
    }
	
	TextView titleText;
	TextView descriptionText;
	TextView scoreText;	
	LinearLayout separatorBar;
	LinearLayout examSeparatorBar;	
	ImageView lockIcon;	
}
