/*
 * Converts a color resource into an "#rrggbb" string.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtils {

    public static String getColorHexCode(Context context, int color){
        // Masking drops the alpha byte: 0xFF3366CC becomes "#3366cc", always six lowercase digits.
        return String.format("#%06x", ContextCompat.getColor(context, color) & 0xffffff);
    }

}
