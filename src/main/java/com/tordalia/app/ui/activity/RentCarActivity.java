/*
 * Shows a store's rental cars, one text line each, fetching every page of vehicleRentList one
 * after another. onCreate picks the store id and asks for page 0. Each reply appends its cars and,
 * while pages remain, asks for the next one, so the list grows until the last page.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车租赁: the rental cars of a store (vehicleRentList), page after page. The store is the POI
 * list's "poiId" extra, else the default car's store, else the user's dealer.
 */
public class RentCarActivity extends BaseActivtiy {
	private ArrayAdapter<String> mAdapter;
	private String storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicletypelist);
		setTitles(R.string.rentcar_title);
		mAdapter = new ArrayAdapter<String>(this, R.layout.dialog_listitem, R.id.txt_name);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
		CarInfo car = MyApplication.getDefaultCar();
		// An id passed in the intent takes priority over the default car.
		storeId = getIntent().getStringExtra("poiId");
		if (AndroidUtils.isStringEmpty(storeId)) {
			// vehicleRentList sends the user's dealer for an empty id
			storeId = car == null || AndroidUtils.isStringEmpty(car.authId) ? "" : car.authId;
		}
		getRentList(0);
	}

	private void getRentList(int pageNo) {
		showProgressHUD("", "vehicleRentList");
		// The city comes from the user's preferences and is sent with every page.
		netPost("vehicleRentList", PackagePostData.vehicleRentList(MyApplication.getPref().cityId, storeId, pageNo), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ResultJson r = ResultJsonHelp.unpackResult(msg.results);
		try {
			// A JSON error stops adding cars from this page, but the paging check below still
			// runs.
			JSONArray list = r.detail.getJSONArray("rentList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject car = list.getJSONObject(i);
				// Example row: name, two spaces, plate, a newline, the day price followed by 元/天,
				// two spaces, then the note.
				mAdapter.add(car.getString("vehicleName") + "  " + car.getString("lpno") + "\n" + car.getString("dayPrice") + "元/天  " + car.getString("note"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// pageNo counts from 0. With pages 3, the replies for 0 and 1 each ask for the next page,
		// and the reply for 2 stops. The no-data toast comes only after the last page, and only
		// when no car was added at all.
		if (r.pageNo < r.pages - 1) {
			getRentList(r.pageNo + 1);
		} else if (mAdapter.getCount() == 0) {
			showToast(getString(R.string.no_data));
		}
	}
}
