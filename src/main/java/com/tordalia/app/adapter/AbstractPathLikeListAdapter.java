package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the timeline lists. A row layout holds, besides its own views, the date text
 * R.id.date_mark (TextView, the left mark area) and the timeline icon R.id.date_icon (ImageView,
 * whose parent gives margin layout params); the subclass's ItemInflater fills the rest.
 */
public abstract class AbstractPathLikeListAdapter<T> extends BaseAdapter {
	public static final DecimalFormat NUM_FORMAT = new DecimalFormat("0.##");

	protected int mIconLeftMargin;
	protected int mMarkAreaWidth;
	private List<T> mData = new ArrayList<T>();
	private LayoutInflater mInflater;
	private int mLayoutRes;
	private ItemInflater mItemInflater;

	public AbstractPathLikeListAdapter(Context context, int iconLeftWidth, int layoutRes) {
		mInflater = LayoutInflater.from(context);
		mLayoutRes = layoutRes;
		mMarkAreaWidth = iconLeftWidth;
		mIconLeftMargin = iconLeftWidth;
		mItemInflater = initItemInflater(context);
	}

	abstract ItemInflater initItemInflater(Context context);

	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item;
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutRes, parent, false);
			item = mItemInflater.initViewHolder(convertView);
			item.markView = (TextView) convertView.findViewById(R.id.date_mark);
			item.iconView = (ImageView) convertView.findViewById(R.id.date_icon);
			mItemInflater.adjustViewWidth(item.markView, mMarkAreaWidth);
			mItemInflater.adjustViewLeftMargin(item.iconView, mIconLeftMargin);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		mItemInflater.fillData(position, getItem(position), item);
		return convertView;
	}

	/**
	 * The views of one row: the date in the mark area and the timeline icon.
	 */
	public static class ListItem {
		public TextView markView;
		public ImageView iconView;
	}

	/**
	 * Finds a row's views once and fills them for each position.
	 */
	public static abstract class ItemInflater {

		abstract ListItem initViewHolder(View convertView);

		abstract void fillData(int position, Object data, ListItem item);

		protected View findChildView(View parent, int id) {
			return parent.findViewById(id);
		}

		protected void adjustViewLeftMargin(View view, int leftMargin) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.leftMargin = leftMargin;
			view.setLayoutParams(params);
		}

		protected void adjustViewWidth(View view, int width) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = width;
			view.setLayoutParams(params);
		}

		protected void displayRemoteImage(String url, ImageView view) {
			ImageLoader.getInstance().displayImage(url, view);
		}
	}
}
