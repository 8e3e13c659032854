/*
 * Each test starts the app and checks one job of the chats section against the local database and
 * the server. The jobs are the list refresh, deleting by long press, day-grouped messages with
 * read marking, sending, a missing conversation, the new-conversation form and a push.
 * Conversation screens are compared as cell texts: "==" starts a day header, "<" a received
 * message and ">" a sent one. A trailing check mark appears once a sent message is stored on the
 * server.
 */
package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.ConversationDao;
import com.prinonor.flow.model.greenObjects.Message;
import com.prinonor.flow.model.greenObjects.MessageDao;
import com.prinonor.flow.model.greenObjects.Recipient2ConversationDao;
import com.prinonor.flow.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/** The jobs of the chats section, one test each, from the app's start. */
public class ChatJobsTest extends ChatTestCase {

	@Test
	public void theListIsRefreshedFromTheServerWhenShown() throws Exception {
		startApp();
		postAsCoach(40, "Next week is online");
		final ListView list = showChats();
		// The posted message reaches the list only after its refresh, so the test waits for it in
		// the first row.
		AppHost.idleUntil(() -> text(row(list, 0), R.id.tvLastMessage).equals("Next week is online"));

		View row = row(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Chris Coach", text(row, R.id.tvTitle));
		// The time column is expected as two-digit hours and minutes.
		assertTrue(text(row, R.id.tvLastMessageAt).matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvUnreadIndicator).getVisibility());
	}

	@Test
	public void aConfirmedLongPressDeletesTheConversationHereAndOnTheServer() throws Exception {
		startApp();
		final ListView list = showChats();
		assertTrue(row(list, 0).performLongClick());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// List, server and local table are each awaited on their own rather than asserted once
		// after the click.
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoConversations).getVisibility());
		AppHost.idleUntil(() -> serverConversation(WELCOME) == null);
		AppHost.idleUntil(() -> session().getConversationDao().count() == 0);
	}

	@Test
	public void aConversationShowsItsMessagesByDayAndIsMarkedReadOnTheServer() throws Exception {
		startApp();
		Activity conversation = open(showChats(), 0);

		// Headers use this pattern in the default locale. Expected dates are built in UTC at fixed
		// hours, and the day before today is expected as "Yesterday" rather than a date.
		SimpleDateFormat day = new SimpleDateFormat("EEEE, dd. MMMM");
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		assertEquals(WELCOME, conversation.getTitle());
		assertEquals(Arrays.asList(
				"== " + day.format(Date.from(today.minusDays(3).atTime(9, 0).toInstant(ZoneOffset.UTC))),
				"< Hi Alex, your spring plan is ready.",
				"== " + day.format(Date.from(today.minusDays(2).atTime(20, 0).toInstant(ZoneOffset.UTC))),
				"> Thanks, looking forward to it! ✓",
				"== Yesterday",
				"< Let us talk about it in tomorrow's call."), cells(conversation));
		// The server's unread flag is cleared some time after opening, hence the wait.
		AppHost.idleUntil(() -> Boolean.FALSE.equals(serverConversation(WELCOME).get("unread")));
	}

	@Test
	public void aSentMessageShowsAtOnceAndGetsItsServerId() throws Exception {
		startApp();
		Activity conversation = open(showChats(), 0);
		((EditText) conversation.findViewById(R.id.etMessage)).setText("  ");
		assertFalse(conversation.findViewById(R.id.ivIconSend).isEnabled());

		send(conversation, "See you then");
		assertEquals("> See you then", lastCell(conversation));
		// The sent message shows at once without the check mark and gets it once the server has
		// stored it.
		AppHost.idleUntil(() -> lastCell(conversation).equals("> See you then ✓"));

		Map<String, Object> onServer = serverConversation(WELCOME);
		// Index 3 is the fourth body, after the three messages the conversation already holds.
		assertEquals("See you then", bodies(onServer).get(3));
		Message sent = session().getMessageDao().queryBuilder().where(MessageDao.Properties.Body.eq("See you then")).unique();
		assertNotNull(sent.getServer_id());
	}

	@Test
	public void aMissingConversationKeepsSendingDisabled() throws Exception {
		startApp();
		IntentUtils.showConversationActivity(main, 999L);
		Activity conversation = AppHost.follow(main);

		((EditText) conversation.findViewById(R.id.etMessage)).setText("Anyone there?");
		// Sending stays disabled even with text entered.
		assertFalse(conversation.findViewById(R.id.ivIconSend).isEnabled());
	}

	@Test
	public void aNewConversationNeedsSubjectAndKnownRecipientsAndOpens() throws Exception {
		startApp();
		showChats();
		main.findViewById(R.id.fabStartConversation).performClick();
		Activity form = AppHost.follow(main);
		EditText subject = (EditText) form.findViewById(R.id.etSubject);
		MultiAutoCompleteTextView recipients = (MultiAutoCompleteTextView) form.findViewById(R.id.tvRecipients);
		ListAdapter names = recipients.getAdapter();
		// Exactly one known recipient is offered as a suggestion.
		assertEquals(1, names.getCount());
		assertEquals("Chris Coach", names.getItem(0));

		View start = form.findViewById(R.id.btnFooterGreen);
		// Clicking with both fields empty must mark each field as required.
		start.performClick();
		assertEquals(form.getString(R.string.errorFieldRequired), String.valueOf(subject.getError()));
		assertEquals(form.getString(R.string.errorFieldRequired), String.valueOf(recipients.getError()));
		subject.setText("Knee");
		// One unknown name rejects the whole list with recipients_not_found, and the conversation
		// count stays at the one conversation already there.
		recipients.setText("Chris Coach, Nobody, ");
		start.performClick();
		assertEquals(form.getString(R.string.recipients_not_found), String.valueOf(recipients.getError()));
		assertEquals(1, session().getConversationDao().count());

		// Recipients are typed as comma-separated names ending with a separator.
		recipients.setText("Chris Coach, ");
		start.performClick();
		Activity conversation = AppHost.follow(form);
		assertTrue(conversation instanceof ConversationActivity);
		assertEquals("Knee", conversation.getTitle());
		Conversation knee = session().getConversationDao().queryBuilder().where(ConversationDao.Properties.Subject.eq("Knee")).unique();
		// The new conversation exists only locally, with no server id, and has a single recipient
		// row whose recipient id is 2.
		assertNull(knee.getServer_id());
		assertEquals(2L, (long) session().getRecipient2ConversationDao().queryBuilder()
				.where(Recipient2ConversationDao.Properties.Conversation_id.eq(knee.getId())).unique().getRecipient_id());
	}

	@Test
	public void aNewMessagePushRefreshesTheOpenConversationAndTheList() throws Exception {
		startApp();
		ListView list = showChats();
		Activity conversation = open(list, 0);
		postAsCoach(40, "Are you there?");
		// The broadcast carries the message and the id of the conversation to sync. Both the open
		// conversation and the list must show it afterwards.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("pushy.me")
				.putExtra("message", "Are you there?").putExtra("sf_sync_conversation", "40"));

		AppHost.idleUntil(() -> lastCell(conversation).equals("< Are you there?"));
		assertEquals("Are you there?", text(row(list, 0), R.id.tvLastMessage));
	}
}
