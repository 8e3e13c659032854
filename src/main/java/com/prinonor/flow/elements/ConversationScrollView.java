/*
 * Keeps a scroll view pinned to its bottom. On every measure pass it queues a full scroll down, so
 * content that grows, such as new messages, stays in view.
 */
package com.prinonor.flow.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ConversationScrollView extends ScrollView {
    public ConversationScrollView(Context context) {
        super(context);
    }

    public ConversationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll is posted instead of run now, so it happens after this measure and layout
        // pass and can use the new content height.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_DOWN);
            }
        });
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
