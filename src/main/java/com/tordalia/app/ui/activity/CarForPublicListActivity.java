/*
 * Pages public cars near a point. onCreate reads the point and asks for page 0. Each reply in
 * uiSuccess appends its rows and records pageNo and pages, and the scroll listener asks for the
 * next page once the end is visible. The getNext flag, which only uiFinish sets, allows one page
 * request at a time. A tap on a car hands it through MyApplication.putToTransfer to
 * SingleCarMapActivity, and the right button swaps the list with a lazily added granted-cars
 * fragment.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CarIngrantedListFragment;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

/**
 * Public cars around the point of the "latitude"/"longitude" extras, nearest first, a page more
 * on each scroll to the end. The right button shows the cars granted to me in their place.
 */
public class CarForPublicListActivity extends BaseActivtiy {
	private VehicleAdapter mAdapter;
	private MyFootView mFootView;
	private double latitude, longitude;
	private int pageNo, pages;
	/**
	 * This is false until the first reply finishes, so scroll events before then request nothing.
	 */
	private boolean getNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_for_public_list);
		setTitles(R.string.public_car_list);
		// Missing extras give the point 0,0.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		mAdapter = new VehicleAdapter(this);
		mFootView = new MyFootView(this);
		final ListView listView = (ListView) findViewById(R.id.listview);
		// The footer is not selectable and sits after the rows, so a click position always indexes
		// mAdapter.data directly.
		listView.addFooterView(mFootView, null, false);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyApplication.putToTransfer("show_car", mAdapter.data.get(position));
				startActivity(new Intent(CarForPublicListActivity.this, SingleCarMapActivity.class));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount counts the footer, so the test holds when the footer is in view.
				// pageNo is zero-based: with pages 3, page 2 is the last one fetched.
				if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
					// The flag is cleared before the request so that further scroll events do not
					// send it again.
					getNext = false;
					getList(pageNo + 1);
				}
			}
		});
		setRightBtn(R.string.granted_cars, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View granted = findViewById(R.id.granted_container);
				// The fragment is added on the first tap only, and later taps just toggle
				// visibility.
				if (getSupportFragmentManager().findFragmentById(R.id.granted_container) == null) {
					getSupportFragmentManager().beginTransaction().add(R.id.granted_container, new CarIngrantedListFragment()).commit();
				}
				boolean show = granted.getVisibility() != View.VISIBLE;
				granted.setVisibility(show ? View.VISIBLE : View.GONE);
				listView.setVisibility(show ? View.GONE : View.VISIBLE);
				setTitles(show ? R.string.grant_car_list : R.string.public_car_list);
			}
		});
		getList(0);
	}

	private void getList(int page) {
		mFootView.showGetingProgress();
		// The call name doubles as the thread name and the page number goes into the posted data.
		netPost("findVehicleListByPoint", PackagePostData.findVehicleListByPoint(latitude, longitude, page), VehicleListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		VehicleListBean bean = (VehicleListBean) msg.responsebean;
		// The paging state comes from the reply, so the next request follows the server's page
		// count.
		pageNo = bean.pageNo;
		pages = bean.pages;
		// Rows are appended and never cleared, so the list grows with each page.
		mAdapter.data.addAll(bean.detail.vehicleList);
		mAdapter.notifyDataSetChanged();
		// The footer text depends only on whether any row is loaded: with none it shows no_data,
		// otherwise getalldata.
		mFootView.showGetOverText(getString(mAdapter.data.isEmpty() ? R.string.no_data : R.string.getalldata));
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// uiError shows the reply's note, while uiFailure shows the network or parse message.
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		mFootView.showGetOverText(msg.errors);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// This is set after every outcome, so a failed page can be retried by scrolling.
		getNext = true;
	}

	/** Rows of public cars: plate and service. */
	public static class VehicleAdapter extends BaseAdapter {
		private final Context context;
		/**
		 * It is public so that the item click listener can read the car at a position.
		 */
		public final ArrayList<VehicleListBean.Vehicle> data = new ArrayList<VehicleListBean.Vehicle>();

		public VehicleAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when there is no recycled view to reuse.
				convertView = LayoutInflater.from(context).inflate(R.layout.map_two_line_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.txt_first)).setText(data.get(position).licensePlateNo);
			((TextView) convertView.findViewById(R.id.txt_second)).setText(data.get(position).serviceTypeDesc);
			return convertView;
		}
	}
}
