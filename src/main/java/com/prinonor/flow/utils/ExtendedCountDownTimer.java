package com.prinonor.flow.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown with pause and resume. All callbacks run on the thread whose Looper created the
 * handler.
 */
public abstract class ExtendedCountDownTimer {

    /**
     * Number of millis from the call to start until the countdown is done.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    /**
     * An absolute elapsedRealtime deadline, so wall-clock changes do not affect it.
     */
    private long mStopTimeInFuture;

    private boolean mCancelled = false;
    private boolean mRunning = false;
    private boolean mFinished = false;

    private boolean mPaused = false;
    private long mTimeWhenPaused;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public ExtendedCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mRunning = false;
        mFinished = false;
        mPaused = false;
        mHandler.removeMessages(MSG);
        onCancel();
    }

    /**
     * Start the countdown.
     */
    public final synchronized ExtendedCountDownTimer start() {
        mCancelled = false;
        mRunning = true;
        mFinished = false;
        mPaused = false;
        // A non-positive duration finishes synchronously with no tick, and mFinished stays false.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public void onTick(long millisUntilFinished) {

    }

    /**
     * Callback fired when the time is up.
     */
    public void onFinish() {

    }

    public void onCancel() {

    }

    /**
     * Callback fired when Timer is paused
     */

    public void onPause() {

    }

    public void onResume(){

    }

    public boolean isRunning(){
        return mRunning;
    }

    public boolean isFinished(){
        return mFinished;
    }

    /**
     * Pauses the timer
     * Only works if the timer is already running
     */
    public void pause() {
        // Only a running timer can pause. The deadline is shifted on resume.
        if (mRunning){
            mPaused = true;
            mHandler.removeMessages(MSG);
            mTimeWhenPaused = SystemClock.elapsedRealtime();
            onPause();
        }
    }

    /**
     * Resumes a paused timer
     */
    public void resume() {
        if(mPaused){
            mPaused = false;
            // Adds the paused span: paused at 10000 and resumed at 13000 moves the deadline 3000
            // later.
            mStopTimeInFuture = mStopTimeInFuture + (SystemClock.elapsedRealtime() - mTimeWhenPaused);
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            onResume();
        }
    }

    public boolean isPaused(){
        return mPaused;
    }


    // handles counting down
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            synchronized (ExtendedCountDownTimer.this) {
                if (mCancelled) {
                    mRunning = false;
                    mFinished = false;
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // The finish step gives one last tick with a non-positive value, then onFinish.
                // Afterwards ticks keep coming every interval with negative remaining time until
                // cancel or pause.
                if (millisLeft <= 0 && !mFinished) {
                    mFinished = true;
                    onTick(millisLeft);
                    onFinish();
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    /**
     * Lets removeMessages target only this timer's messages.
     */
    private static final int MSG = 1394750356;
}
