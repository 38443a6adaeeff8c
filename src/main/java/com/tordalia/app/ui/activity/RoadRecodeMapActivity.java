/*
 * Draws a recorded trip on an AMap map from the JSON reply passed in the "json" extra. Each
 * trackList point, in order, becomes a vertex of one blue polyline. The first and last points get
 * start and end markers showing startTime and endTime, and the camera is fitted to every point.
 * The "title" extra is the screen title.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.base.BaseActivtiy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A trip's track on the map: the segTrackPressData reply (extra "json") drawn as a line with its
 * start and end marked; the car's name (extra "title") is the title.
 */
public class RoadRecodeMapActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_recode_map);
		setTitles(getIntent().getStringExtra("title"));
		AMap map = ((MapView) findViewById(R.id.mapview)).getMap();
		try {
			// The data is read from "detail"; a parse error before the polyline is added leaves
			// the map empty and is only logged.
			JSONObject detail = new JSONObject(getIntent().getStringExtra("json")).getJSONObject("detail");
			JSONArray track = detail.getJSONArray("trackList");
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			// Every point goes into the bounds, so the camera can frame the whole track.
			LatLngBounds.Builder bounds = LatLngBounds.builder();
			for (int i = 0; i < track.length(); i++) {
				// Each entry needs both latitude and longitude as numbers.
				LatLng p = new LatLng(track.getJSONObject(i).getDouble("latitude"), track.getJSONObject(i).getDouble("longitude"));
				points.add(p);
				bounds.include(p);
			}
			map.addPolyline(new PolylineOptions().addAll(points).color(Color.rgb(0x2E, 0x86, 0xDE)).width(6));
			// A track of one point puts the start and end markers on the same place.
			map.addMarker(new MarkerOptions().position(points.get(0)).title(getString(R.string.road_recode_start)).snippet(detail.getString("startTime"))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.track_start))));
			map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title(getString(R.string.road_recode_end)).snippet(detail.getString("endTime"))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.track_end))));
			// 40 is the padding, in pixels, kept around the bounds.
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 40));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
