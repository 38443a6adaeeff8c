/*
 * Base for screens that show one paged list with a footer row for status and retry. A subclass
 * calls initParams after this onCreate has set the layout; initParams wires the list and asks for
 * the first page through getList. Scrolling to the end asks for the next page only while getNext
 * is true, and uiFinish sets it true after each reply. uiSuccess, uiError and uiFailure keep
 * pageNo and pages in step with the server.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.adapter.AbstractPathLikeListAdapter;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.List;

public abstract class AbstractPathLikeListActivity<T> extends BaseActivtiy {
	protected ListView mListview;
	protected AbstractPathLikeListAdapter<T> mAdapter;
	protected MyFootView mFootView;
	protected int leftActionbarWidth = 0;
	/**
	 * Starts false, so scrolling cannot fetch anything until the first reply has finished.
	 */
	protected boolean getNext;
	protected int pageNo, pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_car_list);
	}

	/**
	 * Sets the action bar's left button to the given dimension; its layout params must be
	 * RelativeLayout.LayoutParams or the cast throws.
	 */
	protected void initLeftArea(int leftActionbarWidthResId) {
		leftActionbarWidth = getResources().getDimensionPixelSize(leftActionbarWidthResId);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionBar.getLeftBtn().getLayoutParams();
		layoutParams.width = leftActionbarWidth;
		mActionBar.getLeftBtn().setLayoutParams(layoutParams);
	}

	protected void initParams(int titleResId, AbstractPathLikeListAdapter<T> adapter) {
		setTitles(titleResId);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = adapter;
		mFootView = new MyFootView(this);
		mFootView.getRefreshButton().setOnClickListener(initRrefreshBtnListener());
		// The footer is added before setAdapter, which older ListView versions require, and it is
		// not selectable, so taps on it never reach onListItemClick.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row, footer included, is visible. Pages count from 0: with
				// pages = 3, scrolling fetches pageNo 1 and then 2, and stops there.
				if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
					getNext = false;
					pageNo++;
					getList();
				}
			}
		});
		getList();
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected View.OnClickListener initRrefreshBtnListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getList();
			}
		};
	}

	/**
	 * Not the base callback: the caller passes in the parsed items. Page 0 replaces the list and
	 * later pages append; the footer says all loaded on the last page, or no data when an earlier
	 * page comes back empty.
	 */
	public void uiSuccess(OFNetMessage msg, List<T> resList) {
		pageNo = msg.responsebean.pageNo;
		pages = msg.responsebean.pages;
		if (pageNo == 0) {
			mAdapter.getData().clear();
		}
		if (resList != null) {
			mAdapter.getData().addAll(resList);
		}
		if (pageNo + 1 == pages) {
			mFootView.showGetOverText(getString(R.string.getalldata));
		} else {
			if (resList == null || resList.isEmpty()) {
				mFootView.showGetOverText(getString(R.string.no_data));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		mFootView.showGetOverText(msg.responsebean.resultNote);
		// the page that did not load is asked for again at the next scroll
		if (pageNo > 0) {
			pageNo--;
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// A failed first page offers a retry button. Later pages only show the note, and the next
		// scroll asks for the failed page again.
		if (pageNo == 0) {
			mFootView.showRefreshButton(msg.errors);
		} else {
			mFootView.showGetOverText(msg.responsebean.resultNote);
			pageNo--;
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		getNext = true;
	}

	protected abstract void getList();

}
