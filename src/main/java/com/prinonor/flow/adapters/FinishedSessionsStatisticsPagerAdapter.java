/*
 * Builds the swipeable statistics pages for a finished recording holder, all in the constructor.
 * It queries the stored recordings for the holder and creates pages in a fixed order: a map page,
 * a pace page, one graph page per remaining recording type, and, for interval groups, a heart-rate
 * graph of the parent session. getItem and getCount only serve that prebuilt fragment list, so the
 * pages never change after construction.
 */
package com.prinonor.flow.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.MapFragment;
import com.prinonor.flow.PaceFragment;
import com.prinonor.flow.RecordingGraphFragment;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FinishedSessionsStatisticsPagerAdapter extends FragmentStatePagerAdapter {

    private RecordingHolder mHolder = null;
    private Recording mGpsRecording = null;
    private Recording mPaceRecording = null;
    /**
     * Pages in display order; the position in this list is the pager position.
     */
    private Vector<Fragment> mFragments = new Vector<>();
    /**
     * At most one recording per recording type, taken from the filtered query below.
     */
    private List<Recording> mRecordings;

    public FinishedSessionsStatisticsPagerAdapter(FragmentManager fm, RecordingHolder holder) {
        super(fm);

        mHolder = holder;

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        RecordingDao recordingDao = daoSession.getRecordingDao();

        // Picks every recording of this holder except GPS, pace and pause; those either get their
        // own page below or are left out.
        ArrayList<Recording> tempRecodings = new ArrayList<Recording>(recordingDao.queryBuilder()
                .where(RecordingDao.Properties.Recordable_id.eq(mHolder.getId()),
                        RecordingDao.Properties.Holder_type.eq(mHolder.getRecordingHolderType()),
                        RecordingDao.Properties.Recording_type.notEq(Recording.Type.GPS.id),
                        RecordingDao.Properties.Recording_type.notEq(Recording.Type.PACE.id),
                        RecordingDao.Properties.Recording_type.notEq(Recording.Type.PAUSE.id)
                )
                .orderDesc()
                .list());

        List<String> sections = new ArrayList<>();
        mRecordings = new ArrayList<>();
        // Keeps only the first recording met for each type, in query order. If two "speed"
        // recordings come back, only the first produces a graph page.
        for (Recording recording : tempRecodings) {
            if (!sections.contains(recording.getRecording_type())) {
                sections.add(recording.getRecording_type());
                mRecordings.add(recording);
            }
        }

        // unique() returns null when no row matches, which is why both the GPS and pace results
        // are null-checked before use.
        mGpsRecording = recordingDao.queryBuilder()
                .where(RecordingDao.Properties.Recordable_id.eq(mHolder.getId()),
                        RecordingDao.Properties.Holder_type.eq(mHolder.getRecordingHolderType()),
                        RecordingDao.Properties.Recording_type.eq("gps")
                )
                .limit(1)
                .unique();

        mPaceRecording = recordingDao.queryBuilder()
                .where(RecordingDao.Properties.Recordable_id.eq(mHolder.getId()),
                        RecordingDao.Properties.Holder_type.eq(mHolder.getRecordingHolderType()),
                        RecordingDao.Properties.Recording_type.eq("pace")
                )
                .limit(1)
                .unique();


        // A map page needs at least two linked GPS records, whereas one pace record is enough for
        // the pace page.
        if (mGpsRecording != null && mGpsRecording.getLinkedRecords().size() > 1) {
            mFragments.add(MapFragment.newInstance(mHolder.getId(), mHolder.getRecordingHolderType()));
        }

        if (mPaceRecording != null && mPaceRecording.getLinkedRecords().size() > 0) {
            mFragments.add(PaceFragment.newInstance(mHolder.getId(), mHolder.getRecordingHolderType()));
        }

        for (Recording recording : mRecordings) {
            // A graph page needs at least two linked records, so that there is something to plot.
            if (recording.getLinkedRecords() != null && recording.getLinkedRecords().size() > 1) {
                mFragments.add(RecordingGraphFragment.newInstance(mHolder.getSessionId(), recording.getRecordable_id(), recording.getHolder_type(), recording.getRecording_type()));
            }
        }

        // An interval group has its heart-rate graph taken from the parent training session. The
        // holder's start and finish times are passed with it, so the graph can be limited to this
        // group's time span.
        if (mHolder.getRecordingHolderType().equals("IntervalGroup")) {
            TrainingsPlanSessionDao trainingsPlanSessionDao = daoSession.getTrainingsPlanSessionDao();
            // load() looks up the session by the holder's session id; the next query reads the
            // session's id straight away.
            TrainingsPlanSession tps = trainingsPlanSessionDao.load(mHolder.getSessionId());
            Recording recording = recordingDao.queryBuilder()
                    .where(RecordingDao.Properties.Recordable_id.eq(tps.getId()),
                            RecordingDao.Properties.Holder_type.eq(tps.getRecordingHolderType()),
                            RecordingDao.Properties.Recording_type.eq("heart_rate")
                    )
                    .limit(1)
                    .unique();
            if (recording != null && recording.getRecordable_id() != null) {
                mFragments.add(RecordingGraphFragment.newInstance(mHolder.getSessionId(), recording.getRecordable_id(), recording.getHolder_type(), recording.getRecording_type(), mHolder.getStarted_at(), mHolder.getFinished_at()));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment built in the constructor instead of creating one, so repeated calls
        // for a position give the same instance.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
