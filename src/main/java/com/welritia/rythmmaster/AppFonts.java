/*
 * Exposes the platform's sans-serif typeface as one shared static constant.
 */
package com.welritia.rythmmaster;

import android.graphics.Typeface;

public class AppFonts {
    public static final Typeface sansSerif = Typeface.SANS_SERIF;
}
