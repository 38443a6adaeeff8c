/*
 * A list adapter for one day's trips. Each row shows the start and end clock times, the mileage
 * from seg_mile_pattern and the fuel from seg_fuel_pattern. setData swaps in a list without
 * redrawing, while clear empties the list and redraws.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.RoadSegItem;

import java.util.ArrayList;

/**
 * The trips of a day: start and end time, mileage and fuel of each.
 */
public class RoadHistoryAdapter extends BaseAdapter {
	private ArrayList<RoadSegItem> mData = new ArrayList<RoadSegItem>();
	private LayoutInflater mInflater;
	private Context mContext;

	public RoadHistoryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<RoadSegItem> data) {
		// Holds the caller's list rather than a copy and does not notify, so the caller calls
		// notifyDataSetChanged.
		mData = data;
	}

	public void clear() {
		// Because the list is held by reference, this also empties the list that was passed to
		// setData.
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public RoadSegItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.roadhistory_item, parent, false);
		}
		// substring(11, 16) takes characters 11 to 15, so times ending in 08:05:30 and 09:40:00
		// show as "08:05 - 09:40". Each time must be at least 16 characters long.
		RoadSegItem item = mData.get(position);
		// the times come as yyyy-MM-dd HH:mm:ss; the row shows HH:mm
		((TextView) convertView.findViewById(R.id.txt_segtime)).setText(item.startTime.substring(11, 16) + " - " + item.endTime.substring(11, 16));
		((TextView) convertView.findViewById(R.id.txt_segmile)).setText(mContext.getString(R.string.seg_mile_pattern, item.mileAge));
		((TextView) convertView.findViewById(R.id.txt_segfuel)).setText(mContext.getString(R.string.seg_fuel_pattern, item.fuelAge));
		return convertView;
	}
}
