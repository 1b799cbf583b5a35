/*
 * Converts dp to pixels by scaling with densityDpi over the 160 dpi baseline: 10 dp at 480 dpi
 * gives 30 px.
 */
package com.garleren.englishinterview.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppConstants {

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }
}
