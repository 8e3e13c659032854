/*
 * Shows the library sessions in a swipe-to-refresh list with an empty-state placeholder, and acts
 * as the view for LibrarySessionListPresenter. onCreate binds the views, builds the presenter and
 * the adapter, starts a load and then attaches the adapter. Each load, whether at creation or on a
 * swipe, shows the spinner and asks the adapter to read stored sessions and query the server. When
 * the adapter's presenter reports that the sync has finished, the listener refreshes the rows,
 * stops the spinner and lets the presenter choose the placeholder from the row count.
 */
package com.prinonor.flow.librarysessions.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseActivity;
import com.prinonor.flow.librarysessions.adapters.LibrarySessionListAdapter;
import com.prinonor.flow.librarysessions.interfaces.LibrarySessionListListener;
import com.prinonor.flow.librarysessions.presenters.LibrarySessionListContract;
import com.prinonor.flow.librarysessions.presenters.LibrarySessionListPresenter;

/**
 * Activity responsible to display all the library sessions
 */
public class LibrarySessionListActivity extends BaseActivity
        implements LibrarySessionListContract.View {

    @BindView(R.id.srlLibrarySessionList)
    SwipeRefreshLayout mLSListSwipeRefreshLayout;
    @BindView(R.id.rvLibrarySessionList)
    RecyclerView mLSListRecyclerView;
    @BindView(R.id.rlLibrarySessionListEmptyPlaceholder)
    RelativeLayout mLSListEmptyPlaceholder;

    private LibrarySessionListPresenter mLibrarySessionListPresenter;
    private LibrarySessionListAdapter mLibrarySessionListAdapter;

    /**
     * Called after the server request either succeeds or fails, so the spinner is stopped in both
     * cases. It reads the adapter only when it fires, so the adapter must exist before any load
     * starts. With zero rows the placeholder appears; otherwise it is hidden.
     */
    private LibrarySessionListListener mLibrarySessionListListener = new LibrarySessionListListener() {
        @Override
        public void onLibrarySessionListSynced() {
            mLibrarySessionListAdapter.notifyDataSetChanged();
            mLSListSwipeRefreshLayout.setRefreshing(false);
            mLibrarySessionListPresenter.showPlaceholderIfNoLibrarySessions(
                    mLibrarySessionListAdapter.getItemCount());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_session_list);
        // Binding needs the content view to be set already, and it must happen before any
        // @BindView field below is used.
        ButterKnife.bind(this);

        // The presenter's constructor also calls setPresenter with itself, so this field ends up
        // holding the same instance.
        mLibrarySessionListPresenter = new LibrarySessionListPresenter(this);

        setupSwipeRefreshLayout();

        mLibrarySessionListAdapter = new LibrarySessionListAdapter(mLibrarySessionListListener);
        // Stored sessions are read synchronously here, so rows can appear at the first layout
        // before the server answers.
        loadAdapterEntries();

        mLSListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLSListRecyclerView.setAdapter(mLibrarySessionListAdapter);

    }

    @Override
    public void setPresenter(LibrarySessionListPresenter librarySessionPresenter) {
        mLibrarySessionListPresenter = librarySessionPresenter;
    }

    @Override
    public void showEmptyListPlacholder() {
        mLSListEmptyPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyListPlacholder() {
        mLSListEmptyPlaceholder.setVisibility(View.GONE);
    }

    private void loadAdapterEntries() {
        mLSListSwipeRefreshLayout.setRefreshing(true);
        mLibrarySessionListAdapter.initEntries();
    }

    private void setupSwipeRefreshLayout() {
        mLSListSwipeRefreshLayout.setColorSchemeResources(R.color.accent);
        mLSListSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadAdapterEntries();
                    }
                }
        );

        // Measure before the first layout so that the initial refreshing indicator is displayed.
        mLSListSwipeRefreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        mLSListSwipeRefreshLayout.setRefreshing(true);
    }
}
