/*
 * A list adapter for cars granted to the user. Each row shows the plate, the owner from owner_fmt
 * and the distance from distance_fmt. The car icon column is set to the width given to the
 * constructor, so the plates line up.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.GrantedVehicleListBean.GrantedVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the cars granted to me: plate, owner and distance. The car icon column is as wide as
 * the action bar's left button, so the plates line up with the title.
 */
public class CarIngrantedListAdapter extends BaseAdapter {
	private final Context context;
	private final int iconWidth;
	private final List<GrantedVehicle> data = new ArrayList<GrantedVehicle>();

	public CarIngrantedListAdapter(Context context, int iconWidth) {
		this.context = context;
		this.iconWidth = iconWidth;
	}

	/**
	 * This is the live list, so after filling it callers must call notifyDataSetChanged.
	 */
	public List<GrantedVehicle> getData() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.ingranted_car_item, parent, false);
			// Set only when the row is inflated; recycled rows keep the width they already have.
			convertView.findViewById(R.id.img_car).getLayoutParams().width = iconWidth;
		}
		GrantedVehicle v = data.get(position);
		((TextView) convertView.findViewById(R.id.txt_lpno)).setText(v.lpno);
		((TextView) convertView.findViewById(R.id.txt_owner)).setText(context.getString(R.string.owner_fmt, v.curUser));
		((TextView) convertView.findViewById(R.id.txt_distance)).setText(context.getString(R.string.distance_fmt, v.distance));
		return convertView;
	}
}
