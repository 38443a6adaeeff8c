/*
 * Shows a single POI described by intent extras as one marker centred on the map, with its info
 * view open. onCreate hides the position buttons and sliding panel. Only when poi_id is non-empty
 * does it read the name, address, phone, contact and coordinates and call parsePoiOne. Unless the
 * POI type matches the rescue-point label, a navigation button is offered.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

public class PoiSearchResultMapActivity extends BasePoiMapActivity {

	private SlidingPanel mSlidingPanel;
	/**
	 * Marker icon, decoded once in onCreate.
	 */
	private Bitmap bm;
	private String longitudeString, latitudeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setInitMyPos(false);
		setAnimated(true);
		Button positionMe = (Button) findView(R.id.btn_positionme);
		Button positionCar = (Button) findView(R.id.btn_positioncar);
		positionCar.setVisibility(View.INVISIBLE);
		positionMe.setVisibility(View.INVISIBLE);
		// Hide the car position
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
		Intent intent = getIntent();
		String poi_id = intent.getStringExtra("poi_id");
		if (poi_id != null && !poi_id.equals("")) {
			String poi_name = intent.getStringExtra("poi_name");
			String poi_contracter = intent.getStringExtra("poi_contracter");
			String poi_address = intent.getStringExtra("poi_address");
			String poi_tele = intent.getStringExtra("poi_tele");
			String poi_type = intent.getStringExtra("poi_type");
			longitudeString = intent.getStringExtra("longitudeString");
			latitudeString = intent.getStringExtra("latitudeString");
			setTitles(poi_type);
			// If either coordinate is empty, both become "0", so Double.valueOf below and in the
			// navigation button gets a number.
			if (AndroidUtils.isStringEmpty(longitudeString) || AndroidUtils.isStringEmpty(latitudeString)) {
				longitudeString = "0";
				latitudeString = "0";
			}
			if (!getText(R.string.rescuepoint).equals(poi_type)) {
				setRightBtn(R.string.navigation, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The navigation call takes latitude first, then longitude.
						showBaiDduNavi(Double.valueOf(latitudeString), Double.valueOf(longitudeString));
					}
				});
			}
			parsePoiOne(poi_id, poi_name, poi_address, poi_tele, poi_contracter);
		}
	}

	/**
	 * Reads coordinates from the fields, so onCreate must set them first. It clears the layer,
	 * adds the one marker, draws it, moves the camera and then opens the marker's info view.
	 */
	public synchronized void parsePoiOne(String id, String name, String address, String tele, String contracter) {
		clear(markLayer);
		double longitude = Double.valueOf(longitudeString);
		double latitude = Double.valueOf(latitudeString);
		POI poi = new POI();
		poi.name = name;
		poi.address = address;
		poi.phone = tele;
		poi.contracter = contracter;
		Mark mark = Mark.create(bm, latitude, longitude);
		mark.setData(poi);
		markLayer.addPoi(id, mark);
		printMarkLayer(markLayer);
		changeCamera(latitude, longitude);
		showInfoView(mark);
	}

	/**
	 * Left empty, so map taps do nothing on this screen.
	 */
	@Override
	public void onMapClick(LatLng latLng) {

	}

}
