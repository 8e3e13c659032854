package com.prinonor.flow.model.greenObjects;

import android.content.Context;

import com.prinonor.flow.AndroidFlowApplication;

import java.util.List;

public class AthleteUtil {

    /**
     * returns the e-mail address of the last logged in athlete in case
     * there is any records in the athlete table, otherwise, returns empty string
     *
     * @return the e-mail address of the last logged in user
     */
    public static String getLastLoggedInUserName(Context context) {

        // Opens a fresh session on each call.
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        AthleteDao athleteDao = daoSession.getAthleteDao();

        // Rows without last_login are excluded. Sorting newest first makes index 0 the most recent
        // login.
        List<Athlete> athleteList = athleteDao.queryBuilder()
                .where(AthleteDao.Properties.Last_login.isNotNull())
                .orderDesc(AthleteDao.Properties.Last_login)
                .build()
                .list();

        if (athleteList != null && !athleteList.isEmpty()) {
            Athlete athlete = athleteList.get(0);
            // The stored email may itself be null, even though the empty case returns "".
            return athlete.getEmail();
        }

        return "";
    }

}
