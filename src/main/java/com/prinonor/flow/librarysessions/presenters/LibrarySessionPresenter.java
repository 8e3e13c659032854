package com.prinonor.flow.librarysessions.presenters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.librarysessions.interfaces.LibrarySessionListListener;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.LibrarySession;
import com.prinonor.flow.model.greenObjects.LibrarySessionDao;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.model.transferObjects.LibrarySessionDto;
import com.prinonor.flow.network.requests.GetLibrarySessionsRequest;
import com.prinonor.flow.network.requests.PostAssignLibrarySessionRequest;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.OrphansRemovalHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presenter responsible to synchronize a library session and update its view accordingly.
 * It also handles the model for library session and received event.
 */

public class LibrarySessionPresenter implements LibrarySessionContract.Presenter {

    private static final String TAG = LibrarySessionPresenter.class.getSimpleName();

    /**
     * Replaced on every bind, so it holds the most recently bound row, not any particular one.
     */
    private LibrarySessionContract.View mLibrarySessionView;
    /**
     * Replaced as a whole by loadLibrarySessions, never mutated in place.
     */
    private List<LibrarySession> mLibrarySessions = new ArrayList<>();
    private LibrarySessionListListener mLibrarySessionListListener;

    public LibrarySessionPresenter(
            LibrarySessionListListener librarySessionListListener) {
        mLibrarySessionListListener = librarySessionListListener;
    }

    @Override
    public void start() {

    }

