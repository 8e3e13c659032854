/*
 * Starts a training in expert mode, then ends the run with either an uncaught exception on a
 * worker thread or a shutdown broadcast. It then checks the dialog MainActivity shows at the next
 * launch. The positive button must open FinishSessionActivity for the same session id. The
 * negative button must clear the recorded aborted session and the session's start time.
 * startTraining first asserts that nothing is recorded as aborted, so each test's dialog can only
 * come from its own abort.
 */
package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.services.ShutdownService;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A training that ends with a crash or a shutdown is offered for saving at the next start. */
public class AbortedSessionTest extends AppTestCase {

	@Test
	public void crashDuringATrainingIsOfferedAtTheNextStartAndSavingOpensTheFinishScreen() throws Exception {
		long sessionId = startTraining();
		// Throwing on a separate thread sends the exception to the uncaught-exception handler
		// instead of failing the test; join waits until that handling is over.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash during the training");
		});
		crashing.start();
		crashing.join();

		AlertDialog dialog = abortedSessionDialogAtStart();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent finish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FinishSessionActivity.class.getName(), finish.getComponent().getClassName());
		// The default -1 comes back when the intent has no sessionId extra.
		assertEquals(sessionId, finish.getLongExtra("sessionId", -1));
		Activity finishScreen = Robolectric.buildActivity(FinishSessionActivity.class, finish).setup().get();
		assertFalse(finishScreen.isFinishing());
	}

	@Test
	public void shutdownDuringATrainingIsOfferedAtTheNextStartAndDiscardingResetsTheSession() throws Exception {
		long sessionId = startTraining();
		// Sending only queues the broadcast and idling the main looper delivers it. Robolectric
		// records the service the receiver starts without running it, so the test creates and
		// starts that service itself.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(ShutdownService.class, service).create().startCommand(0, 1);
		final AbortedSessionManager aborted = new AbortedSessionManager(RuntimeEnvironment.getApplication());
		// Idles until the shutdown path has stored an aborted-session date, so the dialog check
		// below cannot race it.
		AppHost.idleUntil(() -> aborted.getAbortedSessionDate() != null);

		AlertDialog dialog = abortedSessionDialogAtStart();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(aborted.getAbortedSessionId());
		assertNull(AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao().load(sessionId).getStarted_at());
	}

	/** Logs in, syncs and starts the first session in expert mode. */
	private long startTraining() throws Exception {
		MainActivity main = (MainActivity) logIn();
		// The sync runs away from the calendar, whose refresh is not part of these jobs.
		main.findViewById(R.id.btnSectionSettings).performClick();
		// Runs the syncs requested so far, so the session rows exist before loadAll takes the
		// first one.
		AppHost.runRequestedSyncs();
		TrainingsPlanSession session = AndroidFlowApplication.getDaoMaster().newSession()
				.getTrainingsPlanSessionDao().loadAll().get(0);
		final long id = session.getId();
		IntentUtils.showExpertModeActivity(main, id, false, 0);
		AppHost.follow(main);
		// Waits until the session row has a start time before checking that no aborted session is
		// recorded yet.
		AppHost.idleUntil(() -> AndroidFlowApplication.getDaoMaster().newSession()
				.getTrainingsPlanSessionDao().load(id).getStarted_at() != null);
		assertNull(new AbortedSessionManager(main).getAbortedSessionDate());
		return id;
	}

	private static AlertDialog abortedSessionDialogAtStart() {
		Activity start = AppHost.launch();
		assertTrue(start instanceof MainActivity);
		// getLatestDialog is whichever dialog was shown last, so the title check makes sure it is
		// the aborted-session dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(start.getString(R.string.aborted_session_found_title), shadowOf(dialog).getTitle().toString());
		return dialog;
	}
}
