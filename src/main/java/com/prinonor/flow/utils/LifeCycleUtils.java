/*
 * Counts activity lifecycle events in static fields to tell whether any of the app's activities
 * are visible or in the foreground, and sends each resumed screen to analytics. Each callback
 * increments one counter, and each query compares one pair, so the answers are only right if every
 * callback reaches this object. A static shared Context is also held here; it stays null until
 * setContext is called.
 */
package com.prinonor.flow.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.prinonor.flow.AndroidFlowApplication;

public class LifeCycleUtils implements Application.ActivityLifecycleCallbacks{

	public static final String TAG = LifeCycleUtils.class.getSimpleName();

	/** The shared context. */
	protected static Context mContext = null;

	private static long created = 0;
	private static long destroyed = 0;
	private static long resumed = 0;
	private static long paused = 0;
	private static long started = 0;
	private static long stopped = 0;

	/**
	 * Get the shared context.
	 * @return the shared context
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Set the shared context.
	 * @param context the context to use
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		++created; 
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		++destroyed;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		++resumed;
		// The tracker may be null, in which case no hit is sent; the screen name is the activity's
		// simple class name.
		Tracker t = AndroidFlowApplication.getTracker();
		if (t != null) {
			t.setScreenName(activity.getClass().getSimpleName());
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		++paused;
		Log.v(TAG, "Application is in foreground: " + (resumed > paused));
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		++started;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		++stopped;
		Log.v(TAG, "Application is visible: " + (started > stopped));
	}

	public static boolean isApplicationVisible() {
		// When one activity replaces another, the new one starts before the old one stops, so
		// started stays above stopped and the app does not count as invisible during the switch.
		return started > stopped;
	}

	public static boolean isApplicationInForeground() {
		return resumed > paused;
	}

	public static long getActivitesCount() {
		Log.v(TAG, "Current activities: " + (created - destroyed));
		return created - destroyed;
	}

}
