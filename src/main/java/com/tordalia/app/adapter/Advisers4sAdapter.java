/*
 * A sticky-header list of a store's advisers. Each row shows name, post, phone and photo.
 * getHeaderId groups the rows by adviserType, and getHeaderView labels each group with
 * adviserTypeName. Callers fill the live list from getData and then notify.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A store's advisers under one sticky header per kind (service, customer, sale).
 */
public class Advisers4sAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private ArrayList<Advisers4s> data = new ArrayList<Advisers4s>();
	private LayoutInflater inflater;
	/**
	 * While the photo loads, or when its url is empty, the default picture is shown; loaded photos
	 * are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().build();

	public Advisers4sAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** The live list: callers fill it and call notifyDataSetChanged. */
	public ArrayList<Advisers4s> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Advisers4s getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.advisers4s_item, null);
		}
		Advisers4s info = getItem(position);
		((TextView) convertView.findViewById(R.id.adviser_name)).setText(info.adviser);
		((TextView) convertView.findViewById(R.id.adviser_post)).setText(info.adviserPost);
		((TextView) convertView.findViewById(R.id.adviser_phone)).setText(info.adviserPhone);
		// Each call starts a load for this row's photo, so a recycled row gets its image view
		// redrawn for the current adviser.
		ImageLoader.getInstance().displayImage(info.adviserPhoto, (ImageView) convertView.findViewById(R.id.adviser_photo), options);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The header text comes from the first row of the group that the header is drawn for.
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
		}
		((TextView) convertView.findViewById(R.id.headtext)).setText(getItem(position).adviserTypeName);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows next to each other with the same type share one header, so the rows should arrive
		// grouped: types 0,0,1 give two headers.
		return getItem(position).adviserType;
	}

	public static class Advisers4s {
		public String adviser;
		public String adviserId;
		public String adviserPhone;
		public String adviserPhoto;
		public String adviserPost;
		/** 0 service, 1 customer, 2 sale */
		public int adviserType;
		public String adviserTypeName;
	}
}
