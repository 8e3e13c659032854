/*
 * Lets a list view's scrolling be switched off. While disabled, the list neither consumes nor
 * intercepts ACTION_DOWN. As a result it receives no further events of that gesture, so it does
 * not scroll and its items are not tapped.
 */
package com.prinonor.flow.elements;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class LockableListView extends ListView {
    private boolean mScrollable = true;

    public LockableListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableListView(Context context) {
        super(context);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Do not consume onTouchEvent, if mScrollable == false.
                return mScrollable && super.onTouchEvent(ev);

            default:
                // Events after the initial down are passed through unchanged, so disabling
                // scrolling mid-gesture only takes effect from the next touch.
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Do not intercept touch event, if mScrollable == false
                return mScrollable && super.onInterceptTouchEvent(ev);

            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
