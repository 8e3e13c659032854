package com.prinonor.flow.host;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.stubserver.CoachingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test that runs the app under Robolectric against the coaching-server stand-in. Robolectric
 * keeps one class loader for many tests, so the static state that a new app process would start
 * without is cleared first, and the app's request threads end with the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected CoachingServer server;

	@Before
	public void startHost() throws Exception {
		server = AppHost.startServer();
		SessionUtils.invalidateSession();
	}

	@After
	public void stopHost() {
		AndroidFlowApplication.getSpiceManager().shouldStop();
		server.stop();
	}
}
