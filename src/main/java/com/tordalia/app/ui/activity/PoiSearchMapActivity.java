/*
 * Map screen for point-of-interest search, with two modes chosen by whether the intent carries a
 * non-empty "results" JSON. Without it, the screen starts from the user's position and opens the
 * sliding panel of category buttons. Each category handler posts a page-0 POISearchDistance
 * request around the current position and records that category's title and type code. With
 * results, it plots each POI as a marker and offers a list button. Both paths reach the list
 * through goToPoiSearchList, which finishes this screen and passes the results and search
 * parameters on.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearchMapActivity extends BasePoiMapActivity {

	/**
	 * selectType holds the category label used as the title here and on the list screen.
	 */
	private String results, selectType;
	private SlidingPanel mSlidingPanel;
	private String longitudeString, latitudeString, type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setAnimated(true);
		Button positionMe = (Button) findView(R.id.btn_positionme);
		Button positionCar = (Button) findView(R.id.btn_positioncar);
		positionCar.setVisibility(View.INVISIBLE);
		positionMe.setVisibility(View.INVISIBLE);
		// Hide the car position
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		Intent intent = getIntent();
		results = intent.getStringExtra("results");
		// Absent or empty results means the screen was opened to pick a category.
		if (results == null || results.equals("")) {
			setInitMyPos(true);
			setTitles(R.string.main_poi);
			mSlidingPanel.setOpen(true, false);
		} else {
			selectType = intent.getStringExtra("title");
			longitudeString = intent.getStringExtra("longitudeString");
			latitudeString = intent.getStringExtra("latitudeString");
			type = intent.getStringExtra("type");
			setTitles(selectType);
			setRightBtn(R.string.list, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToPoiSearchList();
				}
			});
			// The panel stays closed in results mode so the markers are visible.
			mSlidingPanel.setOpen(false, false);
			ResultJson json = ResultJsonHelp.unpackResult(results);
			parsePoiList(json);
		}
	}

	/**
	 * Clears old markers, then adds one per POI keyed by poiId, carrying name, phone and address
	 * for the info view. Coordinates are read as doubles. A JSON error stops the loop and is
	 * printed, and printMarkLayer is then skipped.
	 */
	public synchronized void parsePoiList(ResultJson r) {
		clear(markLayer);
		try {
			JSONArray content_list = r.detail.getJSONArray("POIArray");
			int count = content_list.length();
			for (int i = 0; i < count; i++) {
				JSONObject item = content_list.getJSONObject(i);
				String id = item.getString("poiId");
				String name = item.getString("name");
				double lng = item.getDouble("longitude");
				double lat = item.getDouble("latitude");
				String address = item.getString("address");
				String phone = item.getString("telephone");
				item.getString("categoryDesc");
				Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca), lat, lng);
				POI poi = new POI();
				poi.name = name;
				poi.phone = phone;
				poi.address = address;
				mark.setData(poi);
				markLayer.addPoi(id, mark);
			}
			printMarkLayer(markLayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapLoaded() {
		// Once the map has loaded, the camera is fitted to the plotted markers.
		adjustMapBy(markLayer);
	}

	private void getPoiSearchList(String serviceType) {
		// Needs a location fix. Without one, only a toast is shown and no request is sent.
		if (getMyPos() != null) {
			longitudeString = Double.toString(getMyPos().longitude);
			latitudeString = Double.toString(getMyPos().latitude);
			showProgressHUD("", "POISearchDistance");
			// The first page, "0", is always requested here. Later pages are fetched from the list
			// screen.
			netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, serviceType, "0"), null);
		} else {
			Toast.makeText(this, R.string.nolocation, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		results = msg.results;
		// Each successful search reply takes the user to the list screen.
		goToPoiSearchList();
	}

	private void goToPoiSearchList() {
		finish();
		Intent intent = new Intent(this, PoiSearchListActivity.class);
		intent.putExtra("results", results);
		intent.putExtra("title", selectType);
		intent.putExtra("type", type);
		intent.putExtra("longitudeString", longitudeString);
		intent.putExtra("latitudeString", latitudeString);
		startActivity(intent);
	}

	/**
	 * Each category handler sends its type code to the search, stores the same code in type and
	 * stores the localized label in selectType.
	 */
	public void onClickHotels(View view) {
		getPoiSearchList("23");
		selectType = getString(R.string.hotels);
		type = "23";
	}

	public void onClickGas(View view) {
		getPoiSearchList("31");
		selectType = getString(R.string.gasstation);
		type = "31";
	}

	public void onClickBank(View view) {
		getPoiSearchList("43");
		selectType = getString(R.string.bank);
		type = "43";
	}

	public void onClickParking(View view) {
		getPoiSearchList("32");
		selectType = getString(R.string.parkinglot);
		type = "32";
	}

	public void onClickHospital(View view) {
		getPoiSearchList("42");
		selectType = getString(R.string.hospital);
		type = "42";
	}

	public void onClickRent(View view) {
		getPoiSearchList("201");
		selectType = getString(R.string.rentcarshop);
		type = "201";
	}
}
