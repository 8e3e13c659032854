/*
 * Intercepts only action menu item views during inflation. It creates them with the layout
 * inflater and restyles their text with the given font, size and colour. For any other view name
 * it returns null, which leaves inflation to the default path.
 */
package com.prinonor.flow.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/* Factory for changing font of the Options menu.
 */
public class CustomFontOptionsMenuInflaterFactory implements LayoutInflater.Factory{
    private final Font font;
    private static final float DEFAULT_TEXT_SIZE = 18f;
    private float textSize;
    private int color;
    private static final int DEFAULT_COLOR = Color.BLACK;

    public CustomFontOptionsMenuInflaterFactory(Font font) {
        this(font, DEFAULT_TEXT_SIZE, DEFAULT_COLOR);
    }

    public CustomFontOptionsMenuInflaterFactory (Font font, float textSizeDp, int color) {
        this.font = font;
        this.textSize = textSizeDp;
        this.color = color;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("com.android.internal.view.menu.ActionMenuItemView".equalsIgnoreCase(name))
            try {
                final LayoutInflater li = LayoutInflater.from(context);
                final TextView view = (TextView) li.createView(name, null, attrs);
                // Font caches its Typeface, so repeated menu inflation does not reload the asset.
                final Typeface typeface = font.getTypeface(context.getAssets());
                // The styling is deferred to a later pass of the message loop, so it runs after
                // this inflation call has returned. Handler() needs a Looper on the calling
                // thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setTypeface(typeface);
                        // setTextSize(float) reads the value as scaled pixels, so the default is
                        // 18sp.
                        view.setTextSize(textSize);
                        view.setTextColor(color);
                    }
                });
                return view;
            } catch (InflateException e) { }
            catch (ClassNotFoundException e) { }
        return null;
    }
}
