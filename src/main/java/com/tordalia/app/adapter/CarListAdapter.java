/*
 * A list adapter for the user's cars. Each row shows the plate or name from getLpnoName and a
 * bound or unbound label. setData replaces the list and redraws it, while removeItem only drops an
 * entry. The CAR_INFO and CAR_ADAPTER keys name the transfer slots that the car screens share.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.VehicleBean;

import java.util.ArrayList;

/**
 * The user's cars: plate (or name) and whether a device is bound. CAR_INFO and CAR_ADAPTER are the
 * transfer slots through which the car settings screens get the tapped car and this adapter.
 */
public class CarListAdapter extends BaseAdapter {
	public static String CAR_INFO = "car_info";
	public static String CAR_ADAPTER = "car_adapter";

	private LayoutInflater inflater;
	private ArrayList<VehicleBean.Vehicle> data = new ArrayList<VehicleBean.Vehicle>();

	public CarListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<VehicleBean.Vehicle> list) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		data = list == null ? new ArrayList<VehicleBean.Vehicle>() : list;
		notifyDataSetChanged();
	}

	public void removeItem(VehicleBean.Vehicle car) {
		// Does not notify, so the caller calls notifyDataSetChanged after removing.
		data.remove(car);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VehicleBean.Vehicle getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_list_item, null);
		}
		VehicleBean.Vehicle car = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_lpno)).setText(car.getLpnoName());
		((TextView) convertView.findViewById(R.id.txt_bind)).setText("1".equals(car.isbind) ? R.string.carBound : R.string.carUnbound);
		return convertView;
	}
}
