/*
 * Lists the vehicles other users have granted to this user, one page at a time, with each request
 * carrying the phone's current coordinates. reset clears the list and restarts the Baidu location
 * client; the listener stores the fix and calls getList, which posts the page in pageNo. Scrolling
 * to the bottom asks for the next page while uiFinish has re-enabled getNext, and uiSuccess takes
 * pageNo and pages from the server and appends the rows. Tapping a row hands the vehicle to
 * SingleCarMapActivity through the application's transfer store.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.zjt.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarIngrantedListAdapter;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.oxygen.util.Logs;

/**
 * 授权的车辆
 */
public class CarIngrantedListActivity extends BaseActivtiy{
	private ListView mListview;
	private CarIngrantedListAdapter mAdapter;
	private MyFootView mFootView;
	/**
	 * Blocks loading more on scroll while a request or a location fix is pending; uiFinish sets it
	 * again after each reply.
	 */
	private boolean getNext;
	/**
	 * Zero-based page index and the server's page count. With pages 3, scrolling loads page 1 and
	 * then page 2, after which 2 < 2 stops further loads.
	 */
	private int pages,pageNo;
	/**
	 * Both are 0 until the first fix, and getList and the listener treat a latitude under 0.1 as
	 * no fix yet.
	 */
	private double latitude,longtitude;
	private LocationClient locationClient;
	private boolean notRefresh;
	public static final int NOT_REFRESH=1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_car_list);
		setTitles(R.string.grant_car_list);
		// The left action bar button is widened to a dedicated dimension, and the same width is
		// passed to the adapter.
		int leftActionbarWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_leftbtn_width_publiccarlist);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBar.getLeftBtn().getLayoutParams();
		params.width = leftActionbarWidth;
		mActionBar.getLeftBtn().setLayoutParams(params);
		mActionBar.setRefreshBtn(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		mAdapter=new CarIngrantedListAdapter(this, leftActionbarWidth);
		mFootView = new MyFootView(this);
		mFootView.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getList();
			}
		});
		mListview = (ListView)findViewById(R.id.listview);
		// Not clickable, so taps on the footer never reach the item listener.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarIngrantedListActivity.this, SingleCarMapActivity.class);
				GrantedVehicleListBean.GrantedVehicle grantedVehicle = (GrantedVehicleListBean.GrantedVehicle) mAdapter.getItem(position);
				// SingleCarMapActivity is expected to read the vehicle back under "show_car".
				MyApplication.putToTransfer("show_car", grantedVehicle);
				startActivityForResult(intent, NOT_REFRESH);
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(totalItemCount==firstVisibleItem+visibleItemCount && pageNo<pages-1 && getNext){//加载更多
					getNext=false;
					pageNo++;
					getList();
				}
			}
		});
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		locationClient.registerLocationListener(new MyLocationListenner());
		reset();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==NOT_REFRESH){
			notRefresh=true;
		}
	}
	public void setNotRefreshFlag(boolean notRefresh){
		this.notRefresh=notRefresh;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		if(locationClient.isStarted()){
			locationClient.stop();
		}
	}

	private void getList(){
		cancelNet("grantToMeVehicleList");
		// Without a fix yet, the whole list restarts from a new location request instead of
		// posting.
		if(latitude<0.1){
			reset();
		}else{
			mFootView.showGetingProgress();
			netPost("grantToMeVehicleList", PackagePostData.getGrantedToMeVehicleList(latitude, longtitude, pageNo), GrantedVehicleListBean.class);
		}
	}
	
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Logs.i("CarIngrantedListActivity", String.valueOf(location));
			// With no new fix, earlier coordinates are reused; only when none exist is "no data"
			// shown and the request skipped.
			if (location == null){
				if(latitude<0.1){
					mFootView.showGetOverText(getString(R.string.no_data));
					return ;
				}
			}else{
				latitude = location.getLatitude();
				longtitude = location.getLongitude();
			}
			getList();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		// A scan span of 0 asks for a single fix, so each reset yields one callback rather than
		// periodic updates.
		option.setScanSpan(0);
		option.setPriority(2);
		option.disableCache(true);
		locationClient.setLocOption(option);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		mFootView.showGetOverText(msg.responsebean.resultNote);
		// the page that did not load is asked for again at the next scroll
		if(pageNo>0){
			pageNo--;
		}
	}
	@Override
	public void uiFailure(OFNetMessage msg) {
		// Only a failure on the first page offers the retry button, which calls getList. Later
		// pages show text only, and the next scroll asks for the failed page again.
		if(pageNo==0){
			mFootView.showRefreshButton(msg.errors);
		}else{
			mFootView.showGetOverText(msg.responsebean.resultNote);
			pageNo--;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		GrantedVehicleListBean fListbean=(GrantedVehicleListBean)msg.responsebean;
		// The server's page numbers replace the local ones, and the new rows are appended to those
		// already shown.
		pageNo=fListbean.pageNo;
		pages=fListbean.pages;
		for (GrantedVehicleListBean.GrantedVehicle vehicle : fListbean.detail.vehicleList) {
			mAdapter.getData().add(vehicle);
		}
		if(fListbean.detail.vehicleList.size()>0){
			mFootView.showGetOverText(getString(R.string.getalldata));
		}else{
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		getNext=true;
	}

	public void reset() {
		// Stopping and starting the client forces a fresh fix whose callback loads page 0 into the
		// emptied list.
		getNext=false;
		setLocationOption();
		pageNo=0;
		mAdapter.getData().clear();
		mAdapter.notifyDataSetChanged();
		mFootView.showGetingProgress();
		locationClient.stop();
		locationClient.start();
	}
}
