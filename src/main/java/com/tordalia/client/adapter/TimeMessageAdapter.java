/*
 * A BaseAdapter over a list of TimeMessage that shows one row per conversation. swapData replaces
 * the list but does not notify anyone, so the caller has to call notifyDataSetChanged for the
 * ListView to redraw. Rows are inflated from timemsg_item and reused.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.client.loader.TimeMessage;

import java.util.ArrayList;
import java.util.List;

/** The rows of the conversations tab: name, newest message and its time. */
public class TimeMessageAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Starts empty, so the count is 0 before the first swap.
	 */
	private List<TimeMessage> mData = new ArrayList<TimeMessage>();

	public TimeMessageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void swapData(List<TimeMessage> data) {
		// The list is kept by reference, not copied, and it must not be null because getCount
		// calls size on it.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TimeMessage getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; the ListView attaches it itself.
			convertView = mInflater.inflate(R.layout.timemsg_item, parent, false);
		}
		// Every reuse rewrites all three fields, so no text from the row's previous item remains.
		// The time shows month, day, hours and minutes with no year.
		TimeMessage tm = getItem(position);
		((TextView) convertView.findViewById(R.id.timemsg_name)).setText(tm.getName());
		((TextView) convertView.findViewById(R.id.timemsg_message)).setText(tm.getMessage());
		((TextView) convertView.findViewById(R.id.timemsg_time)).setText(DateFormat.format("MM-dd kk:mm", tm.getDate()));
		return convertView;
	}
}
