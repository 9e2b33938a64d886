/*
 * Caches every view of a menu or level grid cell that LevelGridAdapter may fill, depending on its
 * layout.
 */
package com.welritia.rythmmaster.utils;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class GridViewHolder {
    TextView title, scoreText, numberOfStarsReached, maxNumberOfStars;
    ImageView lockIcon, image, newIcon;
    RatingBar ratingBar;
}
