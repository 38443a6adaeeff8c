/*
 * Shows a car style's details as a sticky-header list built from one vehicleStyleDetail reply. A
 * colours section comes under header 0, a body-size section under header 1, then one section per
 * parameter group from header 2 on. uiSuccess appends StyleDetailInfo entries to the adapter's
 * data and refreshes the list once at the end. The right button opens OrderCarDriveActivity,
 * passing on the "info" store and the "productId" from this screen's intent.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.adapter.VehilceStyleDetailAdapter;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A style's details (vehicleStyleDetail): colours, body sizes and spec lines under sticky headers.
 * The right button books a test drive of the model at the store ("info").
 */
public class VehicleStyleDetailActivity extends BaseActivtiy {
	private VehilceStyleDetailAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyledetail);
		setTitles(getIntent().getStringExtra("styleName"));
		setRightBtn(R.string.testdrive, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleStyleDetailActivity.this, OrderCarDriveActivity.class);
				// The StoreInfo is read from this intent at tap time and passed on unchanged; the
				// cast selects the Parcelable overload of putExtra.
				intent.putExtra("info", (StoreInfo) getIntent().getParcelableExtra("info"));
				intent.putExtra("productId", getIntent().getStringExtra("productId"));
				startActivity(intent);
			}
		});
		mAdapter = new VehilceStyleDetailAdapter(this);
		((StickyListHeadersListView) findViewById(R.id.stylelist)).setAdapter(mAdapter);
		showProgressHUD("", "vehicleStyleDetail");
		// styleId comes from the intent, just as the title came from styleName.
		netPost("vehicleStyleDetail", PackagePostData.vehicleStyleDetail(getIntent().getStringExtra("styleId")), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ResultJson r = ResultJsonHelp.unpackResult(msg.results);
		try {
			// These are inner, non-static classes of the adapter, so they have to be created
			// through mAdapter.
			VehilceStyleDetailAdapter.StyleDetailInfo colors = mAdapter.new StyleDetailInfo();
			// Rows sharing a headID share one sticky header.
			colors.headID = 0;
			colors.headtitle = getString(R.string.style_colors);
			colors.carcolors = new ArrayList<VehilceStyleDetailAdapter.Colorinfo>();
			// All colours go into a single entry, so the colours section is one row.
			JSONArray colorList = r.detail.getJSONArray("colorList");
			for (int i = 0; i < colorList.length(); i++) {
				JSONObject c = colorList.getJSONObject(i);
				VehilceStyleDetailAdapter.Colorinfo color = mAdapter.new Colorinfo();
				color.ID = c.getString("ID");
				color.RGB = c.getString("RGB");
				color.Url = c.getString("Url");
				color.Name = c.getString("Name");
				colors.carcolors.add(color);
			}
			// The colours entry is added only after every colour has parsed; a JSON error drops
			// this section and every section after it.
			mAdapter.getData().add(colors);

			// Every size is read as a string, in the form the reply gives it.
			JSONObject s = r.detail.getJSONObject("carSize");
			VehilceStyleDetailAdapter.StyleDetailInfo sizes = mAdapter.new StyleDetailInfo();
			sizes.headID = 1;
			sizes.headtitle = getString(R.string.style_sizes);
			sizes.carSizesinfo = mAdapter.new CarSizeInfo();
			sizes.carSizesinfo.OutSet_Length = s.getString("OutSet_Length");
			sizes.carSizesinfo.OutSet_Width = s.getString("OutSet_Width");
			sizes.carSizesinfo.OutSet_Height = s.getString("OutSet_Height");
			sizes.carSizesinfo.OutSet_FrontTread = s.getString("OutSet_FrontTread");
			sizes.carSizesinfo.OutSet_BackTread = s.getString("OutSet_BackTread");
			sizes.carSizesinfo.OutSet_WheelBase = s.getString("OutSet_WheelBase");
			sizes.carSizesinfo.OutSet_NearCorner = s.getString("OutSet_NearCorner");
			sizes.carSizesinfo.OutSet_AwayCorner = s.getString("OutSet_AwayCorner");
			sizes.carSizesinfo.OutSet_MinGapFromEarth = s.getString("OutSet_MinGapFromEarth");
			// The body sizes also make up a single row.
			mAdapter.getData().add(sizes);

			// each spec group gets its own header, from id 2 on
			JSONArray groups = r.detail.getJSONArray("paramGroups");
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = groups.getJSONObject(i);
				JSONArray params = g.getJSONArray("params");
				for (int j = 0; j < params.length(); j++) {
					VehilceStyleDetailAdapter.StyleDetailInfo line = mAdapter.new StyleDetailInfo();
					// Example: the second group (i = 1) puts each of its params under header 3,
					// each param as its own row, with the group's name as the header title.
					line.headID = 2 + i;
					line.headtitle = g.getString("groupName");
					line.keytxt = params.getJSONObject(j).getString("key");
					line.valuetxt = params.getJSONObject(j).getString("value");
					mAdapter.getData().add(line);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs even after a JSON error, so the sections parsed before the error are still
		// shown.
		mAdapter.notifyDataSetChanged();
	}
}
