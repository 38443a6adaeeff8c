/*
 * Main tabbed screen of the chat client, with four tabs: map, conversations, roster and settings,
 * built on TabFragmentActivity. It also binds to XMPPService for roster actions and connection
 * control. The service is bound in onResume and unbound in onPause; from onServiceConnected on,
 * serviceAdapter wraps the roster service binder, and callers check it for null or for a live
 * connection before use. An intent carrying a user extra, whether on creation or through
 * onNewIntent, switches to the roster tab. Unless that intent is marked as a subscribed roster, it
 * also opens a dialog to accept or reject that user's subscription request. TabOnChange keeps the
 * action bar title and right button matched to the selected tab.
 */
package com.tordalia.client.ui.tab;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.fragment.CarForPublicAMapFragment;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.dialogs.AddRosterItemDialog;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.fragment.MainNearByFragment;
import com.tordalia.client.ui.fragment.MainRostersFragment;
import com.tordalia.client.ui.fragment.MainSettingFragment;
import com.tordalia.client.ui.fragment.MainTimeMessageFragment;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class CarNetMainActivity extends TabFragmentActivity {

	/**
	 * Intent extra keys are prefixed with the class name. USERNAME carries a jid, and its presence
	 * alone makes showPresenceTip act.
	 */
	public static final String INTENT_EXTRA_USERNAME = CarNetMainActivity.class.getName() + ".user";
	public static final String INTENT_EXTRA_MESSAGE = CarNetMainActivity.class.getName() + ".authmsg";
	public static final String INTENT_EXTRA_SUBROSTER = CarNetMainActivity.class.getName() + ".sub";

	/**
	 * Fragment tag of the nearby list, which switchList swaps in for the map on the first tab.
	 */
	public static final String LIST_TAG = "neabyList";
	public static final String TAG = "MainActivity";
	public XMPPRosterServiceAdapter serviceAdapter;
	private Intent xmppServiceIntent;
	private ServiceConnection xmppServiceConnection;
	private IXMPPRosterCallback.Stub rosterCallback;
	private ChatActionBar mActionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionbar = (ChatActionBar) findViewById(R.id.ofactionbar);
		// Must follow the findViewById above, since it installs a listener on mActionbar.
		setTitleLeftBtn();

		// Both string arrays are index-aligned with the tabs added below. That order fixes the
		// indices used elsewhere: 1 for setCurrentTab, and 2 for the roster check in TabOnChange
		// and for showPresenceTip.
		String[] tabs = getResources().getStringArray(R.array.maintabs);
		String[] tabtag = getResources().getStringArray(R.array.maintabtag);
		addTab(tabtag[0], tabs[0], R.drawable.cxz_chat_tab_icon_nearby, R.drawable.cxz_chat_tab_icon_nearby, CarForPublicAMapFragment.class, null);
		addTab(tabtag[1], tabs[1], R.drawable.cxz_chat_tab_icon_chat, R.drawable.cxz_chat_tab_icon_chat,
				MainTimeMessageFragment.class, null);
		addTab(tabtag[2], tabs[2], R.drawable.cxz_chat_tab_icon_friend, R.drawable.cxz_chat_tab_icon_friend,
				MainRostersFragment.class, null);
		addTab(tabtag[3], tabs[3], R.drawable.cxz_chat_tab_icon_personal, R.drawable.cxz_chat_tab_icon_personal,
				MainSettingFragment.class, null);
		// setup must come after every addTab call, because it sizes the buttons by the number of
		// tabs.
		setup();
		setCurrentTab(1);
		// Only builds the intent and the connection; the actual binding happens in onResume.
		registerXMPPService();
		// Runs after setCurrentTab(1), so a presence request overrides the start tab with the
		// roster tab.
		showPresenceTip(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this activity instance receives a new intent, a subscription request in it is
		// handled the same way as on creation.
		showPresenceTip(intent);

	}

	@Override
	public void TabOnChange(int index) {
		String[] tabs = getResources().getStringArray(R.array.maintabs);
		mActionbar.setTitles(tabs[index]);
		// reset clears buttons left by the previous tab. Only the roster tab then gets the
		// add-user button.
		mActionbar.reset();
		super.TabOnChange(index);
		if (index == 2) {
			mActionbar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_useradd, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CarNetMainActivity.this, ChatRosterSearchActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	public ChatActionBar getChatActionBar() {
		return mActionbar;
	}

	private void registerXMPPService() {
		xmppServiceIntent = new Intent(CarNetMainActivity.this, XMPPService.class);
		xmppServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "called onServiceDisconnected()");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");
				// A new adapter wraps each fresh binder, replacing any earlier one.
				serviceAdapter = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
				// The UI callback is registered on every connection, and onPause unregisters it.
				serviceAdapter.registerUICallback(rosterCallback);
			}
		};
	}

	/**
	 * Toggles the first tab's content between the map fragment and the MainNearByFragment list in
	 * a single transaction. It rewrites the current TabInfo.fragment so later tab switches hide
	 * and show whichever one is visible, with onTabStop and onTabStart around the swap.
	 */
	public void switchList() {
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStop();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (getCurrentTabInfo().fragment instanceof CarForPublicAMapFragment) {
			// The list fragment is created on the first switch and found by its tag on later ones.
			MainNearByFragment nearbyFragment = (MainNearByFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
			ft.hide(getCurrentTabInfo().fragment);
			if (nearbyFragment == null) {
				nearbyFragment = new MainNearByFragment();
				ft.add(getCotentViewId(), nearbyFragment, LIST_TAG);
			} else {
				ft.show(nearbyFragment);
			}
			getCurrentTabInfo().fragment = nearbyFragment;
		} else {
			ft.hide(getCurrentTabInfo().fragment);
			// The map fragment is found by the tab's tag, which is the tag selectCurrentTab added
			// it under.
			CarForPublicAMapFragment aMapFragment = (CarForPublicAMapFragment) getSupportFragmentManager().findFragmentByTag(getCurrentTabInfo().tag);
			ft.show(aMapFragment);
			getCurrentTabInfo().fragment = aMapFragment;
		}
		ft.commit();
		// Reset happens before onTabStart, so the fragment shown now can install its own action
		// bar buttons.
		mActionbar.reset();
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStart(this);
		}
	}

	private void setTitleLeftBtn() {
		mActionbar.setLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarNetMainActivity.this.onBackPressed();
			}
		});
	}

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound; here
			// that is caught and only logged.
			unbindService(xmppServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		bindService(xmppServiceIntent, xmppServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregisters the callback before unbinding, while the binder can still be reached.
		if (serviceAdapter != null)
			serviceAdapter.unregisterUICallback(rosterCallback);

		unbindXMPPService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindXMPPService();
	}

	public boolean isConnected() {
		if (serviceAdapter == null) {
			return false;
		}

		return serviceAdapter.isAuthenticated();
	}

	public boolean isConnecting() {
		if (serviceAdapter == null) {
			return false;
		}

		return (serviceAdapter.getConnectionState() == XMPPService.CONNECTING);
	}

	public void toggleConnection() {

		boolean oldState;

		// Connecting counts as on, so toggling stops a connection attempt as well as an
		// established one.
		oldState = isConnected() || isConnecting();

		// Stores the new desired state under connstartup; commit writes it synchronously before
		// the toggle proceeds.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("connstartup", !oldState).commit();

		if (oldState) {
			// The disconnect call goes through the service binder, so it runs off the UI thread,
			// and the service is stopped afterwards.
			new Thread() {
				@Override
				public void run() {
					serviceAdapter.disconnect();
					stopService(xmppServiceIntent);
				}
			}.start();
		} else
			startConnection(false);
	}

	public void startConnection(boolean create_account) {
		// The extra tells the service whether to create an account. startService keeps the service
		// running apart from the binding.
		xmppServiceIntent.putExtra("create_account", create_account);
		startService(xmppServiceIntent);
	}

	public void addRoster() {
		// The add dialog opens only when authenticated; otherwise a toast asks the user to
		// authenticate first.
		if (serviceAdapter != null && serviceAdapter.isAuthenticated()) {
			AddRosterItemDialog dialog = new AddRosterItemDialog(this, this.serviceAdapter);

			dialog.show();
		} else {
			showToastNotification(R.string.Global_authenticate_first);
		}
	}

	public void removeRoster(String user) {
		if (serviceAdapter != null && serviceAdapter.isAuthenticated()) {
			// Does nothing when the user is not authenticated.
			serviceAdapter.removeRosterItem(user);
		}
	}

	protected void showToastNotification(int message) {

		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showPresenceTip(Intent intent) {
		if (intent.hasExtra(INTENT_EXTRA_USERNAME)) {

			// With subroster true, the screen only moves to the roster tab and shows no dialog.
			boolean subroster = intent.getBooleanExtra(INTENT_EXTRA_SUBROSTER, false);
			setCurrentTab(2);
			if (!subroster) {

				showPresenceDialog(intent);
			}
		}
	}

	private void showPresenceDialog(Intent intent) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		final String user = intent.getStringExtra(INTENT_EXTRA_USERNAME);
		dialog.setTitles(getString(R.string.presence_sub_title));
		String authmsg = intent.getStringExtra(INTENT_EXTRA_MESSAGE);
		StringBuffer sb = new StringBuffer();

		// The dialog shows the user part of the jid rather than the full jid.
		String name = XMPPHelper.getUserFromJid(user);

		sb.append(getString(R.string.presence_sub_msg, name));

		// A non-empty auth message is appended in brackets, so "hi" gives the base text followed
		// by "(hi)".
		if (!TextUtils.isEmpty(authmsg)) {
			sb.append("(");

			sb.append(authmsg);

			sb.append(")");
		}
		dialog.setMessage(sb.toString());
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accept answers this user's subscription request; the negative button below
				// rejects it. Before the service is bound there is no one to answer.
				if (serviceAdapter != null) {
					serviceAdapter.requestSubcribedRosterItem(user);
				} else {
					showToastNotification(R.string.Global_authenticate_first);
				}
			}
		});
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceAdapter != null) {
					// Rejects the subscription request from this user.
					serviceAdapter.requestUnSubcribedRosterItem(user);
				} else {
					showToastNotification(R.string.Global_authenticate_first);
				}
			}
		});
		dialog.show();
	}

}
