/*
 * Shows a floating action button that toggles a column of labelled items from the fabMenu
 * resource, asking the menu listener before opening and telling it of each chosen item and close.
 */
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.internal.NavigationMenu;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinonor.androidflow.R;

/**
 * Stand-in for FabSpeedDial of io.github.yavski's fab-speed-dial library, which no registry here
 * serves. A floating action button that, when pressed, shows the items of the menu resource given
 * in its layout attribute app:fabMenu (declared in res/values/attrs_fabspeeddial.xml) as a column
 * of labelled buttons above it, and reports the item chosen to its menu listener. Pressing the
 * button again, or choosing an item, closes the menu.
 */
public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        /**
         * Called before the menu is shown; returning false keeps it hidden.
         */
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final NavigationMenu mMenu;
    private final LinearLayout mItemsLayout;
    private MenuListener mMenuListener;

    public FabSpeedDial(Context context) {
        this(context, null);
    }

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        int menuId = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();
        mMenu = new NavigationMenu(context);
        if (menuId != 0) {
            new MenuInflater(context).inflate(menuId, mMenu);
        }

        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(VERTICAL);
        mItemsLayout.setGravity(Gravity.END);
        mItemsLayout.setVisibility(GONE);
        addView(mItemsLayout);

        FloatingActionButton fab = new FloatingActionButton(context);
        // The icon is fixed and only fabMenu is read, unlike the library, which takes the icon
        // from app:fabDrawable and shows each item as a small titled action button.
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setContentDescription("menu");
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemsLayout.getVisibility() == VISIBLE) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        addView(fab);
    }

    public void setMenuListener(MenuListener menuListener) {
        mMenuListener = menuListener;
    }

    private void openMenu() {
        if (mMenuListener != null && !mMenuListener.onPrepareMenu(mMenu)) {
            return;
        }
        mItemsLayout.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        for (int i = 0; i < mMenu.size(); i++) {
            final MenuItem item = mMenu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView itemView = new TextView(getContext());
            itemView.setText(item.getTitle());
            itemView.setTextColor(Color.BLACK);
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, null, item.getIcon(), null);
            itemView.setCompoundDrawablePadding(padding);
            itemView.setPadding(padding, padding, padding, padding);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, padding, padding);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMenuListener != null) {
                        mMenuListener.onMenuItemSelected(item);
                    }
                    closeMenu();
                }
            });
            mItemsLayout.addView(itemView, params);
        }
        mItemsLayout.setVisibility(VISIBLE);
    }

    private void closeMenu() {
        mItemsLayout.setVisibility(GONE);
        if (mMenuListener != null) {
            mMenuListener.onMenuClosed();
        }
    }
}
