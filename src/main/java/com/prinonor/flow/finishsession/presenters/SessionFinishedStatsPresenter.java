/*
 * Loads one finished training-plan session by id and fills a view with its title, its start and
 * end clock times and the label of the finish button. The constructor registers itself on the view
 * as its presenter and stores the id, but nothing is loaded until start() runs. start() fetches
 * the session through the DAO and then draws, so getSession returns null before start() and the
 * private formatters rely on mTpSession being set.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;

import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;

public class SessionFinishedStatsPresenter implements SessionFinishedStatsContract.Presenter {

    private SessionFinishedStatsContract.View mSessionStatsView;
    private long mSessionId;
    private TrainingsPlanSession mTpSession;

    public SessionFinishedStatsPresenter(SessionFinishedStatsContract.View sessionFinishedStatsFragment,
                                         long sessionId) {
        mSessionStatsView = sessionFinishedStatsFragment;
        mSessionStatsView.setPresenter(this);
        mSessionId = sessionId;
    }

    @Override
    public void start() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        // loadDeep fetches the session together with its to-one relations, so the getters used
        // below work on one fully loaded entity.
        mTpSession = tpSessionDao.loadDeep(mSessionId);
        drawUi();
    }

    @Override
    public TrainingsPlanSession getSession() {
        return mTpSession;
    }

    private void drawUi() {
        mSessionStatsView.setTitleText(getSessionName());
        mSessionStatsView.setTimeText(getSessionTime());
        mSessionStatsView.setupFinishButton(mSessionStatsView.getSaveString());
    }

    /**
     * Returns the endurance title for free endurance sessions, the TPSession name if present,
     * otherwise the session title followed by "N.X".
     */
    private String getSessionName() {
        // A free endurance session always takes the endurance label, even if it has a name;
        // otherwise a non-empty name wins, and with a null or empty name, parent number 2 and
        // number 3 the title becomes the view's session string followed by " 2.3".
        return mTpSession.isFreeEnduranceSession() ? mSessionStatsView.getEnduranceString() :
                StringUtils.isNotEmpty(mTpSession.getName()) ?
                mTpSession.getName() : mSessionStatsView.getSessionString()
                + " " + mTpSession.getParent_number() + "." + mTpSession.getNumber();
    }

    private String getSessionTime() {
        // "HH:mm" is a 24-hour clock in the default time zone, so a session from 09:05 to 10:15
        // reads "09:05 - 10:15"; one formatter serves both ends.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String timeString = timeFormat.format(mTpSession.getStarted_at());
        return timeString + " - " + timeFormat.format(mTpSession.getFinished_at());
    }
}
