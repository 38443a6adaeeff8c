/*
 * Shows one page of point-of-interest search results as a list, with previous and next buttons to
 * move between pages. onCreate takes the first page's JSON and the search parameters from the
 * launching intent, and parsePoiList fills the adapter, sets which paging buttons show and writes
 * the page label. A paging button posts a POISearchDistance request for the neighbouring page, and
 * uiSuccess feeds the reply back through parsePoiList. The map button hands the current page's
 * JSON and the same parameters to PoiSearchMapActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.adapter.PoiSearchAdapter;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearchListActivity extends BaseActivtiy implements View.OnClickListener {

	/**
	 * Raw JSON of the page on screen; uiSuccess replaces it so that switching to the map shows the
	 * page currently listed.
	 */
	private String results;
	/**
	 * Zero-based page index from the last parsed reply; onClick derives the previous and next page
	 * numbers from it.
	 */
	private int mPoiPageNo;
	private ListView poiList;
	private PoiSearchAdapter adapter;
	private Button beforebtn, afterbtn;
	private TextView pageinfo;
	/**
	 * Search parameters received from the map screen, reused for every page request and for the
	 * trip back to the map.
	 */
	private String title, longitudeString, latitudeString, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchlist);
		beforebtn = (Button) findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);
		afterbtn = (Button) findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);
		pageinfo = (TextView) findViewById(R.id.pageinfo);
		Intent intent = getIntent();
		results = intent.getStringExtra("results");
		title = intent.getStringExtra("title");
		longitudeString = intent.getStringExtra("longitudeString");
		latitudeString = intent.getStringExtra("latitudeString");
		type = intent.getStringExtra("type");
		poiList = (ListView) findViewById(R.id.poi_list);
		adapter = new PoiSearchAdapter(this);
		poiList.setAdapter(adapter);
		// Only for type "201" do rows respond to taps, opening RentCarActivity with the tapped
		// POI's id.
		if ("201".equals(type)) {
			poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg2 is the tapped row's position, used as the index into the adapter's
					// list.
					String poiId = adapter.getData().get(arg2).poiId;
					Intent intent = new Intent(PoiSearchListActivity.this, RentCarActivity.class);
					intent.putExtra("poiId", poiId);
					startActivity(intent);
				}
			});
		}
		setTitles(title);
		setRightBtn(R.string.map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list finishes before the map starts, so the two screens replace each other
				// rather than stacking up on Back.
				finish();
				Intent intent = new Intent(PoiSearchListActivity.this, PoiSearchMapActivity.class);
				intent.putExtra("results", results);
				intent.putExtra("title", title);
				intent.putExtra("longitudeString", longitudeString);
				intent.putExtra("latitudeString", latitudeString);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		ResultJson json = ResultJsonHelp.unpackResult(results);
		parsePoiList(json);
	}

	/**
	 * Clears the list first, then rebuilds it from the reply's POIArray. Any JSON error is caught
	 * and printed, and the POIs after the failing one are skipped.
	 */
	public synchronized void parsePoiList(ResultJson r) {
		ArrayList<PoiInfo> data = adapter.getData();
		data.clear();
		adapter.notifyDataSetChanged();
		try {
			int mPoiSearchTotal = r.pages;
			mPoiPageNo = r.pageNo;
			JSONArray content_list = r.detail.getJSONArray("POIArray");
			int count = content_list.length();
			// A page count of zero means the search found nothing, so both buttons are hidden and
			// the no-data text is shown.
			if (mPoiSearchTotal != 0) {
				// With pages = 3 and pageNo = 2, previous shows, next hides and the label gets 3
				// and 3 as the current page and total.
				if (mPoiPageNo == 0) {
					beforebtn.setVisibility(View.INVISIBLE);
				} else {
					beforebtn.setVisibility(View.VISIBLE);
				}
				if (mPoiPageNo == (mPoiSearchTotal - 1)) {
					afterbtn.setVisibility(View.INVISIBLE);
				} else {
					afterbtn.setVisibility(View.VISIBLE);
				}
				String s = String.format(getString(R.string.poifootpageinfo), mPoiPageNo + 1, mPoiSearchTotal);
				pageinfo.setText(s);
				for (int i = 0; i < count; i++) {
					JSONObject poi = content_list.getJSONObject(i);
					String id = poi.getString("poiId");
					String name = poi.getString("name");
					String longitude = poi.getString("longitude");
					String latitude = poi.getString("latitude");
					String address = poi.getString("address");
					String phone = poi.getString("telephone");
					String desc = poi.getString("categoryDesc");
					// The unit string is appended, so the adapter receives display text rather
					// than a number.
					String distance = poi.getString("distance") + getString(R.string.mile);
					String pic = poi.getString("logoPic");
					// This local shadows the type field, which keeps the search category for later
					// page requests.
					String type = poi.getString("category");
					PoiInfo poiInfo = new PoiInfo(id, name, longitude, latitude, title, phone, address, desc, distance, pic, type);
					data.add(poiInfo);
				}
				adapter.notifyDataSetChanged();
				// Scrolls back to the first row after each page load.
				poiList.setSelection(0);
			} else {
				beforebtn.setVisibility(View.INVISIBLE);
				afterbtn.setVisibility(View.INVISIBLE);
				pageinfo.setText(R.string.no_data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the page number as a string. The progress HUD and the request share the
	 * "POISearchDistance" key.
	 */
	private void getPoiSearchList(String pageno) {
		showProgressHUD("", "POISearchDistance");
		netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, type, pageno), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		results = msg.results;
		ResultJson json = ResultJsonHelp.unpackResult(msg.results);
		parsePoiList(json);
	}

	@Override
	public void onClick(View v) {
		// Only a visible button can be tapped, so the first page never requests page -1 and the
		// last page never requests one past the end.
		if (v == beforebtn) {
			getPoiSearchList(String.valueOf(mPoiPageNo - 1));
		} else if (v == afterbtn) {
			getPoiSearchList(String.valueOf(mPoiPageNo + 1));
		}
	}
}
