/*
 * Displays one library session row and acts as the view side of LibrarySessionContract: a
 * presenter passed to setPresenter pushes title and duration text, a download click listener, and
 * visibility changes for the download control and loading spinner. ButterKnife fills the four
 * widget fields in the constructor, so every view method assumes construction has finished.
 */
package com.prinonor.flow.librarysessions.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.librarysessions.presenters.LibrarySessionContract;
import com.prinonor.flow.librarysessions.presenters.LibrarySessionPresenter;

public class LibrarySessionViewHolder extends RecyclerView.ViewHolder implements
        LibrarySessionContract.View {

    /**
     * Package-private rather than private so the binding class in the same package can assign it.
     */
    @BindView(R.id.tvTitle)
    TextView mTitleTextView;
    @BindView(R.id.tvDuration)
    TextView mDurationTextView;
    @BindView(R.id.tvDownload)
    TextView mDownloadButtonView;
    @BindView(R.id.pbLoading)
    ProgressBar mLoadingProgressBar;
    private Context mContext;
    private Toast mToastMessage;
    private LibrarySessionPresenter mPresenter;

    public LibrarySessionViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setPresenter(LibrarySessionPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTitleText(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void setDurationText(String duration) {
        mDurationTextView.setText(duration);
    }

    @Override
    public void setDownloadOnClickListener(View.OnClickListener clickListener) {
        mDownloadButtonView.setOnClickListener(clickListener);
    }

    @Override
    public void showDownloadButton() {
        mDownloadButtonView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDownloadButton() {
        // INVISIBLE keeps the control's layout space, whereas the progress bar below is set to
        // GONE and drops out of layout.
        mDownloadButtonView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoadingProgressBar() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingProgressBar() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isProgressBarVisible() {
        // Reads only this bar's own flag, so it returns true even when a parent view is hidden.
        return mLoadingProgressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void displayToastMessage(int message) {
        // Cancelling the previous toast replaces it at once instead of queuing long toasts one
        // behind another; message is a string resource id.
        if (mToastMessage != null) {
            mToastMessage.cancel();
        }

        mToastMessage = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        mToastMessage.show();
    }
}
