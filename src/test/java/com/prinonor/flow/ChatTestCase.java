package com.prinonor.flow;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.DaoSession;

import org.apache.commons.io.IOUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The chats section from the app's start: log in, the app-start sync, then the section; the
 * server side is read and changed through the stand-in's API as the seeded athlete.
 */
abstract class ChatTestCase extends AppTestCase {

	/** The seeded conversation (server id 40) with the coach. */
	protected static final String WELCOME = "Welcome to your plan";

	protected MainActivity main;
	private NetworkInfo network;

	/** Logs in and runs the app-start sync. */
	protected void startApp() throws Exception {
		main = (MainActivity) logIn();
		AppHost.runRequestedSyncs();
	}

	/** Shows the chats section and waits for its refresh from the server. */
	protected ListView showChats() {
		main.findViewById(R.id.btnSectionChats).performClick();
		AppHost.idleFor(1000);
		return (ListView) main.findViewById(R.id.lvConversations);
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the conversation in the given row. */
	protected Activity open(ListView list, int position) {
		row(list, position).performClick();
		return AppHost.follow(main);
	}

	protected static void send(Activity conversation, String text) {
		((EditText) conversation.findViewById(R.id.etMessage)).setText(text);
		conversation.findViewById(R.id.ivIconSend).performClick();
	}

	/** The cells of an open conversation: "== day", "> own message ✓" and "< [sender: ]message". */
	protected static List<String> cells(Activity conversation) {
		ViewGroup messages = (ViewGroup) conversation.findViewById(R.id.llMessages);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < messages.getChildCount(); i++) {
			View cell = messages.getChildAt(i);
			if (cell.getId() == R.id.tvDate) {
				cells.add("== " + ((TextView) cell).getText());
			} else if (cell.findViewById(R.id.tvSent) != null) {
				cells.add(("> " + text(cell, R.id.tvMessageBody) + " " + text(cell, R.id.tvSent)).trim());
			} else {
				View sender = cell.findViewById(R.id.tvSender);
				cells.add("< " + (sender.getVisibility() == View.VISIBLE ? text(cell, R.id.tvSender) + ": " : "")
						+ text(cell, R.id.tvMessageBody));
			}
		}
		return cells;
	}

	protected static String lastCell(Activity conversation) {
		List<String> cells = cells(conversation);
		return cells.get(cells.size() - 1);
	}

	/** Calls the stand-in's API under /athletes/1 as the seeded athlete and returns the answer. */
	protected String api(String method, String path, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/athletes/1" + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((AppHost.EMAIL + ":" + AppHost.PASSWORD).getBytes(UTF_8)));
		if (json != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(json.getBytes(UTF_8));
		}
		return IOUtils.toString(connection.getInputStream(), UTF_8);
	}

	/** A message of the coach (user 2) in the given server conversation. */
	protected void postAsCoach(long conversationId, String body) throws IOException {
		api("POST", "/messages", "{\"message\":{\"body\":\"" + body + "\",\"conversation_id\":" + conversationId
				+ ",\"sender_id\":2}}");
	}

	/** The server's conversation with this subject, or null. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> serverConversation(String subject) throws IOException {
		for (Map<String, Object> conversation : (List<Map<String, Object>>) new Gson().fromJson(api("GET", "/conversations", null), List.class)) {
			if (subject.equals(conversation.get("subject"))) {
				return conversation;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static List<String> bodies(Map<String, Object> conversation) {
		List<String> bodies = new ArrayList<>();
		for (Map<String, Object> message : (List<Map<String, Object>>) conversation.get("messages")) {
			bodies.add((String) message.get("body"));
		}
		return bodies;
	}

	protected static DaoSession session() {
		return AndroidFlowApplication.getDaoMaster().newSession();
	}

	/** Takes the device off the network, or puts it back. */
	protected void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!online) {
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(online ? network : null);
	}
}
