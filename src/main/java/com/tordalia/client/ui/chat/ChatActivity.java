/*
 * Reloads the conversation's rows from ChatProvider whenever that content changes, because
 * XMPPService stores every sent and received message there. Sending only goes through the bound
 * service, so a new message appears through the observer, not from this screen. Tapping a shared
 * trip posts a shareTrack request, and its reply opens RoadRecodeMapActivity.
 */
package com.tordalia.client.ui.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.util.XMPPHelper;

/**
 * One conversation: the jid is the intent's data. Shows the messages kept in ChatProvider as they
 * come, sends what the user types, shares a trip picked in CarHistoryListActivity, and opens a
 * shared trip on the map when it is tapped.
 */
public class ChatActivity extends BaseActivtiy {
	/**
	 * Optional title; without it the user part of the jid is shown.
	 */
	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName() + ".username";
	private static final int REQUEST_TRACK = 1;

	private String mJid;
	/**
	 * Object id of the trip last tapped, kept so uiSuccess can pass it to the map screen.
	 */
	private String mTrackObjId;
	private EditText mInput;
	private ListView mList;
	private SimpleCursorAdapter mAdapter;
	private XMPPRosterServiceAdapter mService;
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};
	/**
	 * Created on the main thread during construction, so onChange, and with it load, runs on the
	 * UI thread.
	 */
	private final ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			load();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// The data URI's string is the jid itself and is matched exactly against the stored JID
		// column.
		mJid = getIntent().getData().toString();
		String name = getIntent().getStringExtra(INTENT_EXTRA_USERNAME);
		setTitles(name != null ? name : XMPPHelper.getUserFromJid(mJid));
		mInput = (EditText) findViewById(R.id.chat_input);
		mList = (ListView) findViewById(R.id.chat_list);
		mAdapter = new SimpleCursorAdapter(this, R.layout.chat_row, null, new String[] { ChatProvider.FROM_ME, ChatProvider.MESSAGE },
				new int[] { R.id.chat_from, R.id.chat_message }, 0);
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Only the sender view is bound here, showing chat_me when FROM_ME is 1 and the
				// partner's user part otherwise; returning false lets the adapter bind the message
				// text itself.
				if (view.getId() != R.id.chat_from) {
					return false;
				}
				((TextView) view).setText(cursor.getInt(columnIndex) == 1 ? getString(R.string.chat_me) : XMPPHelper.getUserFromJid(mJid));
				return true;
			}
		});
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = (Cursor) mAdapter.getItem(position);
				// TRACK is null for plain messages, so tapping them does nothing.
				String track = c.getString(c.getColumnIndex(ChatProvider.TRACK));
				if (track != null) {
					// a shared trip: userId|objId|recUid|startTime|endTime, opened on the map
					String[] t = track.split("\\|");
					mTrackObjId = t[1];
					showProgressHUD("", "shareTrack");
					// Passes fields 0, 1, 3 and 4, that is userId, objId, startTime and endTime;
					// recUid at index 2 is not passed.
					netPost("shareTrack", PackagePostData.getShareTrack(t[0], t[1], t[3], t[4]), null);
				}
			}
		});
		load();
		// Registered with descendants on, so a change notified under any URI below CONTENT_URI
		// reloads too.
		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mObserver);
		// bound for the whole life of the screen: a trip picked elsewhere comes back before onResume
		bindService(new Intent(this, XMPPService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	private void load() {
		Cursor c = getContentResolver().query(ChatProvider.CONTENT_URI, null, ChatProvider.JID + " = ?", new String[] { mJid }, "_id");
		// swapCursor hands back the previous cursor unclosed, so it is closed here; the new one
		// stays open until the next swap or onDestroy.
		Cursor old = mAdapter.swapCursor(c);
		if (old != null) {
			old.close();
		}
		// The query orders by _id, so the last row is the newest message.
		mList.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mObserver);
		unbindService(mConnection);
		Cursor c = mAdapter.swapCursor(null);
		if (c != null) {
			c.close();
		}
	}

	/** The send button. */
	public void onClickSend(View v) {
		String text = mInput.getText().toString().trim();
		// The input is cleared only when the text reached the service, so text typed while offline
		// is kept.
		if (text.length() > 0 && send(text, null)) {
			mInput.setText("");
		}
	}

	/** The share-a-trip button: the user picks one of the car's trips. */
	public void onClickShareTrack(View v) {
		Intent intent = new Intent(this, CarHistoryListActivity.class);
		intent.putExtra("ChatActivity", "ChatActivity");
		startActivityForResult(intent, REQUEST_TRACK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TRACK && resultCode == RESULT_OK) {
			// The picked trip comes back as a MessageWrapper; its start and end times fill the
			// visible text, and the wrapper itself becomes the track element.
			MessageWrapper track = data.getParcelableExtra("messageWrapper");
			send(getString(R.string.chat_share_track, track.getStartTime(), track.getEndTime()), track);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("shareTrack".equals(msg.threadName)) {
			Intent intent = new Intent(this, RoadRecodeMapActivity.class);
			// The map screen gets the raw shareTrack reply along with the object id saved when the
			// row was tapped.
			intent.putExtra("json", msg.results);
			intent.putExtra("title", getString(R.string.chat_share));
			intent.putExtra("objId", mTrackObjId);
			startActivity(intent);
		}
	}

	private boolean send(String text, MessageWrapper track) {
		// Returns false while unbound or not logged in; otherwise the message is only queued on
		// the service's worker, and a later send failure is logged there, not reported here.
		if (mService == null || !mService.isAuthenticated()) {
			showToast(getString(R.string.Global_authenticate_first));
			return false;
		}
		mService.sendMessage(mJid, text, track);
		return true;
	}
}
