/*
 * Takes a guided session to the finish screen and checks the rating, the stats, saving and the
 * push to the server. It does this once for a run finished in the app and once for a run left
 * running and offered for saving on the next launch. Positions in the intensity list count down
 * from the top rating: position 2 gives 8 and position 5 gives 5. Saving starts the calendar and
 * requests a sync, and runRequestedSyncs then pushes the session, whose received JSON
 * serverSession(101) returns.
 */
package com.prinonor.flow.guided;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.prinonor.androidflow.R;
import com.prinonor.flow.GuidedTrainingActivity;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.ExtendedDateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

public class FinishSessionTest extends SessionRunTestCase {

	@Test
	public void aGuidedSessionIsRatedReviewedAndPushedToTheServer() throws Exception {
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(openOverview("Strength A"));
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		pass(3000);
		// The squat is finished first. The three skips then clear the pause, the plank and the
		// treadmill, which ends the session.
		tap(guided, R.id.btnFooterGreen);
		for (int i = 0; i < 3; i++) {
			shadowOf(guided).clickMenuItem(R.id.action_session_skip);
			tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		}
		final FinishSessionActivity finish = (FinishSessionActivity) AppHost.follow(guided);

		// Intensity 8 of 10, then the stats page.
		ListView intensities = (ListView) finish.findViewById(R.id.lvSelectIntensity);
		assertEquals(10, intensities.getCount());
		// The footer stays disabled until an intensity is picked.
		assertTrue(!finish.findViewById(R.id.btnFooterGreen).isEnabled());
		shadowOf(intensities).performItemClick(2);
		tap(finish, R.id.btnFooterGreen);
		RecyclerView cells = (RecyclerView) finish.findViewById(R.id.rvStatCells);
		assertEquals(4, cells.getAdapter().getItemCount());
		assertEquals("25.0%", text(cells.getChildAt(0), R.id.tvComparedValue));
		assertEquals("100.0%", text(cells.getChildAt(2), R.id.tvComparedValue));
		// The last cell is scrolled into view and laid out before it is read. Its 480kg is the
		// squat's 12 repetitions at 40 kg.
		cells.scrollToPosition(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("480kg", text(cells.getChildAt(cells.getChildCount() - 1), R.id.tvActualValue));

		// Saving pushes the session by the sync and opens the calendar at its day.
		tap(find(finish, finish.getString(R.string.save)));
		TrainingsPlanSession session = TPSessionDto.getLocalTPSession(TPSessionDto.getLocalId(101));
		// peek leaves the intent queued, so AppHost.follow can still take it. Its
		// argMoveToDateTime is the session's finish time in milliseconds.
		Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(session.getFinished_at().getTime(), calendar.getLongExtra("argMoveToDateTime", 0));
		assertTrue(AppHost.follow(finish) instanceof MainActivity);
		AppHost.runRequestedSyncs();
		JsonObject pushed = serverSession(101);
		assertEquals(8, pushed.get("actual_exertion_rating").getAsInt());
		assertTrue(pushed.has("finished_at"));
		// expert_mode is sent only for an expert finish, and synced_at is set once the push has
		// gone through.
		assertFalse(pushed.has("expert_mode"));
		assertNotNull(TPSessionDto.getLocalTPSession(session.getId()).getSynced_at());
	}

	@Test
	public void aSessionLeftRunningIsSavedOnThePlainPageWithAComment() throws Exception {
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(openOverview("Strength A"));
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		pass(3000);
		tap(guided, R.id.btnFooterGreen);
		// Destroying the activity mid-run, without the cancel dialog, leaves the session stored as
		// aborted with a date, which the next launch offers to save.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(guided);
		Date aborted = new AbortedSessionManager(guided).getAbortedSessionDate();

		// The next start offers to save it.
		Activity main = AppHost.launch();
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		FinishSessionActivity finish = (FinishSessionActivity) AppHost.follow(main);
		shadowOf((ListView) finish.findViewById(R.id.lvSelectIntensity)).performItemClick(5);
		tap(finish, R.id.btnFooterGreen);
		// The plain page, as the session was not finished in the app.
		Date started = TPSessionDto.getLocalTPSession(TPSessionDto.getLocalId(101)).getStarted_at();
		// With no finish in the app, the plain page is titled with the time from the session's
		// start to the abort time, not to now.
		assertEquals(ExtendedDateUtils.getDurationString(started, aborted), text(finish, R.id.tvTitle));
		tap(finish, R.id.ll_feedback);
		((EditText) dialog().findViewById(R.id.etComment)).setText("Knee hurt");
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		tap(find(finish, finish.getString(R.string.save)));
		AppHost.follow(finish);
		AppHost.runRequestedSyncs();
		JsonObject pushed = serverSession(101);
		assertEquals("Knee hurt", pushed.get("athlete_comment").getAsString());
		assertEquals(5, pushed.get("actual_exertion_rating").getAsInt());
		TrainingsPlanSession session = TPSessionDto.getLocalTPSession(TPSessionDto.getLocalId(101));
		// The abort time becomes the finish time, and only the squat, finished before the destroy,
		// counts as a finished slot.
		assertEquals(aborted, session.getFinished_at());
		assertEquals(1, session.getTotalFinishedExerciseSlots());
	}
}
