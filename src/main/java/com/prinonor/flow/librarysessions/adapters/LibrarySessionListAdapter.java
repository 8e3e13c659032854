/*
 * Feeds the session list to a RecyclerView by handing the data, the count and the drawing of each
 * row to one LibrarySessionPresenter that all rows share.
 */
package com.prinonor.flow.librarysessions.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinonor.androidflow.R;
import com.prinonor.flow.librarysessions.interfaces.LibrarySessionListListener;
import com.prinonor.flow.librarysessions.presenters.LibrarySessionPresenter;
import com.prinonor.flow.librarysessions.views.LibrarySessionViewHolder;

/**
 * Adapter for library session list
 */
public class LibrarySessionListAdapter extends RecyclerView.Adapter<LibrarySessionViewHolder> {

    private LibrarySessionPresenter mLibrarySessionPresenter;

    public LibrarySessionListAdapter(LibrarySessionListListener librarySessionListListener) {
        mLibrarySessionPresenter = new LibrarySessionPresenter(librarySessionListListener);
    }

    /**
     * Stored sessions are loaded first, so rows exist at once. The server request runs
     * asynchronously; on success it reloads the store and then calls the listener, and the
     * listener is also called on failure.
     */
    public void initEntries() {
        mLibrarySessionPresenter.loadLibrarySessions();
        mLibrarySessionPresenter.requestLibrarySessions();
    }

    @Override
    public LibrarySessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        return new LibrarySessionViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_library_session, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(LibrarySessionViewHolder librarySessionViewHolder, int position) {
        mLibrarySessionPresenter.onBindLibrarySessionViewAtPosition(librarySessionViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the presenter's list is null.
        return mLibrarySessionPresenter.getLibrarySessionCount();
    }
}
