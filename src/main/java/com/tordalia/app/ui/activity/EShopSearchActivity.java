/*
 * Shows a paged list of shop wares for the keyword or promotion flag passed in the launching
 * Intent, and opens the detail screen for a tapped row. onCreate builds the list with a status
 * footer and requests page 0 through doSearch. The scroll listener raises pageNo and calls
 * doSearch again once the last row is visible, more pages remain and no page request is pending.
 * uiSuccess stores the server's paging values and appends rows. uiError and uiFailure show a
 * message, step pageNo back and allow the next scroll load.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.EShopListItemAdapter;
import com.tordalia.app.bean.EShopBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class EShopSearchActivity extends BaseActivtiy implements View.OnClickListener {
    /**
     * Zero-based page index sent with each query; it is raised before a scroll load, overwritten
     * by the reply and stepped back when a request fails.
     */
    private int pageNo = 0;
    /**
     * Total page count reported by the server; while it is still 0 the scroll condition can never
     * hold, so only the initial request runs until a reply arrives.
     */
    private int pages = 0;
    /**
     * Cleared when a scroll starts a load and set again by every reply handler, so the many
     * onScroll calls during one fling request a page only once.
     */
    private boolean getNext = true;
    private Button reTry;
    private ListView searchResult;
    private MyFootView mFootView;
    private EShopListItemAdapter eShopListItemAdapter;
    private boolean dispatchScroll;
    private String keyword = "", salesPromotion = "";

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eshop_search);
        Bundle data = getIntent().getExtras();
        keyword = data.getString("keyword");
        salesPromotion = data.getString("salesPromotion");
        if (eShopListItemAdapter != null) {
            eShopListItemAdapter.getData().clear();
            eShopListItemAdapter.notifyDataSetChanged();
        }
        // A promotion value of "1" gets a fixed title for special-price goods; any other value
        // shows the search keyword.
        setTitles("1".equals(salesPromotion) ? "特价商品" : keyword);
        mFootView = new MyFootView(this);
        reTry = mFootView.getRefreshButton();
        reTry.setOnClickListener(this);
        searchResult = (ListView) findViewById(R.id.searchquickList);
        // The footer is added as not selectable, so taps on it never reach the item listener; it
        // shows progress, end text and the retry button.
        searchResult.addFooterView(mFootView, null, false);
        eShopListItemAdapter = new EShopListItemAdapter(this);
        searchResult.setAdapter(eShopListItemAdapter);
        searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through the parent's adapter keeps positions matched to rows
                // even though the list wraps its adapter to show the footer.
                EShopBean.EShop eShop = (EShopBean.EShop) parent.getAdapter().getItem(position);
                Intent intent = new Intent(EShopSearchActivity.this, EShopDetailActivity.class);
                intent.putExtra("shopWaresId", eShop.shopWaresId);
                intent.putExtra("title", eShop.waresName);
                startActivity(intent);
            }
        });
        searchResult.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when the counts meet: with 10 rows plus the footer,
                // totalItemCount 11 equals 5 first visible plus 6 visible. With pages 3, loads run
                // for pageNo 0 and 1 and stop once pageNo reaches 2.
                if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
                    getNext = false;
                    pageNo += 1;
                    doSearch();
                }
            }
        });
        // Initial request for page 0.
        doSearch();
    }

    public void onClick(View v) {
    }

    /*
     * 商品搜索
     */
    public void doSearch() {
        // Page 0 means a fresh search, so earlier rows are dropped; later pages are appended to
        // the rows already shown.
        if (pageNo == 0) {
            eShopListItemAdapter.getData().clear();
            eShopListItemAdapter.notifyDataSetChanged();
        }
        mFootView.showGetingProgress();
        String authId;
        // With no default car the query is sent with an empty authId.
        if (MyApplication.getDefaultCar() == null) {
            authId = "";
        } else {
            authId = MyApplication.getDefaultCar().authId;
        }
        String params = PackagePostData.gjshopWaresQuery("", "", keyword, salesPromotion, authId, pageNo);
        netPost("gjshopWaresQuery", params, EShopBean.class);
    }

    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && v.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void uiSuccess(OFNetMessage msg) {
        EShopBean eShopBean = (EShopBean) msg.responsebean;
        // The page values from the reply replace the local ones, so the next scroll continues from
        // the page the server actually returned.
        pageNo = eShopBean.pageNo;
        pages = eShopBean.pages;
        getNext = true;
        ArrayList<EShopBean.EShop> resultlist = eShopBean.detail.shopWaresList;
        int count = resultlist.size();
        for (EShopBean.EShop eShop : resultlist) {
            eShopListItemAdapter.getData().add(eShop);
        }
        // The adapter is only refreshed when rows were added; an empty page leaves the list as it
        // was and shows a no-information text in the footer.
        if (count > 0) {
            mFootView.showGetOverText(getString(R.string.getalldata));
            eShopListItemAdapter.notifyDataSetChanged();
        } else {
            mFootView.showGetOverText("没有信息");
        }
    }

    public void uiError(OFNetMessage data) {
        dispatchScroll = true;
        // The footer shows the result note the server returned with the error response.
        mFootView.showGetOverText(data.responsebean.resultNote);
        // the page that did not load is asked for again at the next scroll
        getNext = true;
        // Undoes the increment made in onScroll so the failed page number is requested again; page
        // 0 stays at 0. Example: page 2 fails, pageNo becomes 1, and the next scroll raises it
        // back to 2.
        if (pageNo > 0) {
            pageNo--;
        }
    }

    /**
     * Handles a failed request like uiError, but the footer text comes from the message's errors
     * field.
     */
    public void uiFailure(OFNetMessage data) {
        dispatchScroll = true;
        mFootView.showGetOverText(data.errors);
        getNext = true;
        if (pageNo > 0) {
            pageNo--;
        }
    }
}