    /**
     * Queries the server for the list of library sessions
     */
    @Override
    public void requestLibrarySessions() {
        AndroidFlowApplication.getSpiceManager().execute(
                new GetLibrarySessionsRequest(), new RequestListener<LibrarySessionDto[]>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Log.d(TAG, "Request Library Session failed: "
                                + spiceException.getLocalizedMessage());
                        // The listener is notified on failure too, so the spinner stops; the list
                        // keeps its previous local data.
                        mLibrarySessionListListener.onLibrarySessionListSynced();
                    }

                    @Override
                    public void onRequestSuccess(LibrarySessionDto[] responseDtos) {
                        List<Long> sessionIdList = new ArrayList<>();
                        for (LibrarySessionDto librarySessionDto : responseDtos) {

                            // Each session is persisted before orphan removal, and its id is
                            // collected so local sessions absent from the response can be treated
                            // as orphans.
                            librarySessionDto.insertOrReplace();

                            sessionIdList.add(librarySessionDto.getId());
                        }

                        OrphansRemovalHelper orphansRemovalHelper = new OrphansRemovalHelper();
                        orphansRemovalHelper.removeOrphanedLibrarySessions(sessionIdList);

                        // Reload only after writes and removal, so the adapter is notified with a
                        // list matching the database.
                        loadLibrarySessions();

                        mLibrarySessionListListener.onLibrarySessionListSynced();
                    }
                }
        );
    }

    /**
     * Loads all library sessions
     */
    @Override
    public void loadLibrarySessions() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        LibrarySessionDao librarySessionDao = daoSession.getLibrarySessionDao();

        // Swaps in a new list; positions bound earlier may now point at other sessions.
        mLibrarySessions = librarySessionDao.loadAll();
    }

    /**
     * Causes the defined {@link LibrarySessionContract.View} to load a model
     * @param librarySessionView binded to the client
     * @param position position of the view in the mLibrarySessionList
     */
    @Override
    public void onBindLibrarySessionViewAtPosition(LibrarySessionContract.View librarySessionView,
                                                   int position) {
        // Every bind re-links this shared presenter to the row being bound.
        mLibrarySessionView = librarySessionView;
        mLibrarySessionView.setPresenter(this);

        drawLibrarySession(position);
    }

    @Override
    public int getLibrarySessionCount() {
        return (mLibrarySessions == null) ? 0 : mLibrarySessions.size();
    }

    private void drawLibrarySession(int position) {
        // Position must be within the current list; the list is replaced on sync before the
        // adapter is notified.
        LibrarySession librarySession = mLibrarySessions.get(position);

        mLibrarySessionView.setTitleText(librarySession.getName());
        mLibrarySessionView.setDurationText(ExtendedDateUtils.getDurationHMinString(librarySession.getDuration()
                .intValue()));
        // A recycled holder may still show the spinner of another row, so the button is restored.
        hideDownloadProgressBar(mLibrarySessionView);
        // The click listener captures the bind-time position.
        mLibrarySessionView.setDownloadOnClickListener(createDownloadButtonListener(position));
    }

    private View.OnClickListener createDownloadButtonListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view is looked up again at click time because the holder bound earlier
                // may have been recycled.
                LibrarySessionContract.View librarySessionView = getLibrarySessionView(v, position);
                // A visible progress bar means a request is in flight, so repeated taps are
                // ignored until it is hidden again.
                if (librarySessionView != null && !librarySessionView.isProgressBarVisible()) {
                    showDownloadProgressBar(librarySessionView);

                    assignLibrarySession(librarySessionView, position);
                }
            }
        };
    }

    /**
     * Asks the server to assign the library session at the given position
     * @param librarySessionView binded to the client
     * @param position position of the view in the mLibrarySessionList
     */
    private void assignLibrarySession(final LibrarySessionContract.View librarySessionView, int position) {
        // The id is read at send time from whatever list is current at that position.
        AndroidFlowApplication.getSpiceManager().execute(
                new PostAssignLibrarySessionRequest(mLibrarySessions.get(position).getId()),
                new RequestListener<EventDto>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Log.d(TAG, "Assignement of Library Session failed: "
                                + spiceException.getLocalizedMessage());
                        // Restores the download button, then re-syncs the list from the server.
                        showLibrarySessionDownloadFailed(librarySessionView);

                        requestLibrarySessions();
                    }

                    @Override
                    public void onRequestSuccess(EventDto eventDto) {
                        // show today's calendar in the main activity
                        IntentUtils.showCalendarInMainActivity(
                                AndroidFlowApplication.getContext(),
                                new Date()
                        );
                    }
                }
        );
    }

    private void showDownloadProgressBar(LibrarySessionContract.View librarySessionView) {
        // Button and progress bar are swapped so that only one of them is visible at a time.
        librarySessionView.hideDownloadButton();
        librarySessionView.showLoadingProgressBar();
    }

    private void hideDownloadProgressBar(LibrarySessionContract.View librarySessionView) {
        librarySessionView.hideLoadingProgressBar();
        librarySessionView.showDownloadButton();
    }

    private void showLibrarySessionDownloadFailed(LibrarySessionContract.View librarySessionView) {
        // The toast goes through the last bound row view, while the button reset applies to the
        // clicked row.
        mLibrarySessionView.displayToastMessage(R.string.library_session_assignement_error_message);
        hideDownloadProgressBar(librarySessionView);
    }

    /**
     * Check in the view hierarchy if one of the parent is an instance of {@link RecyclerView}.
     * If no {@link RecyclerView} is in the view hierarchy of the given view, null is returned
     *
     * @param view the clicked view
     * @param position the position of the session in the recycler view
     * @return the library session view at the given position, or null
     */
    private LibrarySessionContract.View getLibrarySessionView(View view, int position) {
        LibrarySessionContract.View librarySessionView = null;
        ViewParent parent = view.getParent();

        while (parent != null) {
            // Stops at the nearest RecyclerView ancestor. The holder is null if no row is laid out
            // at that adapter position, and the cast requires the holder to implement the contract
            // view.
            if (parent instanceof RecyclerView) {
                librarySessionView = (LibrarySessionContract.View) ((RecyclerView) parent).
                        findViewHolderForAdapterPosition(position);
                break;
            }

            parent = parent.getParent();
        }
        return librarySessionView;
    }
}
