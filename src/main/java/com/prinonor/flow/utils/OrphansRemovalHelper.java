package com.prinonor.flow.utils;

import android.util.Log;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.LibrarySession;
import com.prinonor.flow.model.greenObjects.LibrarySessionDao;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Deletes local rows whose ids are not in a given keep list. Each helper owns its own DaoSession.
 */
public class OrphansRemovalHelper {

    public static final String TAG = OrphansRemovalHelper.class.getSimpleName();
    private DaoSession mDaoSession;

    public OrphansRemovalHelper() {
        mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();
    }

    /**
     * @param keepEventsIdList List of event ID to keep
     * @param fromDate         Date from when we want to clean up
     * @param toDate           Date until when we want to clean up
     */
    public void removeOrphanedEventsFromTo(List<Long> keepEventsIdList, Date fromDate, Date toDate) {
        /*
            Step 1: Load all events starting between fromDate and toDate
            Step 2: Compare these events with the id list we want to keep
            Step 3: Delete the ones that aren't in the keep list
         */

        EventDao eventsDao = mDaoSession.getEventDao();

        // Both bounds are inclusive, and only events whose start falls in that range are
        // considered.
        List<Event> events = eventsDao.queryBuilder().where(EventDao.Properties.Start.ge(fromDate), EventDao.Properties.Start.le(toDate)).list();
        Vector<Long> toDelete = new Vector<>();

        for (Event event : events) {
            // The keep list must be non-null. contains is a linear scan, so cost grows with events
            // times kept ids.
            if (!keepEventsIdList.contains(event.getId())) {
                // Delete this element
                toDelete.add(event.getId());
            }
        }

        if (!toDelete.isEmpty()) {
            for (Long id : toDelete) {
                Log.v(TAG, "Deleting orphaned event with id " + id);
            }
            // All deletions run in one transaction.
            eventsDao.deleteByKeyInTx(toDelete);
        }
    }

    /**
     * Library session ids are matched against the given list. Every library session is checked,
     * with no date range, so an empty list deletes them all.
     */
    public void removeOrphanedLibrarySessions(List<Long> keepEventsIdList) {

        LibrarySessionDao librarySessionDao = mDaoSession.getLibrarySessionDao();
        List<LibrarySession> librarySessions = librarySessionDao.loadAll();

        Vector<Long> toDelete = new Vector<>();

        for (LibrarySession lib : librarySessions) {
            if (!keepEventsIdList.contains(lib.getId())) {
                toDelete.add(lib.getId());
            }
        }

        if (!toDelete.isEmpty()) {
            librarySessionDao.deleteByKeyInTx(toDelete);
        }
    }
}
