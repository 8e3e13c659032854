/*
 * setOffset clamps the surface's shift, mOffset, to between minus the revealed view's width and 0,
 * moves the surface by the change and tells the listeners; drags, open, close and the animator go
 * through it.
 */
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SwipeLayout of the swipe library com.daimajia.swipe, which no registry here serves.
 * A swipe-to-reveal layout: its last child (the surface) slides left, by a horizontal drag or by
 * open()/close() from code, to show the view registered for the right edge (else the first child)
 * laid out under it at the right. Its listeners hear when it starts to open or close, each move,
 * the release of a drag, and when it is fully open or closed. A released drag opens the layout
 * when flung left or let go past half the way, else closes it.
 */
public class SwipeLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 250;

    public enum Status {
        Middle, Open, Close
    }

    /**
     * Only Right exists in this stub, while the library's DragEdge also has Left, Top and Bottom.
     */
    public enum DragEdge {
        Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private View mDragView;
    private int mOffset;
    private ValueAnimator mAnimator;
    private VelocityTracker mVelocityTracker;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Sets the view that the surface uncovers when it slides away from the given edge.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        // The edge argument is ignored in this stub and the child always goes to the right, unlike
        // the library, which keeps a view per edge.
        mDragView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public Status getOpenStatus() {
        if (mOffset == 0) {
            return Status.Close;
        }
        return mOffset == -openDistance() ? Status.Open : Status.Middle;
    }

    /**
     * Opens the layout. A smooth open slides and tells the listeners like a drag; an instant one
     * tells them only when notify is set.
     */
    public void open(boolean smooth, boolean notify, DragEdge edge) {
        // The edge argument is ignored here; the library opens toward the given edge.
        moveTo(-openDistance(), smooth, notify);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth, true);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private View dragView() {
        return mDragView != null ? mDragView : getChildAt(0);
    }

    private int openDistance() {
        View dragView = dragView();
        return dragView != null && dragView != surface() ? dragView.getWidth() : 0;
    }

    private void moveTo(int offset, boolean smooth, boolean notify) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!smooth) {
            setOffset(offset, notify);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), true);
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset, boolean notify) {
        offset = Math.max(-openDistance(), Math.min(0, offset));
        if (offset == mOffset || surface() == null) {
            return;
        }
        Status before = getOpenStatus();
        surface().offsetLeftAndRight(offset - mOffset);
        mOffset = offset;
        if (!notify) {
            return;
        }
        Status after = getOpenStatus();
        for (SwipeListener listener : mSwipeListeners) {
            if (before == Status.Close) {
                listener.onStartOpen(this);
            } else if (before == Status.Open) {
                listener.onStartClose(this);
            }
        }
        for (SwipeListener listener : mSwipeListeners) {
            listener.onUpdate(this, surface().getLeft() - getPaddingLeft(), surface().getTop() - getPaddingTop());
        }
        for (SwipeListener listener : mSwipeListeners) {
            if (after == Status.Open) {
                listener.onOpen(this);
            } else if (after == Status.Close) {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View dragView = dragView();
        if (dragView != null && dragView != surface()) {
            int edge = getWidth() - getPaddingRight();
            dragView.layout(edge - dragView.getMeasuredWidth(), dragView.getTop(), edge, dragView.getBottom());
            mOffset = Math.max(-openDistance(), mOffset);
            surface().offsetLeftAndRight(mOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackDrag(event);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasDragging = mDragging;
        trackDrag(event);
        if (!wasDragging && !mDragging) {
            super.onTouchEvent(event);
        } else if (!wasDragging) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }

    private void trackDrag(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
            }
            mVelocityTracker = VelocityTracker.obtain();
            mDragging = false;
            mDownX = event.getX();
            mDownY = event.getY();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                    mDownX = event.getX();
                    mDownOffset = mOffset;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    setOffset((int) (mDownOffset + event.getX() - mDownX), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xvel = mVelocityTracker.getXVelocity();
                    float yvel = mVelocityTracker.getYVelocity();
                    for (SwipeListener listener : mSwipeListeners) {
                        listener.onHandRelease(this, xvel, yvel);
                    }
                    boolean open = xvel < -mMinFlingVelocity
                            || (xvel <= mMinFlingVelocity && mOffset < -openDistance() / 2);
                    moveTo(open ? -openDistance() : 0, true, true);
                }
                mDragging = false;
                break;
            default:
                break;
        }
    }
}
