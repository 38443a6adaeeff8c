/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its sticky-header
 * list. Each section's first row carries the section header above it, and the header of the top
 * row stays pinned over the list while it scrolls. Positions are the adapter's own.
 */
package com.tordalia.oxygen.xthird.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class StickyListHeadersListView extends FrameLayout implements AbsListView.OnScrollListener {

	protected final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private View mHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mList.setOnScrollListener(this);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(new WrapperAdapter());
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateHeader(mList.getFirstVisiblePosition());
			}
		});
		updateHeader(0);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mList.setOnItemClickListener(l);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateHeader(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void updateHeader(int first) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			if (mHeader != null)
				mHeader.setVisibility(View.GONE);
			return;
		}
		first = Math.min(first, mAdapter.getCount() - 1);
		View header = mAdapter.getHeaderView(first, mHeader, this);
		if (header != mHeader) {
			if (mHeader != null)
				removeView(mHeader);
			mHeader = header;
			addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mHeader.setVisibility(View.VISIBLE);
	}

	private boolean startsSection(int position) {
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	/** A row: the section header (only on the first row of a section) above the adapter's view. */
	private static class Row extends LinearLayout {
		View header, item;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	private class WrapperAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		public int getCount() {
			return mAdapter.getCount();
		}

		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
			View item = mAdapter.getView(position, row.item, row);
			if (item != row.item) {
				if (row.item != null)
					row.removeView(row.item);
				row.item = item;
				row.addView(item);
			}
			if (startsSection(position)) {
				View header = mAdapter.getHeaderView(position, row.header, row);
				if (header != row.header) {
					if (row.header != null)
						row.removeView(row.header);
					row.header = header;
					row.addView(header, 0);
				}
				header.setVisibility(View.VISIBLE);
			} else if (row.header != null) {
				row.header.setVisibility(View.GONE);
			}
			return row;
		}

		public Object[] getSections() {
			return mAdapter instanceof SectionIndexer ? ((SectionIndexer) mAdapter).getSections() : new Object[0];
		}

		public int getPositionForSection(int section) {
			return mAdapter instanceof SectionIndexer ? ((SectionIndexer) mAdapter).getPositionForSection(section) : 0;
		}

		public int getSectionForPosition(int position) {
			return mAdapter instanceof SectionIndexer ? ((SectionIndexer) mAdapter).getSectionForPosition(position) : 0;
		}
	}
}
