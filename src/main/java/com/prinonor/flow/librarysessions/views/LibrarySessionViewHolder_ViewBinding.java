/*
 * Connects a LibrarySessionViewHolder to its layout: the constructor looks up four views by id in
 * source and assigns them straight into the holder's fields, and unbind nulls them again. Each
 * binding can be unbound once; a second call throws.
 */
package com.prinonor.flow.librarysessions.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class LibrarySessionViewHolder_ViewBinding implements Unbinder {
    private LibrarySessionViewHolder target;

    @UiThread
    public LibrarySessionViewHolder_ViewBinding(LibrarySessionViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing from source or the
        // view has another type.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitleTextView'", TextView.class);
        target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'mDurationTextView'", TextView.class);
        target.mDownloadButtonView = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'mDownloadButtonView'", TextView.class);
        target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'mLoadingProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LibrarySessionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target marks this binding as spent, so any later unbind call fails at the
        // check above.
        this.target = null;

        target.mTitleTextView = null;
        target.mDurationTextView = null;
        target.mDownloadButtonView = null;
        target.mLoadingProgressBar = null;
    }
}
