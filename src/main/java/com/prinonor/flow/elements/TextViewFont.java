/*
 * A TextView that, when inflated with attributes, reads a font asset path from the first attribute
 * of its styleable and applies the matching Typeface. Fonts are loaded through a static cache that
 * all instances share, keyed by asset path.
 */
package com.prinonor.flow.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prinonor.androidflow.R;

import java.util.Hashtable;

public class TextViewFont extends TextView {

    public static String TYPE_FACE = "fonts/FontAwesome.otf";

    private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        String customFont = a.getString(0);
        a.recycle();

        if (customFont != null) {
            setTypeface(get(context, customFont));
        }
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        String customFont = a.getString(0);
        a.recycle();

        if (customFont != null) {
            setTypeface(get(context, customFont));
        }
    }

    public TextViewFont(Context context) {
        super(context);
    }

    /**
     * The check, the load and the store all happen under one lock on the cache, so each path is
     * loaded once even when several threads call this. A path that fails to load returns null and
     * is not cached, so it is tried again on the next call.
     */
    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
