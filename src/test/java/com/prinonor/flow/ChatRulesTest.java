/*
 * Drives the chats section end to end: each test logs in with startApp, seeds conversations on the
 * server through the API helpers or as local drafts straight into the database, and then reads the
 * list rows and conversation cells the screens build. Server state is checked by fetching
 * /conversations back, and local state through a fresh DaoSession. setOnline switches the shadowed
 * network off and on between sends or deletes, and requested syncs only run when
 * AppHost.runRequestedSyncs is called.
 */
package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.MessageDao;
import com.prinonor.flow.services.SyncAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules the chat jobs rest on: order, unread dots, the create-then-post path, failed sends, offline deletes. */
public class ChatRulesTest extends ChatTestCase {

	@Test
	public void conversationsWithoutMessagesComeFirstThenTheNewestAndGroupsNameTheirMembers() throws Exception {
		startApp();
		// The only message is 5 × 24 × 60 = 7200 minutes (five days) old, which places this
		// conversation last, after WELCOME, in the expected order.
		createOnServer("Old", "[" + recipient(2, "Chris") + "]", message(2, "Old news", 5 * 24 * 60));
		// Pat's message is two minutes old and Chris's one minute, so the cells at the end list
		// Pat first: oldest first within a conversation.
		createOnServer("Group", "[" + recipient(2, "Chris") + "," + recipient(3, "Pat") + "]",
				message(3, "Stretch daily", 2) + "," + message(2, "And rest on Sunday", 1));
		// A draft has no message at all, and such conversations are expected above every
		// conversation that has messages.
		draft();
		final ListView list = showChats();
		// Four rows are WELCOME, the two created above and the draft; waiting for that count
		// covers the refresh from the server.
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 4);

		List<String> subjects = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			subjects.add(((Conversation) list.getAdapter().getItem(i)).getSubject());
		}
		assertEquals(Arrays.asList("Draft", "Group", WELCOME, "Old"), subjects);
		// The title joins each recipient's firstname with the lastname "Coach" that recipient()
		// always sends, in recipient order.
		assertEquals("Chris Coach, Pat Coach", text(row(list, 1), R.id.tvTitle));
		// Both messages are minutes old, so one "== Today" header comes first, and the group shows
		// each sender's name before the body.
		assertEquals(Arrays.asList("== Today", "< Pat Coach: Stretch daily", "< Chris Coach: And rest on Sunday"),
				cells(open(list, 1)));
	}

	@Test
	public void theUnreadDotShowsTheServerFlagAndGoesOnceRead() throws Exception {
		startApp();
		draft();
		ListView list = showChats();
		// Row 0 is the draft, which has no messages and so no dot; row 1 is WELCOME, whose unread
		// flag comes from the server.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvUnreadIndicator).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvUnreadIndicator).getVisibility());

		open(list, 1).finish();
		// Back at the list: the system resumes the screen below, as its controller would
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvUnreadIndicator).getVisibility());
	}

	@Test
	public void theFirstSendCreatesTheConversationWithItsUnsentMessages() throws Exception {
		startApp();
		showChats();
		// The button opens the new-conversation form; the green footer button then creates the
		// conversation locally and opens it.
		main.findViewById(R.id.fabStartConversation).performClick();
		Activity form = AppHost.follow(main);
		((EditText) form.findViewById(R.id.etSubject)).setText("Knee");
		((EditText) form.findViewById(R.id.tvRecipients)).setText("Chris Coach, ");
		form.findViewById(R.id.btnFooterGreen).performClick();
		Activity conversation = AppHost.follow(form);

		// Offline, the first send is marked ✗ and the conversation does not exist on the server
		// yet.
		setOnline(false);
		send(conversation, "first");
		AppHost.idleUntil(() -> lastCell(conversation).equals("> first ✗"));
		assertNull(serverConversation("Knee"));
		// Back online, the second send creates the conversation on the server and carries the
		// earlier unsent "first" with it, in order.
		setOnline(true);
		send(conversation, "second");
		AppHost.idleUntil(() -> lastCell(conversation).equals("> second ✓"));
		assertEquals(Arrays.asList("first", "second"), bodies(serverConversation("Knee")));

		// A third send goes into the conversation that already exists on the server instead of
		// creating a new one.
		send(conversation, "third");
		AppHost.idleUntil(() -> lastCell(conversation).equals("> third ✓"));
		assertEquals(Arrays.asList("first", "second", "third"), bodies(serverConversation("Knee")));
		// N occurrences of "subject" split the reply into N + 1 pieces, so 2 here means only
		// WELCOME and one "Knee" conversation.
		assertEquals(2, api("GET", "/conversations", null).split("\"subject\"").length - 1);
	}

	@Test
	public void aMessageTheServerRefusesIsMarkedUnsent() throws Exception {
		startApp();
		// Without a draft, row 0 is WELCOME, server id 40, which is deleted on the server right
		// after it is opened.
		Activity conversation = open(showChats(), 0);
		api("DELETE", "/conversations/40", null);

		send(conversation, "Still there?");
		// The wait ends once the cell gains any mark after the body; the next line checks that the
		// mark is the unsent ✗.
		AppHost.idleUntil(() -> !lastCell(conversation).equals("> Still there?"));
		assertEquals("> Still there? ✗", lastCell(conversation));
		// The refused message stays stored locally but never receives a server id.
		assertNull(session().getMessageDao().queryBuilder().where(MessageDao.Properties.Body.eq("Still there?")).unique().getServer_id());
	}

	@Test
	public void aConversationDeletedOfflineIsDeletedOnTheServerAtTheNextSync() throws Exception {
		startApp();
		final ListView list = showChats();
		setOnline(false);
		// A long click asks for confirmation; its positive button deletes the conversation.
		row(list, 0).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 0);
		// The extra half second gives any request the chance to run; the server must still hold
		// the conversation while the local row is only flagged deleted.
		AppHost.idleFor(500);
		assertNotNull(serverConversation(WELCOME));
		assertTrue(session().getConversationDao().queryBuilder().unique().getDeleted());

		setOnline(true);
		// The flagged delete is sent at the next sync, after which the local row is removed too.
		SyncAdapter.requestSync();
		AppHost.runRequestedSyncs();
		assertNull(serverConversation(WELCOME));
		assertEquals(0, session().getConversationDao().count());
	}

	/** A conversation started on the phone that has no message yet. */
	private static void draft() {
		Conversation draft = new Conversation();
		draft.setSubject("Draft");
		draft.setCreated_at(new Date());
		// Athlete 1 is the one the api helper calls under /athletes/1.
		draft.setAthlete_id(1L);
		session().getConversationDao().insert(draft);
	}

	private void createOnServer(String subject, String recipients, String messages) throws Exception {
		// The JSON is built by concatenation, so subjects and recipients must not contain quotes
		// or backslashes.
		api("POST", "/conversations", "{\"conversation\":{\"subject\":\"" + subject + "\",\"recipients\":" + recipients
				+ ",\"messages\":[" + messages + "]}}");
	}

	private static String recipient(long id, String firstname) {
		return "{\"id\":" + id + ",\"firstname\":\"" + firstname + "\",\"lastname\":\"Coach\"}";
	}

	/**
	 * created_at is written with Instant.toString, cut to milliseconds; minutesAgo 2 gives a time
	 * two minutes before now.
	 */
	private static String message(long senderId, String body, long minutesAgo) {
		return "{\"body\":\"" + body + "\",\"sender_id\":" + senderId + ",\"created_at\":\""
				+ Instant.now().minus(minutesAgo, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.MILLIS) + "\"}";
	}
}
