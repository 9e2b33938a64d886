/*
 * Caches the text, container and icon views of one expandable row.
 */
package com.welritia.rythmmaster.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ExpandableRowHolder {
    TextView answer, question, header;
    LinearLayout container;
    ImageView loupe;
}
