/*
 * Pairs the per-row session presenter with the row view it draws, which switches between a
 * download button and a loading spinner.
 */
package com.prinonor.flow.librarysessions.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

/**
 * Library session presenter and view contract
 */

public interface LibrarySessionContract {

    interface Presenter extends BasePresenter {
        void requestLibrarySessions();

        void loadLibrarySessions();

        /**
         * Here View is the nested contract type, which is why the listener setter below spells out
         * android.view.View in full.
         */
        void onBindLibrarySessionViewAtPosition(View view, int position);

        int getLibrarySessionCount();
    }

    interface View extends BaseView<LibrarySessionPresenter> {
        void setTitleText(String title);

        void setDurationText(String duration);

        void setDownloadOnClickListener(android.view.View.OnClickListener onClickListener);

        void showLoadingProgressBar();

        void hideLoadingProgressBar();

        void showDownloadButton();

        void hideDownloadButton();

        /**
         * Lets a click be ignored while an assignment is already in progress.
         */
        boolean isProgressBarVisible();

        void displayToastMessage(int stringId);
    }
}
