package com.prinonor.flow.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * A list adapter whose swipeable rows hold a SwipeLayout. Rows are made by generateView and
 * filled by fillValues; the SwipeLayout of each swipeable row is looked up by its id and watched,
 * so that in Single mode only one row is open at a time: when one starts to open, the others
 * close.
 */
public abstract class CustomSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mMode = Attributes.Mode.Multiple;
    private final Set<SwipeLayout> mSwipeLayouts = new HashSet<>();

    private final SwipeLayout.SwipeListener mSingleOpenListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                for (SwipeLayout other : mSwipeLayouts) {
                    if (other != layout && other.getOpenStatus() != SwipeLayout.Status.Close) {
                        other.close(true);
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    };

    /**
     * The id of the SwipeLayout in the row at the given position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Whether the row at the given position can be swiped; only these rows hold a SwipeLayout.
     */
    public abstract boolean isSwipeable(int position);

    /**
     * Makes a new row view for the given position.
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * Shows the values of the given position in its row view.
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // generateView keeps each row's own view; a recycled one may belong to another row.
        View view = generateView(position, parent);
        if (isSwipeable(position)) {
            SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null && mSwipeLayouts.add(swipeLayout)) {
                swipeLayout.addSwipeListener(mSingleOpenListener);
            }
        }
        fillValues(position, view);
        return view;
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    public void closeAllItems() {
        for (SwipeLayout swipeLayout : mSwipeLayouts) {
            if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
                swipeLayout.close(true);
            }
        }
    }
}
