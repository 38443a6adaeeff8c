/*
 * Lists the second-hand cars of the default car's store and shows one car's details on the same
 * screen. onCreate requests the list with the store id and four empty strings. Each entry's recUid
 * goes into recUids at the same index as its row, so a tap looks up the id by position and
 * requests that car's info. That reply is kept in car, which MerchantDescribeFragment reads
 * through getSecondHandCarData, and the list view is swapped for the detail view. Back swaps them
 * again before leaving.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MerchantDescribeFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.SecondHandCarData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 二手车: the store's second-hand cars (getSecondhandVehicleList); a car shows its information
 * (getSecondhandVehicleInfo) above the selling dealer (MerchantDescribeFragment). Back returns to
 * the list.
 */
public class SecondHandCarActivity extends BaseActivtiy implements SecondHandCarData {
	private ArrayAdapter<String> mAdapter;
	/**
	 * Runs parallel to the adapter: index i holds the recUid of row i, and the tap handler relies
	 * on that.
	 */
	private ArrayList<String> recUids = new ArrayList<String>();
	/**
	 * The last car whose info arrived; null until a row has been tapped.
	 */
	private SecondHandCarBean car;
	private View listview, detailview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondhandcar);
		setTitles(R.string.secondhandcar_title);
		listview = findViewById(R.id.listview);
		detailview = findViewById(R.id.secondhand_detail);
		mAdapter = new ArrayAdapter<String>(this, R.layout.dialog_listitem, R.id.txt_name);
		((ListView) listview).setAdapter(mAdapter);
		((ListView) listview).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showProgressHUD("", "getSecondhandVehicleInfo");
				// position indexes recUids directly, so both lists must be filled together and in
				// the same order.
				netPost("getSecondhandVehicleInfo", PackagePostData.getSecondhandVehicleInfo(recUids.get(position)), SecondHandCarBean.class);
			}
		});
		CarInfo myCar = MyApplication.getDefaultCar();
		// The store is the car's authId, or else the user's operatorDeptId.
		String storeId = myCar == null || AndroidUtils.isStringEmpty(myCar.authId) ? MyApplication.getPref().operatorDeptId : myCar.authId;
		showProgressHUD("", "getSecondhandVehicleList");
		netPost("getSecondhandVehicleList", PackagePostData.getSecondhandVehicleList("", "", "", "", storeId, 50, 0), null);
	}

	@Override
	public SecondHandCarBean getSecondHandCarData() {
		return car;
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies are told apart by request name; any reply other than the list is taken as a
		// car's info.
		if ("getSecondhandVehicleList".equals(msg.threadName)) {
			ResultJson r = ResultJsonHelp.unpackResult(msg.results);
			try {
				JSONArray list = r.detail.getJSONArray("vehicleList");
				for (int i = 0; i < list.length(); i++) {
					JSONObject c = list.getJSONObject(i);
					// recUid is read before the row is added, so an entry missing recUid adds to
					// neither list.
					recUids.add(c.getString("recUid"));
					mAdapter.add(c.getString("vehicleName") + "  " + c.getString("price") + "万元");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mAdapter.getCount() == 0) {
				showToast(getString(R.string.no_data));
			}
		} else {
			// Set before the fragment is created, so getSecondHandCarData returns this car to it.
			car = (SecondHandCarBean) msg.responsebean;
			((TextView) findViewById(R.id.secondhand_info)).setText(getString(R.string.secondhand_info_pattern, car.detail.vehicleName, car.detail.price,
					car.detail.age, car.detail.distanceRun, car.detail.note));
			listview.setVisibility(View.GONE);
			detailview.setVisibility(View.VISIBLE);
			// a new fragment for each car: it loads its dealer when created
			getSupportFragmentManager().beginTransaction().replace(R.id.merchant_container, MerchantDescribeFragment.newInstance()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// While the detail is shown, back returns to the list instead of closing the screen.
		if (detailview.getVisibility() == View.VISIBLE) {
			detailview.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
