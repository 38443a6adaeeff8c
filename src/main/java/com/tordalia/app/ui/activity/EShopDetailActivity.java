/*
 * Shows one shop ware: a swipeable image strip with a page indicator, a five-row info table, a
 * note footer, and action-bar buttons to phone the shop or book the ware online. onCreate reads
 * the ware id and title from the intent, builds the table rows with labels only, and requests the
 * detail. uiSuccess then fills the pager, the right-hand cells, the note and the phone number.
 * Booking posts under the thread name onlineBooking and is answered with a toast, and any other
 * reply is taken as the detail.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.EshopDetailAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.EshopDetailBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class EShopDetailActivity extends BaseActivtiy{
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every instance; default_big_car is shown while loading and for empty URLs.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_big_car).showImageForEmptyUri(R.drawable.default_big_car).cacheInMemory().cacheOnDisc()
            .displayer(new RoundedBitmapDisplayer(0)).build();
    ViewPager mViewPager;
    ListView mListview;
    private EshopDetailAdapter mAdapter;
    private EshopDetailImagePager eShopDetailImagePager;
    private Button btn_onlinebooking;
    /**
     * Filled from the detail reply. Until then it is empty, and the dial button shows a toast
     * instead of dialling.
     */
    String phone = "";
    String note;
    /**
     * Labels of the info table. Their order must match the setItemRightText calls in uiSuccess,
     * which fill rows by index.
     */
    String[] tablebases = { "商品编码:", "商品名称:","销售价格:", "库存数量:", "兑换所需积分:" };
    private CarInfo curCarInfo;
    TextView tv_displacement;
    TextView rightText;
    
    TextView tv_waresname,tv_price,tv_needintegral;
    String shopWaresId;//商城编码
    String storeId;//所属服务站点
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eshopdetail_pager);
        Bundle bundle =  getIntent().getExtras();
        // EShopActivity puts title and shopWaresId into this intent.
        String title = bundle.getString("title");
        setTitles(title);
        mActionBar.hideCar();
        mActionBar.setRightBtn(R.string.phoneshop, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if( AndroidUtils.isStringEmpty(phone)){
                    Toast.makeText(EShopDetailActivity.this, "号码为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                AndroidUtils.startDial(EShopDetailActivity.this, phone);
            }
        });
       
        // Sends the same booking request as btn_onlinebooking below.
        mActionBar.setRightOnlineBookingbtn(R.string.onlinebooking, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The booking time is the current moment, formatted as date and time.
                String today = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
                // Without a default car the click sends nothing; the user only got the toast shown
                // in onCreate.
                if(MyApplication.getDefaultCar() != null) {
                    String params = PackagePostData.waresOnlineBooking(MyApplication.getPref().userId, storeId, shopWaresId,"7", today);
                    netPost("onlineBooking", params, OFBaseBean.class);
                }
            }
        });
        
        shopWaresId = bundle.getString("shopWaresId");
        tv_waresname = (TextView)findViewById(R.id.waresname);
        tv_price = (TextView)findViewById(R.id.price);
        tv_needintegral = (TextView)findViewById(R.id.needintegral);
        btn_onlinebooking = (Button)findViewById(R.id.btn_onlinebooking);
        curCarInfo = MyApplication.getDefaultCar();
        // Warns once on open; the detail is still requested without a car.
        if (curCarInfo == null) {
            Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
        }
        // 商品所属服务站点的id
        storeId = curCarInfo == null ? MyApplication.getPref().operatorDeptId:AndroidUtils.isStringEmpty(curCarInfo.authId)?MyApplication.getPref().operatorDeptId:curCarInfo.authId;
        btn_onlinebooking.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String today = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
                if(MyApplication.getDefaultCar() != null) {
                    String params = PackagePostData.waresOnlineBooking(MyApplication.getPref().userId, storeId, shopWaresId, "7", today);
                    netPost("onlineBooking", params, OFBaseBean.class);
                }
            }
        });
        
        mViewPager = (ViewPager) findViewById(R.id.eshopdetailpager);
        eShopDetailImagePager = new EshopDetailImagePager(this);
        mViewPager.setAdapter(eShopDetailImagePager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator follows the pager, which has no pages until uiSuccess adds image URLs.
        mIndicator.setViewPager(mViewPager);
        
        mListview = (ListView) findViewById(R.id.listview);
       // Added before setAdapter. The footer also supplies rightText, which uiSuccess fills with
       // the note.
       addFooterView();
        mAdapter = new EshopDetailAdapter(this);
        mListview.setAdapter(mAdapter);

        // Rows start with labels only; the right-hand values come from the detail reply.
        initTable();

        getShopWaresDetail();
    }
    private void initTable() {
        for (int i = 0; i < tablebases.length; i++) {
            // EshopInfo is an inner class of the adapter, so it is created through mAdapter.new.
            // Every row shares headId 1 and one section title.
            EshopDetailAdapter.EshopInfo eshopInfo = mAdapter.new EshopInfo();
            eshopInfo.headId = 1;
            eshopInfo.titles = "基本信息";
            eshopInfo.lefts = tablebases[i];
            mAdapter.getData().add(eshopInfo);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void getShopWaresDetail() {
        String authId;
        // With a default car this sends gjAuthId from the init prefs, a different source from
        // storeId; without one it sends an empty id.
        if (MyApplication.getDefaultCar() == null) {
            authId = "";
        } else {
            authId = MyApplication.getInitPref().gjAuthId;
        }
        showProgressHUD("", "gjshopWares");
        String params = PackagePostData.gjgetShopWaresDetail(shopWaresId,authId);
        netPost("gjshopWares", params, EshopDetailBean.class);
    }
    
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        if("onlineBooking".equals(netMessage.threadName)) {
            Toast.makeText(this, R.string.bookingsucc, Toast.LENGTH_SHORT).show();
        } else {
            EshopDetailBean eShopDetail = (EshopDetailBean) netMessage.responsebean;
            String [] imgUrl = eShopDetail.detail.imgUrl;
            for (int i = 0; i < imgUrl.length; i++) {// 跳过空的图片地址
                if( !CheckUtil.isStringEmpty(imgUrl[i])) {
                    eShopDetailImagePager.getData().add(imgUrl[i]);                    
                }
            }
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
            eShopDetailImagePager.notifyDataSetChanged();
             // count walks rows 0 to 4 in the order of tablebases. Each empty field shows "--",
             // and the price gains a suffix, so "120" becomes "120 元".
             int count = 0;
            mAdapter.setItemRightText(count++, AndroidUtils.isStringEmpty(eShopDetail.detail.waresCode) ? "--" : eShopDetail.detail.waresCode); //商品编码
            mAdapter.setItemRightText(count++, AndroidUtils.isStringEmpty(eShopDetail.detail.waresName) ? "--" : eShopDetail.detail.waresName);//商品名称
            tv_waresname.setText(eShopDetail.detail.waresName);
            mAdapter.setItemRightText(count++, AndroidUtils.isStringEmpty(eShopDetail.detail.price) ? "--" : eShopDetail.detail.price+" 元");//销售价格
            mAdapter.setItemRightText(count++, AndroidUtils.isStringEmpty(eShopDetail.detail.stockNum) ? "--" : eShopDetail.detail.stockNum);//库存数量
            mAdapter.setItemRightText(count++, AndroidUtils.isStringEmpty(eShopDetail.detail.needIntegral) ? "--" : eShopDetail.detail.needIntegral);//兑换所需积分
            note = eShopDetail.detail.note;
           
            // The note goes into the footer cell captured by addFooterView.
            rightText.setText(AndroidUtils.isStringEmpty(note) ? "--" : note);
            // Stores the number that the action-bar phone button dials.
            phone = eShopDetail.detail.reserveShopPhone;
            mAdapter.notifyDataSetChanged();
            
        }
    }
    
    private String tranPrice(String price) {
        String priceStr = "";
        try {
            float value = Float.parseFloat(price);
            float tenThousands = value / 10000;
            priceStr = tenThousands+"万";
        } catch (NumberFormatException e) {
            priceStr = "-- 万";
            e.printStackTrace();
        }
        
        return priceStr;
    }

    @Override
    public void uiError(OFNetMessage netError) {
    }

    @Override
    public void uiFailure(OFNetMessage netError) {
        
    }

    private void addFooterView() {
        Context context = mListview.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.eshopdetailfooter, mListview, false);
        rightText = (TextView) view.findViewById(R.id.cell_right_text);
        mListview.addFooterView(view);
        mListview.setFooterDividersEnabled(false);
    }

    /**
     * Holds the image URLs and inflates one page per URL, loading each image through the shared
     * imageLoader and options.
     */
    public class EshopDetailImagePager extends PagerAdapter {
        ArrayList<String> data = new ArrayList<String>();
        private LayoutInflater inflater;
        public EshopDetailImagePager(Context context) {
            inflater = LayoutInflater.from(context);
        }
        public ArrayList<String> getData() {
            return data;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Removes the page view that instantiateItem returned as its key.
         */
        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, so matching is plain equality.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so URLs
            // added after the first layout appear.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            String pic = data.get(position);
            // Inflated without a parent; addView below attaches it, and the view itself is
            // returned as the key.
            View view = inflater.inflate(R.layout.secondcarpager, null);
            ImageView imageview = (ImageView) view.findViewById(R.id.pagerimage);
            imageLoader.displayImage(pic,imageview,options);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        public class ViewHolder {
            TextView title;
            ImageView imageview;
        }
    }
}
