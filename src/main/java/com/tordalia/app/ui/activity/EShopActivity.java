/*
 * Shows a paged list of shop wares under a grid of shop categories. Above the list sit a header
 * image and a promotions button, and a keyword box hands off to EShopSearchActivity. onCreate
 * wires the views and sends two requests: the first page of wares and the category list. Replies
 * to the base activity's netPost arrive in uiSuccess, uiError, uiFailure and uiFinish, which tell
 * them apart by thread name. The scroll listener, the category listener and these callbacks share
 * currentPage, pages and getNext, which together decide when the next page may be requested.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.EShopKeywordAdapter;
import com.tordalia.app.adapter.EShopListItemAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.EShopBean;
import com.tordalia.app.bean.ShopTypeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyFootView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class EShopActivity extends BaseActivtiy implements View.OnClickListener{

    private EShopListItemAdapter eShopListItemAdapter;
    private ListView eShopListView;

    /**
     * Zero-based page index. It holds the page last requested or, after a success, the pageNo the
     * server reported, and it is lowered again when a ware request fails.
     */
    private int currentPage = 0;
    /**
     * Gate for scroll-triggered loads. A scroll load or a category tap clears it, and uiFinish and
     * clear() set it again, so further scrolling cannot start another request while one is
     * pending.
     */
    private boolean getNext = true;
    /**
     * Total page count from the last ware response. While it is 0 the test currentPage < pages - 1
     * is 0 < -1 and fails, so no scroll load runs before the first page arrives.
     */
    private int pages = 0;

    private EShopKeywordAdapter eShopSearchAdapter;

    private MyFootView footview;
    private ImageView ImageViewEpisodeImage;
    private Button btnSearch;
    private MyEditText keyWordEt;
    /**
     * Shared by every instance. default_eshop is shown while loading and for empty URLs, images
     * are cached in memory and on disk, and a corner radius of 0 leaves them square.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_eshop).showImageForEmptyUri(R.drawable.default_eshop).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    private GridView mGrid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eshoplistview);
        setTitles(R.string.shop_title);
        mActionBar.hideCar();
        btnSearch = (Button)findViewById(R.id.searchquickbtn);
        btnSearch.setOnClickListener(this);
        keyWordEt = (MyEditText)findViewById(R.id.searchquicktext);
        keyWordEt.setHint(R.string.search_vehicle_edit_hint);
        keyWordEt.clearFocus();
        
        eShopListView = (ListView) findViewById(R.id.listview);
        GridView mGrid = (GridView) findViewById(R.id.slidinglist);
        eShopSearchAdapter = new EShopKeywordAdapter(this);
        eShopSearchAdapter.setEShopKeywordListener(eShopKeywordListener);
        mGrid.setAdapter(eShopSearchAdapter);
        // Header and footer are added before setAdapter, an order older ListView versions require.
        // This also sets ImageViewEpisodeImage before getCategory's reply can use it.
        addHeaderView();

        eShopListItemAdapter = new EShopListItemAdapter(this);
        footview = new MyFootView(this);
        // The footer is not selectable, so taps on it are not reported as item clicks.
        eShopListView.addFooterView(footview, null, false);
        eShopListView.setAdapter(eShopListItemAdapter);
        footview.showGetingProgress();
        eShopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                // Positions count the header row. The item is therefore read through the list's
                // own wrapping adapter rather than eShopListItemAdapter, whose indexes would be
                // off by one.
                EShopBean.EShop eShop = (EShopBean.EShop) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(EShopActivity.this, EShopDetailActivity.class);
                intent.putExtra("shopWaresId", eShop.shopWaresId);
                intent.putExtra("title", eShop.waresName);
                startActivity(intent);
            }
        });

        eShopListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, counted with header and footer, is on screen.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    // With pages = 3 this loads page 1, then page 2, and stops once currentPage
                    // reaches 2. getNext is cleared first so repeated scroll events before
                    // uiFinish start nothing.
                    if (getNext && currentPage < pages - 1) {
                        getNext = false;
                        currentPage++;
                        getEShop();
                    }
                }
            }
        });

        // The ware query and the category query are both sent here, and uiSuccess tells their
        // replies apart by thread name.
        getEShop();
        getCategory();
    }

    /**
     * A category tap restarts at page 0 with the chosen type id. getEShop then empties the list
     * because the page is 0, and scroll loading stays off until uiFinish.
     */
    EShopKeywordAdapter.EShopKeywordListener eShopKeywordListener = new EShopKeywordAdapter.EShopKeywordListener() {

        @Override
        public void onClick(String id) {
            currentPage = 0;
            getNext = false;
            shoptypeId = id;
            getEShop();
        }
    };

    /**
     * Re-adds the footer, re-sets the adapter, then resets paging to page 0 and reopens scroll
     * loading.
     */
    @Override
    public void clear() {
        eShopListView.removeFooterView(footview);
        eShopListView.addFooterView(footview, null, false);
        eShopListView.setAdapter(eShopListItemAdapter);
        currentPage = 0;
        getNext = true;
    }

    /**
     * Scoped to the default car's authId, or to the operator department when no default car is
     * set. The else branch of uiSuccess handles the reply.
     */
    public void getCategory() {
        String authId;
        CarInfo curCarInfo = MyApplication.getDefaultCar();
        if (curCarInfo == null) {
            authId = MyApplication.getPref().operatorDeptId;
        } else {
            authId = curCarInfo.authId;
        }
        String params = PackagePostData.gjGetShopType("",authId);
        netPost("gjGetShopType", params, ShopTypeBean.class);
    }

    /**
     * Category filter sent with each ware query. It starts empty and is replaced by the id of the
     * tapped category.
     */
    private String shoptypeId = "";
    public void getEShop() {
        // Page 0 means a fresh list, so old rows are dropped before the reply is appended. Later
        // pages add to what is already shown.
        if (currentPage == 0) {
            eShopListItemAdapter.getData().clear();
            eShopListItemAdapter.notifyDataSetChanged();
        }
        footview.showGetingProgress();

        String authId;
        CarInfo curCarInfo = MyApplication.getDefaultCar();
        if (curCarInfo == null) {
            authId = MyApplication.getPref().operatorDeptId;
        } else {
            authId = curCarInfo.authId;
        }
        // Same authId choice as getCategory, sent with the current filter and page.
        String params = PackagePostData.gjshopWaresQuery(shoptypeId, "","","",authId, currentPage);
        netPost("gjshopWaresQuery", params, EShopBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        if ("gjshopWaresQuery".equals(netMessage.threadName)) {
            EShopBean eShopBean = (EShopBean) netMessage.responsebean;
            // The server's pageNo and pages replace the local values, so the next scroll asks for
            // the page after the one actually returned.
            currentPage = eShopBean.pageNo;
            pages = eShopBean.pages;
            ArrayList<EShopBean.EShop> resultlist = eShopBean.detail.shopWaresList;
            int count = resultlist.size();
            for (EShopBean.EShop each : resultlist) {
                eShopListItemAdapter.getData().add(each);
            }
            // Both branches show the same footer text; rows are redrawn only when something was
            // added.
            if (count > 0) {
                footview.showGetOverText(getString(R.string.getalldata));
                eShopListItemAdapter.notifyDataSetChanged();
            } else {
                footview.showGetOverText(getString(R.string.getalldata));
            }
        } else {
            // Any reply not from the ware query is taken as the category list.
            ShopTypeBean shopTypeBean = (ShopTypeBean) netMessage.responsebean;
            ArrayList<ShopTypeBean.ShopType> resultList = shopTypeBean.detail.shopTypeList;
            String photoUrl = shopTypeBean.detail.photoUrl2;
            // A first entry carries an empty id, the same value shoptypeId starts with. Choosing
            // it sends the query the screen opened with.
            ShopTypeBean.ShopType allType = new ShopTypeBean.ShopType();
            allType.shopTypeId = "";
            allType.shopTypeName = getString(R.string.chat_nearby_con_all);
            eShopSearchAdapter.getData().add(allType);
            for (ShopTypeBean.ShopType each : resultList) {
                eShopSearchAdapter.getData().add(each);
            }
            imageLoader.displayImage(photoUrl, ImageViewEpisodeImage, options);
            eShopSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void uiFinish(OFNetMessage netMessage) {
        // Reopens scroll loading once a request has finished, before the base class runs its own
        // handling.
        getNext = true;
        super.uiFinish(netMessage);
    }

    @Override
    public void uiError(OFNetMessage netError) {
        footview.showGetOverText(netError.responsebean.resultNote);
        // the page that did not load is asked for again at the next scroll
        if ("gjshopWaresQuery".equals(netError.threadName) && currentPage > 0) {
            currentPage--;
        }
    }

    @Override
    public void uiFailure(OFNetMessage netError) {
        // Same page rollback as uiError, but the footer shows the failure's errors text instead of
        // a server note.
        footview.showGetOverText(netError.errors);
        if ("gjshopWaresQuery".equals(netError.threadName) && currentPage > 0) {
            currentPage--;
        }
    }
    
    /**
     * Opens the search screen with whatever keyword is typed. Unlike onClick, it does not hide the
     * keyboard first.
     */
    public void openEShopSearch(View view) {
        Intent intent = new Intent(this, EShopSearchActivity.class);
        intent.putExtra("keyword", keyWordEt.getText().toString());
        startActivity(intent);
    }
    
    /**
     * The header is inflated against the list for layout params but not attached, then added as
     * non-selectable. Its button opens the search screen with salesPromotion set to "1".
     */
    private void addHeaderView() {
        Context context = eShopListView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.eshopheader, eShopListView, false);
        View button = view.findViewById(R.id.header_button);
        ImageViewEpisodeImage = (ImageView) view.findViewById(R.id.ImageViewEpisodeImage);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EShopActivity.this, EShopSearchActivity.class);
                intent.putExtra("salesPromotion", "1");
                startActivity(intent);
            }
        });
        eShopListView.addHeaderView(view, null, false);
        eShopListView.setHeaderDividersEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // btnSearch is the only view registered with this listener.
        if (view.equals(btnSearch)) {
            hideSoftKeyboard(keyWordEt);
            String keyword = keyWordEt.getText().toString();

            Intent intent = new Intent(this, EShopSearchActivity.class);
            intent.putExtra("keyword",keyword);
            startActivity(intent);

        }
    }
    
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The call is skipped when no input method is active or the view has no window token,
        // meaning it is not attached.
        if (inputMethodManager.isActive() && view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
