/*
 * Binds to XMPPService for the life of the screen and posts the typed name as a userSearch
 * request. The reply fills two parallel lists, mUsers with account names and the adapter with the
 * labels shown. A tap uses the same position in both and hands the account name and label to
 * addRosterItem.
 */
package com.tordalia.client.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.service.XMPPService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The roster tab's add button: finds the app's users by name (userSearch) and adds the one tapped. */
public class ChatRosterSearchActivity extends BaseActivtiy {
	private EditText mName;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Account names in the same order as the adapter's labels; both are cleared and refilled
	 * together on each reply, so one position indexes both.
	 */
	private final ArrayList<String> mUsers = new ArrayList<String>();
	private XMPPRosterServiceAdapter mService;
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Null until the bind completes and again after the service dies; the click handler
			// checks it before use.
			mService = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_roster_search);
		setTitles(R.string.rostersearch_title);
		mName = (EditText) findViewById(R.id.search_name);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.search_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap before the bind is done or before the chat login has completed only shows
				// a toast and keeps the results.
				if (mService == null || !mService.isAuthenticated()) {
					showToast(getString(R.string.Global_authenticate_first));
					return;
				}
				// The shown label becomes the roster alias, and the empty note becomes the
				// subscribe presence's status.
				mService.addRosterItem(mUsers.get(position), mAdapter.getItem(position), "");
				showToast(getString(R.string.addroster_sent));
				finish();
			}
		});
		bindService(new Intent(this, XMPPService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mConnection);
	}

	/** The search button. */
	public void onClickSearch(View v) {
		String name = mName.getText().toString().trim();
		if (name.length() == 0) {
			showToast(getString(R.string.rostersearch_empty));
			return;
		}
		hideKeyboard();
		showProgressHUD("", "userSearch");
		// The reply comes back through uiSuccess under the thread name userSearch, which is how it
		// is told apart there.
		netPost("userSearch", PackagePostData.userSearch("", name, 0), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("userSearch".equals(msg.threadName)) {
			mUsers.clear();
			mAdapter.clear();
			try {
				// A reply without detail or userList throws JSONException, shown as a toast; users
				// parsed before a bad entry stay listed.
				JSONArray list = new JSONObject(msg.results).getJSONObject("detail").getJSONArray("userList");
				for (int i = 0; i < list.length(); i++) {
					JSONObject u = list.getJSONObject(i);
					String nick = u.optString("nickName");
					mUsers.add(u.getString("userName"));
					// optString returns empty for a missing nickName, so such users show their
					// account name instead.
					mAdapter.add(nick.length() > 0 ? nick : u.getString("userName"));
				}
			} catch (JSONException e) {
				showToast(e.toString());
			}
			if (mUsers.isEmpty()) {
				showToast(getString(R.string.rostersearch_none));
			}
		}
	}
}
