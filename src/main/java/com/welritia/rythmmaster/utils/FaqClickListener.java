/*
 * Toggles one FAQ answer between a single line and full text, switching the magnifier icon to
 * match and flipping that position's flag in the adapter's expanded list.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.rythmmaster.R;

class FaqClickListener implements View.OnClickListener {
    private final int position;
    private final TextView answerView;
    final FaqAdapter host;
    private final ImageView loupeView;

    FaqClickListener(FaqAdapter faqAdapter, int position, TextView answerView, ImageView loupeView) {
        host = faqAdapter;

        this.position = position;

        this.answerView = answerView;

        this.loupeView = loupeView;
    }

    @Override
    public void onClick(View v) {
        try {

            // The views are changed directly, and the flipped flag is stored so that the next bind
            // of this position draws the same state.
            boolean checked = host.expanded.get(position);
            if (checked) {
                answerView.setSingleLine(true);
                loupeView.setImageResource(R.drawable.magnify_icon_plus);
            } else {
                answerView.setSingleLine(false);
                loupeView.setImageResource(R.drawable.magnify_icon_minus);
            }

            host.expanded.set(position, !checked);
        } catch (Exception e) {
        }
    }

}
