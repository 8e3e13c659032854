/*
 * Reads display metrics and converts dp to pixels. The width and height getters return raw pixels,
 * not dp.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeUtils {

    private static float density;

    public static void checkScreenDp(Context c) {

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        float logWidth = metrics.widthPixels / metrics.density;
        float logHeight = metrics.heightPixels / metrics.density;

    }


    public static float getDisplayWidth(Context c) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static float getDisplayHeight(Context c) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dpToPx(int dp, Context c){
        // The density is cached from the first context and reused afterwards; at density 1.5, 10
        // dp becomes Math.round(15.0) = 15 px.
        if( density == 0f ) {
            density = c.getResources().getDisplayMetrics().density;
        }
        return Math.round((float)dp * density);
    }

}
