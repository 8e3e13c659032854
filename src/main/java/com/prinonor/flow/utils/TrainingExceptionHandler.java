/*
 * Wraps the default uncaught-exception handler. While activated, a crash first records the current
 * time as an aborted-session date and reports a crash abort to analytics. In every case the
 * exception is then passed to the handler that was the default at construction.
 */
package com.prinonor.flow.utils;

import android.content.Context;

import java.util.Date;

public class TrainingExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = TrainingExceptionHandler.class.toString();

    private Context mContext;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean mIsActive;

    public TrainingExceptionHandler(Context context) {
        mContext = context;
        // The default handler is captured once here; installing this handler as the default later
        // does not change the handler it delegates to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (mIsActive) {
            AbortedSessionManager abortedSessionManager = new AbortedSessionManager(mContext);
            abortedSessionManager.setAbortedSessionDate(new Date());
            MixpanelUtils.trackAbortSession(mContext, MixpanelUtils.AbortReason.CRASH);
        }

        defaultHandler.uncaughtException(t, e);
    }

    public void activate() {
        mIsActive = true;
    }

    public void deactivate() {
        mIsActive = false;
    }
}
