package com.prinonor.flow.librarysessions.presenters;

/**
 * Presenter responsible to update the view of the library session list.
 */

public class LibrarySessionListPresenter implements LibrarySessionListContract.Presenter {

    private LibrarySessionListContract.View mLibrarySessionListView;

    public LibrarySessionListPresenter(
            LibrarySessionListContract.View librarySessionListView) {
        mLibrarySessionListView = librarySessionListView;
        // Registers itself with the view, so constructing this presenter is enough to link both
        // sides.
        mLibrarySessionListView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Ensures that when there are no library session, an empty state placeholder is displayed
     *
     * @param numberOfLibrarySessions the number of library sessions
     */
    @Override
    public void showPlaceholderIfNoLibrarySessions(int numberOfLibrarySessions) {
        // Only exactly zero shows the placeholder; any other count hides it.
        if (numberOfLibrarySessions == 0) {
            mLibrarySessionListView.showEmptyListPlacholder();
        } else {
            mLibrarySessionListView.hideEmptyListPlacholder();
        }
    }
}
