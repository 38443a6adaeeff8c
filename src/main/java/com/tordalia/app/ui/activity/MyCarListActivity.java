package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 我的车辆: the user's cars (gjavailableObjList). A tap opens the car's settings, CarSetHasActivity
 * when a device is bound, CarSetNoActivity when not. The list reloads when a settings screen
 * returns RESULT_OK or CarSetNoActivity's broadcast arrives.
 */
public class MyCarListActivity extends BaseActivtiy implements AdapterView.OnItemClickListener {
	private CarListAdapter adapter;

	private BroadcastReceiver carsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadCars();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_list);
		setTitles(R.string.myCars);
		adapter = new CarListAdapter(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter("com.tordalia.cars.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// from API 33 on a receiver must say whether other apps may reach it
			registerReceiver(carsReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(carsReceiver, filter);
		}
		loadCars();
	}

	private void loadCars() {
		showProgressHUD(getString(R.string.pleaseWait), "gjavailableObjList");
		netPost("gjavailableObjList", PackagePostData.availableObjList(), VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("gjavailableObjList".equals(msg.threadName)) {
			adapter.setData(((VehicleBean) msg.responsebean).detail.vehicleList);
			// the other screens read the cars (getDefaultCar) from "mycars", as the login stores them
			UserPrefenrence.getSharedPreferences(this).edit().putString("mycars", msg.rjson.detail.optJSONArray("vehicleList").toString()).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VehicleBean.Vehicle car = adapter.getItem(position);
		MyApplication.putToTransfer(CarListAdapter.CAR_INFO, car);
		MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, adapter);
		Class<?> screen = "1".equals(car.isbind) ? CarSetHasActivity.class : CarSetNoActivity.class;
		startActivityForResult(new Intent(this, screen), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadCars();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(carsReceiver);
		super.onDestroy();
	}
}
