/*
 * Lists the news items of one menu group, chosen by the subclass through getMenuGroupId, for a
 * store, one page at a time. onCreate only builds the list and shows progress in the footer;
 * loading starts when getMarketingActivity is called with a store id, and scrolling to the end
 * fetches later pages of that same store. clear resets paging and the footer before a new search,
 * and a tap opens ActivityInfoDetailsActivity with the item's newsId and the menu id.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.Constants;
import com.tordalia.app.adapter.ActivityInfoListItemAdapter;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public abstract class ActivityInfoActivity extends MenuPathActivity {
	private int currentPage = 0;
	private final int rows = Constants.OnePageNum;
	private ListView activityInfoListView;
	private ActivityInfoListItemAdapter activityInfoListItemAdapter;
	private MyFootView footview;
	private boolean getNext = true;
	/**
	 * Zero until the first reply, so the scroll check currentPage < pages - 1 stays false before
	 * any page has loaded.
	 */
	private int pages = 0;
	// 1 品牌动态, 2优惠活动
	private String menuId;
	/**
	 * Remembered from the last getMarketingActivity call and reused for scroll fetches.
	 */
	private String storeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activityinfo);
		initArcMenu();
		menuId = getMenuGroupId();

		activityInfoListView = (ListView) findViewById(R.id.listview);

		activityInfoListItemAdapter = new ActivityInfoListItemAdapter(this);
		footview = new MyFootView(ActivityInfoActivity.this);

		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		footview.showGetingProgress();
		activityInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				// getItem goes through the adapter the ListView wraps around the footer, so
				// position maps to the data row; the footer itself cannot be clicked.
				ActivityInfoBean.BrandsNews brandsNews = (ActivityInfoBean.BrandsNews) adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(ActivityInfoActivity.this, ActivityInfoDetailsActivity.class);
				intent.putExtra("newsId", brandsNews.newsId);
				intent.putExtra("menuId", menuId);
				startActivity(intent);
			}
		});
		activityInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount == firstVisibleItem + visibleItemCount && getNext && currentPage < pages - 1) {
					getNext = false;
					currentPage++;
					// The next page is of the store shown. The brand id is always empty here.
					getMarketingActivity(storeId, "");
				}
			}
		});
	}

	@Override
	public void clear() {
		// Re-attaches the footer and adapter and resets paging; the old rows are only cleared by
		// the next getMarketingActivity, since currentPage is now 0.
		activityInfoListView.removeFooterView(footview);
		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		currentPage = 0;
		getNext = true;
	}

	public void getMarketingActivity(String storeId, String brandId) {
		this.storeId = storeId;
		// A first page empties the list at once, so old rows do not stay on screen while the new
		// store's reply is pending.
		if (currentPage == 0) {
			activityInfoListItemAdapter.getData().clear();
			activityInfoListItemAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		String params = PackagePostData.cmsList4zt(menuId, brandId, storeId, currentPage);
		netPost("getActivityInfoList", params, ActivityInfoBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ActivityInfoBean activityInfoBean = (ActivityInfoBean) msg.responsebean;
		// The server's page number replaces currentPage, and the items are appended because page 0
		// was already cleared when the request was sent.
		currentPage = activityInfoBean.pageNo;
		pages = activityInfoBean.pages;
		ArrayList<ActivityInfoBean.BrandsNews> resultlist = activityInfoBean.detail.historyList;
		int count = resultlist.size();
		for (ActivityInfoBean.BrandsNews brandsNews : resultlist) {
			activityInfoListItemAdapter.getData().add(brandsNews);
		}
		if (count > 0) {
			footview.showGetOverText(getString(R.string.getalldata));
			activityInfoListItemAdapter.notifyDataSetChanged();
		} else {
			footview.showGetOverText("没有信息");
		}

	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		getNext = true;
		super.uiFinish(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		footview.showGetOverText(msg.responsebean.resultNote);
		// the page that did not load is asked for again at the next scroll
		if (currentPage > 0) {
			currentPage--;
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		footview.showGetOverText(msg.errors);
		if (currentPage > 0) {
			currentPage--;
		}
	}

	public abstract String getMenuGroupId();
}
