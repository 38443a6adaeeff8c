/*
 * The settings tab of the main screen: a checkbox shows and toggles the chat connection, a list
 * opens the app's other screens, and a button logs out. A tapped row's position indexes SCREENS,
 * so that array must stay in step with R.array.setting_items. The checkbox follows the service
 * through mCallback, which onTabStart registers with the host activity's service adapter and
 * onTabStop removes. Opening the purchase form first posts a "vehicleProperty" request, and
 * uiSuccess starts the form once the reply with that thread name arrives.
 */
package com.tordalia.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.AboutActivity;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.CarIngrantedListActivity;
import com.tordalia.app.ui.activity.EShopActivity;
import com.tordalia.app.ui.activity.FaultHistoryListActivity;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.MyCarListActivity;
import com.tordalia.app.ui.activity.MyVehicleSalesEdit;
import com.tordalia.app.ui.activity.PoiSearchMapActivity;
import com.tordalia.app.ui.activity.SellCarActivity;
import com.tordalia.app.ui.activity.ServiceFor4SActivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings tab: the chat connection switch, the entries of the app's own screens (in the order
 * of R.array.setting_items) and log out.
 */
public class MainSettingFragment extends BaseFragment implements TabFragmentActivity.TabListener {
	/**
	 * Indexed by list position: row i of R.array.setting_items opens SCREENS[i], so row 0 opens
	 * MyCarListActivity and row 12 AboutActivity; a row past these 13 entries would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final Class<?>[] SCREENS = { MyCarListActivity.class, CarHistoryListActivity.class, FaultHistoryListActivity.class,
			StatisticsChartActivity.class, CarIngrantedListActivity.class, ServiceFor4SActivity.class, EShopActivity.class,
			MessageListActivity.class, PoiSearchMapActivity.class, SellCarActivity.class, MyVehicleSalesEdit.class,
			HelpServiceActivity.class, AboutActivity.class };
	/**
	 * Null until onCreateView runs; the callback and onTabStart test it because they can run
	 * before the view exists.
	 */
	private CheckBox mConnection;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * An AIDL stub, so the service may call it on a binder thread; it therefore posts the checkbox
	 * change to mHandler on the main looper.
	 */
	private final IXMPPRosterCallback.Stub mCallback = new IXMPPRosterCallback.Stub() {
		@Override
		public void connectionStateChanged(final int state) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mConnection != null) {
						// Every state other than OFFLINE, connecting included, shows as checked,
						// the same rule onTabStart applies.
						mConnection.setChecked(state != XMPPService.OFFLINE);
					}
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.main_setting, container, false);
		mConnection = (CheckBox) findView(root, R.id.setting_connection);
		mConnection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox flips its own check when clicked; later state changes reported
				// through mCallback then set it to the service's actual state.
				main().toggleConnection();
			}
		});
		ListView list = (ListView) findView(root, R.id.setting_list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(
				R.array.setting_items)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(SCREENS[position]);
			}
		});
		findView(root, R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		return root;
	}

	/**
	 * The cast assumes the host is CarNetMainActivity; any other host throws ClassCastException.
	 */
	private CarNetMainActivity main() {
		return (CarNetMainActivity) getActivity();
	}

	private void open(Class<?> screen) {
		// the purchase form and the fault history are the default car's
		CarInfo car = MyApplication.getDefaultCar();
		// Only these two screens need a car; every other row opens even when the user has no
		// default car.
		if ((screen == MyVehicleSalesEdit.class || screen == FaultHistoryListActivity.class) && car == null) {
			showToast(getString(R.string.setting_nocar));
			return;
		}
		// car cannot be null here, because the check above has already returned for this screen
		// when there is no car.
		if (screen == MyVehicleSalesEdit.class) {
			// the form edits the default car's purchase record, which the server holds
			showProgressHUD("", "vehicleProperty");
			// The form is not started here: the reply comes back through uiSuccess with threadName
			// "vehicleProperty", and that method opens it.
			netPost("vehicleProperty", PackagePostData.vehicleProperty(car.objId), null);
			return;
		}
		Intent intent = new Intent(getActivity(), screen);
		// Only the message list gets an extra; every other screen gets a bare intent.
		if (screen == MessageListActivity.class) {
			// the messages of the first type ("0"), as MessageService counts them
			intent.putExtra("msgType", "0");
		}
		startActivity(intent);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("vehicleProperty".equals(msg.threadName)) {
			try {
				// Reads results → detail → salesProperty; a missing key or malformed JSON throws
				// JSONException, which shows as a toast and leaves the form closed.
				String sales = new JSONObject(msg.results).getJSONObject("detail").getJSONObject("salesProperty").toString();
				startActivity(new Intent(getActivity(), MyVehicleSalesEdit.class).putExtra("json", sales));
			} catch (JSONException e) {
				showToast(e.toString());
			}
		}
	}

	/**
	 * Ends the chat connection, forgets the user and their chats and goes back to the login screen.
	 * The chats are forgotten off the UI thread once the disconnect has returned, after which the
	 * service writes no roster of this user.
	 */
	private void logout() {
		final CarNetMainActivity main = main();
		final XMPPRosterServiceAdapter service = main.serviceAdapter;
		// The disconnect, the service stop and the deletes run on a new thread, so the UI moves to
		// the login screen without waiting for them.
		new Thread() {
			@Override
			public void run() {
				if (service != null) {
					service.disconnect();
				}
				// The service is stopped only after disconnect has returned, so the two do not
				// overlap.
				main.stopService(new Intent(main, XMPPService.class));
				// A null selection deletes every row, so all chats and then the whole roster are
				// removed.
				main.getContentResolver().delete(ChatProvider.CONTENT_URI, null, null);
				main.getContentResolver().delete(ChatProvider.ROSTER_URI, null, null);
			}
		}.start();
		// The preferences are cleared and the activity finishes at once, which can happen before
		// the background thread has finished.
		UserPrefenrence.clear(main);
		startActivity(new Intent(main, LoginActivity.class));
		main.finish();
	}

	@Override
	public void onTabStart(Activity activity) {
		if (mConnection == null) {
			return;
		}
		// The box mirrors the state at the moment the tab shows; from then on mCallback keeps it
		// current.
		mConnection.setChecked(main().isConnected() || main().isConnecting());
		// With no bound service adapter, no callback is registered and the box keeps only this
		// snapshot.
		if (main().serviceAdapter != null) {
			main().serviceAdapter.registerUICallback(mCallback);
		}
	}

	@Override
	public void onTabStop() {
		// Pairs with the registration in onTabStart, so the service stops calling into a hidden
		// tab.
		if (main().serviceAdapter != null) {
			main().serviceAdapter.unregisterUICallback(mCallback);
		}
	}
}
