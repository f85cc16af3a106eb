package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/** Stand-in: the dp-to-pixel helper the sizes below go through. */
public final class Utils {
    private Utils() {}

    public static float convertDpToPixel(float dp) {
        // Needs no Utils.init here; MPAndroidChart returns dp unchanged until init gives it
        // display metrics.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
