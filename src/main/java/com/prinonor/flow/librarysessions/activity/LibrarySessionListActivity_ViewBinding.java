/*
 * Wires the three @BindView fields of LibrarySessionListActivity to their views by id. It looks
 * them up in the window's decor view unless another root view is given. unbind clears those fields
 * and the held activity; a second call throws because the target is already null.
 */
package com.prinonor.flow.librarysessions.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class LibrarySessionListActivity_ViewBinding implements Unbinder {
    private LibrarySessionListActivity target;

    @UiThread
    public LibrarySessionListActivity_ViewBinding(LibrarySessionListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LibrarySessionListActivity_ViewBinding(LibrarySessionListActivity target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field if the id is absent or the view has
        // another type, so a layout that lacks one of these ids stops here.
        target.mLSListSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srlLibrarySessionList, "field 'mLSListSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mLSListRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvLibrarySessionList, "field 'mLSListRecyclerView'", RecyclerView.class);
        target.mLSListEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.rlLibrarySessionListEmptyPlaceholder, "field 'mLSListEmptyPlaceholder'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LibrarySessionListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLSListSwipeRefreshLayout = null;
        target.mLSListRecyclerView = null;
        target.mLSListEmptyPlaceholder = null;
    }
}
