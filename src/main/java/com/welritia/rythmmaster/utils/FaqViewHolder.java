/*
 * Caches the question, answer, clickable area and magnifier views of one FAQ row.
 */
package com.welritia.rythmmaster.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FaqViewHolder {
    TextView answer, question;
    LinearLayout layout;
    ImageView loupe;
}
