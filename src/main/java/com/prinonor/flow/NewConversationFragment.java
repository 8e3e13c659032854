/*
 * Starts a new conversation from a subject and a comma-separated list of recipient full names.
 * onCreate opens a database session and caches every recipient except the signed-in athlete, keyed
 * by full name. That map feeds both the suggestion list and the check made on submit. The Start
 * button validates both fields, stores a Conversation row plus one join row per distinct
 * recipient, then opens the conversation screen. A text watcher keeps names already typed out of
 * the suggestions.
 */
package com.prinonor.flow;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.ConversationDao;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Recipient;
import com.prinonor.flow.model.greenObjects.Recipient2Conversation;
import com.prinonor.flow.model.greenObjects.Recipient2ConversationDao;
import com.prinonor.flow.model.greenObjects.RecipientDao;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewConversationFragment extends BaseFragment {
	public static final String TAG = NewConversationFragment.class.getSimpleName();

	private EditText mEtSubject;
	private MultiAutoCompleteTextView mTvRecipients;
	/**
	 * Maps full name to recipient. A later recipient with the same full name replaces an earlier
	 * one, so only one of two identically named recipients can be chosen.
	 */
	private HashMap<String, Recipient> mRecipients = new HashMap<>();
	private RecipientDao mRecipientDao;
	private Athlete mUser;
	private ConversationDao mConversationDao;
	private Recipient2ConversationDao mRc2Dao;

	public static NewConversationFragment newInstance() {
		return new NewConversationFragment();
	}

	public NewConversationFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = SessionUtils.getAthlete();

		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		mRecipientDao = daoSession.getRecipientDao();
		mConversationDao = daoSession.getConversationDao();
		mRc2Dao = daoSession.getRecipient2ConversationDao();

		// The signed-in athlete is excluded so they cannot add themselves; mUser must be non-null
		// at this point.
		List<Recipient> recipients = mRecipientDao.queryBuilder().where(RecipientDao.Properties.Id.notEq(mUser.getId())).list();

		for (Recipient recipient : recipients) {
			mRecipients.put(recipient.getFullName(), recipient);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_conversation, container, false);

		TextView tvCenterButtonTitle = (TextView) ((LinearLayout) rootView.findViewById(R.id.llCenterButton)).findViewById(R.id.btnFooterGreen);
		tvCenterButtonTitle.setText(R.string.start);

		// The listener reads mEtSubject and mTvRecipients, which are assigned further down in this
		// method, before any click can arrive.
		tvCenterButtonTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEtSubject.setError(null);
				mTvRecipients.setError(null);
				String subject = mEtSubject.getText().toString();
				// Splitting on commas matches the CommaTokenizer set below. For example "Ann Lee,
				// Bob," gives "Ann Lee" and " Bob"; after trimming and skipping blanks, two names
				// remain.
				String sRecipients[] = mTvRecipients.getText().toString().split(",");
				ArrayList<Recipient> recipients = new ArrayList<>();
				if (!subject.isEmpty() && !mTvRecipients.getText().toString().isEmpty()) {
					for (String sRecipient : sRecipients) {
						sRecipient = sRecipient.trim();
						if (!StringUtils.isEmpty(sRecipient)) {
							// One unknown name aborts the whole submit before anything is written.
							if (!mRecipients.containsKey(sRecipient)) {
								mTvRecipients.setError(getString(R.string.recipients_not_found));
								return;
							}

							Recipient recipient = mRecipients.get(sRecipient);
							// Duplicates are dropped by equality, so "Bob, Bob" yields a single
							// join row.
							if (!recipients.contains(recipient)) {
								recipients.add(recipient);
							}
						}
					}

					// Reached when the field holds only commas or spaces, for example ", ,".
					if (recipients.isEmpty()) {
						mTvRecipients.setError(getString(R.string.errorFieldRequired));
						return;
					}

					Conversation conversation = new Conversation();
					conversation.setSubject(subject);
					conversation.setCreated_at(new Date());
					conversation.setAthlete_id(mUser.getId());
					// The conversation is inserted first because its id is read below for each
					// join row.
					mConversationDao.insert(conversation);

					for (Recipient recipient : recipients) {
						Recipient2Conversation rc2 = new Recipient2Conversation();
						rc2.setRecipient_id(recipient.getId());
						rc2.setConversation_id(conversation.getId());
						mRc2Dao.insert(rc2);
					}

					IntentUtils.showConversationActivity(getActivity(), conversation.getId());
				} else {
					// Both fields are checked independently, so each empty one shows its own
					// error.
					if (subject.isEmpty()) {
						mEtSubject.setError(getString(R.string.errorFieldRequired));
					}

					if (mTvRecipients.getText().toString().isEmpty()) {
						mTvRecipients.setError(getString(R.string.errorFieldRequired));
					}
				}
			}
		});

		mEtSubject = (EditText) rootView.findViewById(R.id.etSubject);
		String[] stringArray = mRecipients.keySet().toArray(new String[mRecipients.size()]);

		mTvRecipients = (MultiAutoCompleteTextView) rootView.findViewById(R.id.tvRecipients);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_drop_down, stringArray);
		mTvRecipients.setAdapter(adapter);
		mTvRecipients.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		mTvRecipients.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// exclude already selected recipients from suggestions
				if (s != null && s.length() > 0) {
					HashMap<String, Recipient> tempRecipients = new HashMap<>();
					String sRecipient = mTvRecipients.getText().toString();
					// CommaTokenizer separates picked names with ", ", so the text is normalised
					// and wrapped in commas. For example "Ann Lee, Bob" becomes ",Ann Lee,Bob,". A
					// name then matches only as a whole token, never as part of a longer name.
					sRecipient = "," + sRecipient.replaceAll(", ", ",") + ",";

					for  (String sRecipientName : mRecipients.keySet()) {
						if (!sRecipient.contains("," + sRecipientName + ",")) {
							// recipient not in list add to set
							tempRecipients.put(sRecipientName, mRecipients.get(sRecipientName));
						}
					}

					// The adapter is rebuilt only when the count of remaining names differs from
					// its current count.
					if (adapter.getCount() != tempRecipients.size()) {
						adapter.clear();
						adapter.addAll(tempRecipients.keySet().toArray(new String[tempRecipients.size()]));
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

		return rootView;
	}
}
