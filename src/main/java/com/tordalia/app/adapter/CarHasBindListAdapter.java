/*
 * A list adapter that shows one row per user name that a car is granted to. containsItem lets
 * callers check a name before they add it.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;

import java.util.ArrayList;

/**
 * The user names a car is granted to, one row each.
 */
public class CarHasBindListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> data = new ArrayList<String>();

	public CarHasBindListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDataSource(ArrayList<String> list) {
		// Holds the caller's list rather than a copy and does not notify, so the caller calls
		// notifyDataSetChanged afterwards.
		data = list;
	}

	public boolean containsItem(String name) {
		// Compares with equals, so only an exact, case-sensitive name counts as a match.
		return data.contains(name);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_has_bind_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(getItem(position));
		return convertView;
	}
}
