/*
 * A list adapter that shows one row per POI search result with name, distance, address and phone.
 * Callers fill the live list from getData and call notifyDataSetChanged.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.info.PoiInfo;

import java.util.ArrayList;

/**
 * Rows of a POI search page: name, distance, address and phone.
 */
public class PoiSearchAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<PoiInfo> data = new ArrayList<PoiInfo>();

	public PoiSearchAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<PoiInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates against the list as parent, without attaching, so the row gets the list's
			// layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.poisearch_item, parent, false);
		}
		PoiInfo p = data.get(position);
		((TextView) convertView.findViewById(R.id.poi_name)).setText(p.name);
		((TextView) convertView.findViewById(R.id.poi_distance)).setText(p.distance);
		((TextView) convertView.findViewById(R.id.poi_address)).setText(p.address);
		((TextView) convertView.findViewById(R.id.poi_phone)).setText(p.phone);
		return convertView;
	}
}
