/*
 * Searches public cars by plate text and lists the results with CarForPublicListActivity's
 * VehicleAdapter. The search button hides the keyboard and posts searchVehicle with the trimmed
 * text, and each reply replaces the whole list. Tapping a row hands that Vehicle to
 * SingleCarMapActivity under "show_car" and opens it.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * Finds public cars by (part of) their plate; a found car opens on the map.
 */
public class VehicleSearchActivity extends BaseActivtiy {
	private CarForPublicListActivity.VehicleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_search);
		setTitles(R.string.vehicle_search);
		final EditText plate = (EditText) findViewById(R.id.edit_plate);
		mAdapter = new CarForPublicListActivity.VehicleAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes the adapter's data list directly.
				MyApplication.putToTransfer("show_car", mAdapter.data.get(position));
				startActivity(new Intent(VehicleSearchActivity.this, SingleCarMapActivity.class));
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				showProgressHUD("", "searchVehicle");
				// The trimmed text is sent as it is, even when it is empty.
				netPost("searchVehicle", PackagePostData.searchPublicVehicle("lpno", plate.getText().toString().trim(), 0), VehicleListBean.class);
			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Clearing first makes a new search replace the earlier results instead of adding to them.
		mAdapter.data.clear();
		mAdapter.data.addAll(((VehicleListBean) msg.responsebean).detail.vehicleList);
		mAdapter.notifyDataSetChanged();
		if (mAdapter.data.isEmpty()) {
			showToast(getString(R.string.no_data));
		}
	}
}
