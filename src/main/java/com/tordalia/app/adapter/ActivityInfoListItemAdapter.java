/*
 * A list adapter that shows one row per brand news item with its title, store name and publish
 * time. Rows are recycled, and each call to getView fills all three texts again.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.ActivityInfoBean;

import java.util.ArrayList;

/**
 * Rows of brand news or offers: title, store and publish time.
 */
public class ActivityInfoListItemAdapter extends BaseAdapter {
	private ArrayList<ActivityInfoBean.BrandsNews> data = new ArrayList<ActivityInfoBean.BrandsNews>();
	private LayoutInflater inflater;

	public ActivityInfoListItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** The live list: callers fill it and call notifyDataSetChanged. */
	public ArrayList<ActivityInfoBean.BrandsNews> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActivityInfoBean.BrandsNews getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates with no parent, so the row does not take layout params from the list.
			convertView = inflater.inflate(R.layout.activityinfo_listitem, null);
		}
		// The texts are set on every call, so a recycled row never shows data from an earlier
		// position.
		ActivityInfoBean.BrandsNews news = getItem(position);
		((TextView) convertView.findViewById(R.id.news_title)).setText(news.title);
		((TextView) convertView.findViewById(R.id.news_store)).setText(news.storeName);
		((TextView) convertView.findViewById(R.id.news_time)).setText(news.publishTime);
		return convertView;
	}
}
