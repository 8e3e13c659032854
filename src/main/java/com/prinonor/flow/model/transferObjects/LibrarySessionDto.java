/*
 * Lets a library session save itself: insertOrReplace opens a new DAO session from the
 * application's DaoMaster and inserts this row, or replaces the row that has the same key.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.LibrarySession;
import com.prinonor.flow.model.greenObjects.LibrarySessionDao;

public class LibrarySessionDto extends LibrarySession {
    public void insertOrReplace() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        LibrarySessionDao librarySessionDao = daoSession.getLibrarySessionDao();
        librarySessionDao.insertOrReplace(this);
    }
}
