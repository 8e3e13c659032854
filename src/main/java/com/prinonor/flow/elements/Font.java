/*
 * Names a font file in the assets and lazily loads its Typeface, then caches it. The first
 * getTypeface call loads the file, and later calls return that same instance no matter which
 * AssetManager is passed. The shared constants are icon fonts.
 */
package com.prinonor.flow.elements;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Font {
    public static final Font IONICONS = new Font("fonts/ionicons.ttf");
    public static final Font FONT_AWESOME = new Font("fonts/FontAwesome.otf");

    private String path;
    private Typeface typeface;

    public Font(String path) {
        this.path = path;
    }

    public Typeface getTypeface(AssetManager assets) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, path);
        }
        return typeface;
    }
}
