package com.prinonor.flow.services;

import android.app.IntentService;
import android.content.Intent;

import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.MixpanelUtils;

import java.util.Date;

public class ShutdownService extends IntentService {

	public static final String TAG = ShutdownService.class.getSimpleName();

	public ShutdownService() {
		// TAG names the worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AbortedSessionManager abortedSessionManager = new AbortedSessionManager(this);

		// If we have an aborted session, we have an ongoing session and we need to track it
		if (abortedSessionManager.getAbortedSessionId() != null) {
			// Re-store abort time
			abortedSessionManager.setAbortedSessionDate(new Date());

			// Track session abortion
			MixpanelUtils.trackAbortSession(this, MixpanelUtils.AbortReason.SHUTDOWN);
		}

		// Called last so the wake lock lasts until tracking is done.
		ShutdownReceiver.completeWakefulIntent(intent);
	}
}
