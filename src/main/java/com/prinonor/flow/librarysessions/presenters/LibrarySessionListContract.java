/*
 * Lets the list presenter switch the empty-list placeholder of its view.
 */
package com.prinonor.flow.librarysessions.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

/**
 * Library session list presenter and view contract
 */

public interface LibrarySessionListContract {

    interface Presenter extends BasePresenter {
        /**
         * A count of zero shows the placeholder; any other count hides it.
         */
        void showPlaceholderIfNoLibrarySessions(int numberOfLibrarySessions);
    }

    interface View extends BaseView<LibrarySessionListPresenter> {
        void showEmptyListPlacholder();

        void hideEmptyListPlacholder();
    }
}
