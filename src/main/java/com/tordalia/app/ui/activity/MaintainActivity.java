/*
 * Lists the default car's maintenance guide, one line per entry, built from the entry's mileage,
 * months and items. onCreate sends vecMaintainGuide with the car's store and productId. uiSuccess
 * fills the list adapter from the reply's guideList.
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
 * 保养指南: the maintenance guide of the default car's model at its store (vecMaintainGuide).
 */
public class MaintainActivity extends BaseActivtiy {
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicletypelist);
		setTitles(R.string.maintain_title);
		// Each row uses the dialog_listitem layout, with its text in txt_name.
		mAdapter = new ArrayAdapter<String>(this, R.layout.dialog_listitem, R.id.txt_name);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
		CarInfo car = MyApplication.getDefaultCar();
		// Without a default car no request is sent, and the list stays empty.
		if (car == null) {
			showToast(getString(R.string.has_not_add_car));
			return;
		}
		// The store is the car's authId, or the user's operatorDeptId when authId is empty.
		String authId = AndroidUtils.isStringEmpty(car.authId) ? MyApplication.getPref().operatorDeptId : car.authId;
		showProgressHUD("", "vecMaintainGuide");
		netPost("vecMaintainGuide", PackagePostData.getMaintainGuide(authId, car.productId), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ResultJson r = ResultJsonHelp.unpackResult(msg.results);
		try {
			// A reply without guideList throws here and is only logged; entries added before a bad
			// entry stay in the list.
			JSONArray list = r.detail.getJSONArray("guideList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject g = list.getJSONObject(i);
				// The three strings fill maintain_guide_pattern's placeholders in order: mileage,
				// months, items.
				mAdapter.add(getString(R.string.maintain_guide_pattern, g.getString("mileage"), g.getString("months"), g.getString("items")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
