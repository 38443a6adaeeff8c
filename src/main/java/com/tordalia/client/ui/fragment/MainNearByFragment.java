/*
 * Posts one userNearby request for the last known location when the view is created, and fills the
 * list from the NearbyBean reply. Without a location it only shows the no-location text. Each time
 * the tab starts, the action-bar button is set to call switchList on the hosting
 * CarNetMainActivity.
 */
package com.tordalia.client.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.client.ui.tab.CarNetMainActivity;

import java.util.ArrayList;

/**
 * The list form of the map tab: the people near my position, nearest first. Its action-bar
 * button goes back to the map.
 */
public class MainNearByFragment extends BaseFragment implements com.tordalia.client.ui.tab.TabFragmentActivity.TabListener {
	private ArrayAdapter<String> mAdapter;
	private TextView mEmptyView;

	/** Reply of userNearby. */
	public static class NearbyBean extends OFBaseBean {
		public Detail detail;

		public static class Detail {
			public ArrayList<User> userList = new ArrayList<User>();
		}

		public static class User {
			public String userName, nickName;
			public int distance;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_nearby, container, false);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) v.findViewById(R.id.listview)).setAdapter(mAdapter);
		mEmptyView = (TextView) v.findViewById(R.id.txt_empty);
		MyLocUpdateEvent loc = LocManager.getInstance().getLastEvent();
		if (loc == null) {
			mEmptyView.setText(R.string.nolocation);
		} else {
			netPost("userNearby", PackagePostData.getNearbyParams("", "", true, 0, loc.getLat(), loc.getLon(), 0, 20), NearbyBean.class);
		}
		return v;
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The list is rebuilt from scratch; msg.threadName isn't checked, so every successful
		// reply here is read as a NearbyBean.
		mAdapter.clear();
		for (NearbyBean.User u : ((NearbyBean) msg.responsebean).detail.userList) {
			// Each row is the nick name, two spaces, then distance_fmt filled with the distance.
			mAdapter.add(u.nickName + "  " + getString(R.string.distance_fmt, u.distance));
		}
		// The empty text shows no_data only when the reply listed no users, and is cleared
		// otherwise.
		mEmptyView.setText(mAdapter.getCount() == 0 ? getString(R.string.no_data) : "");
	}

	/**
	 * The casts need the host to be a BaseActivtiy for the button and a CarNetMainActivity for
	 * switchList.
	 */
	@Override
	public void onTabStart(final Activity activity) {
		((BaseActivtiy) activity).setRightBtn(R.string.map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CarNetMainActivity) activity).switchList();
			}
		});
	}

	@Override
	public void onTabStop() {
	}
}
