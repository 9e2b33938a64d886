/*
 * Groups three image views with a scale factor, handed over as one value.
 */
package com.welritia.rythmmaster.utils;

import android.widget.ImageView;

public class ImageViewsHolder {
    private ImageView first, second, third;
    /**
     * Its value is always replaced by the constructor's scale argument.
     */
    private float scale = 0f;

    public ImageViewsHolder(ImageView first, ImageView second, ImageView third, float scale) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.scale = scale;
    }

    public ImageView getFirst() {
        return first;
    }

    public ImageView getSecond() {
        return second;
    }

    public ImageView getThird() {
        return third;
    }

    public float getScale() {
        return scale;
    }

}
