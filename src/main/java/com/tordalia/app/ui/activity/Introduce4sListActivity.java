/*
 * Shows one service store's details and a list of its advisers under sticky group headers, and
 * lets the user switch to another store. On creation it picks a store id, subscribes to EventBus,
 * calls LocManager.acceptLastEvent and requests the adviser list. Each MyLocUpdateEvent then
 * requests the store's details with the reported coordinates. Both replies arrive in uiSuccess and
 * are told apart by the thread name passed to netPost. Choosing a store in the dialog replaces
 * storeId and repeats both requests, and the map button passes along the coordinates from the last
 * detail reply.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.Advisers4sAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GjauthAdvisersBean;
import com.tordalia.app.bean.GjqueryMultiSetBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.StoreListDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class Introduce4sListActivity extends MenuPathActivity {
	
	/**
	 * Filled only from the detail reply; the map button reads the name and contact texts back from
	 * them at click time.
	 */
	private TextView intro4s_name_text,intro4s_distance_text,intro4s_contact_text,intro4s_contactphone_text,intro4s_salephone_text,intro4s_customerphone_text,
	intro4s_desc_text;
	
	private StoreListDialog mDialog;
	private View intro4s;
	private ImageView intro4s_pic;
	/**
	 * The coordinates stay null until the first detail reply arrives, so the map button sends null
	 * extras before then; storeId is the key for both requests.
	 */
	private String intro4s_longitude,intro4s_latitude,storeId;
	private StickyListHeadersListView intro4sOtherList;
	private Advisers4sAdapter adapter;
	private CarInfo curCarInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce4s_list);
		setTitles(R.string.introduce4s);
		initArcMenu();
		search_rigth_btn.setText(getString(R.string.change_4sshop));
		
		intro4s=findViewById(R.id.intro4s);
		intro4s_name_text=(TextView) findViewById(R.id.intro4s_name);
		intro4s_distance_text=(TextView) findViewById(R.id.intro4s_distance);
		intro4s_pic=(ImageView) findViewById(R.id.intro4s_pic);
		intro4s_contact_text=(TextView) findViewById(R.id.intro4s_contact);
		intro4s_contactphone_text=(TextView) findViewById(R.id.intro4s_contactphone);
		intro4s_salephone_text=(TextView) findViewById(R.id.intro4s_salephone);
		intro4s_customerphone_text=(TextView) findViewById(R.id.intro4s_customerphone);
		intro4s_desc_text=(TextView) findViewById(R.id.intro4s_desc);
		// The adapter is attached once, and its list is later refilled in place rather than
		// replaced.
		intro4sOtherList=(StickyListHeadersListView) findViewById(R.id.intro4s_otherlist);
		adapter=new Advisers4sAdapter(this);
		intro4sOtherList.setAdapter(adapter);
		
		curCarInfo=MyApplication.getDefaultCar();
		// A null default car or an empty authId falls back to the operator department id; for
		// example, a car whose authId is "A1" gives storeId "A1".
		storeId=(curCarInfo==null)?MyApplication.getPref().operatorDeptId:  AndroidUtils.isStringEmpty(curCarInfo.authId)?MyApplication.getPref().operatorDeptId:curCarInfo.authId;
		
		setRightBtn(R.string.map, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getBaseContext(), PoiSearchResultMapActivity.class);
				i.putExtra("poi_id", "0");
				i.putExtra("poi_name", intro4s_name_text.getText().toString());
				i.putExtra("poi_contracter", intro4s_contact_text.getText().toString());
				i.putExtra("poi_tele", intro4s_contactphone_text.getText().toString());
				i.putExtra("poi_type", getText(R.string.address4s));
				i.putExtra("longitudeString", intro4s_longitude);
				i.putExtra("latitudeString", intro4s_latitude);
				startActivity(i);
			}
		});
		
		// Registration comes before LocManager.acceptLastEvent so this activity is already
		// subscribed when any resulting MyLocUpdateEvent is posted.
		EventBus.getDefault().register(this);
		LocManager.getInstance().acceptLastEvent();
		
		getAuthAdvisers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops location events from reaching an activity that has been
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * The onEventMainThread name makes EventBus deliver on the UI thread, so views can be touched;
	 * every location update sends a fresh detail request for the current storeId.
	 */
	public void onEventMainThread(MyLocUpdateEvent event) {
			showProgressHUD("", "gjqueryMultiSet");
			netPost("gjqueryMultiSet", PackagePostData.gjqueryMultiSet(storeId, event.getLon(), event.getLat()), GjqueryMultiSetBean.class);
	}
	
	private void getAuthAdvisers(){
		showProgressHUD("", "gjauthAdvisers");
		// The second argument is always "0" in this activity.
		netPost("gjauthAdvisers", PackagePostData.gjauthAdvisers(storeId, "0"), GjauthAdvisersBean.class);
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if(msg.threadName.equals("gjqueryMultiSet")){
		// The store panel becomes visible only once a detail reply has arrived.
		intro4s.setVisibility(View.VISIBLE);
		GjqueryMultiSetBean bean=(GjqueryMultiSetBean)msg.responsebean;
		intro4s_name_text.setText(bean.detail.storeName);
		intro4s_distance_text.setText(bean.detail.distance);
		intro4s_contact_text.setText(bean.detail.contacter);
		intro4s_contactphone_text.setText(bean.detail.contactPhone);
		intro4s_salephone_text.setText(bean.detail.salePhone);
		intro4s_customerphone_text.setText(bean.detail.servicePhone);
		intro4s_desc_text.setText(bean.detail.intro);
		imageLoader.displayImage(bean.detail.photoUrl, intro4s_pic, options);
		intro4s_longitude=bean.detail.longitude;
		intro4s_latitude=bean.detail.latitude;
		
		}else if(msg.threadName.equals("gjauthAdvisers")){
			// The adapter's own list is cleared and refilled so that notifyDataSetChanged sees the
			// new rows; groups are added in a fixed order: service (type 0), customer (type 1),
			// then sale (type 2).
			ArrayList<Advisers4sAdapter.Advisers4s> data=adapter.getData();
			data.clear();
			GjauthAdvisersBean bean=(GjauthAdvisersBean) msg.responsebean;
			int serviceCount=bean.detail.serviceList.size();
			int customerCount=bean.detail.customerList.size();
			int saleCount=bean.detail.saleList.size();
			// For example, 2 service, 0 customer and 1 sale adviser give three rows with types 0,
			// 0, 2, each tagged with its group's label string.
			for(int i=0;i<serviceCount;i++){
				GjauthAdvisersBean.ServiceList adviser=bean.detail.serviceList.get(i);
				Advisers4sAdapter.Advisers4s advisers4s=new Advisers4sAdapter.Advisers4s();
				advisers4s.adviser=adviser.serviceAdviser;
				advisers4s.adviserId=adviser.adviserId;
				advisers4s.adviserPhone=adviser.serviceAdviserPhone;
				advisers4s.adviserPhoto=adviser.serviceAdviserPhoto;
				advisers4s.adviserPost=adviser.serviceAdviserPost;
				advisers4s.adviserType=0;
				advisers4s.adviserTypeName=getString(R.string.serviceadviser);
				data.add(advisers4s);
			}
			for(int i=0;i<customerCount;i++){
				GjauthAdvisersBean.CustomerList adviser=bean.detail.customerList.get(i);
				Advisers4sAdapter.Advisers4s advisers4s=new Advisers4sAdapter.Advisers4s();
				advisers4s.adviser=adviser.customerAdviser;
				advisers4s.adviserId=adviser.adviserId;
				advisers4s.adviserPhone=adviser.customerAdviserPhone;
				advisers4s.adviserPhoto=adviser.customerAdviserPhoto;
				advisers4s.adviserPost=adviser.customerAdviserPost;
				advisers4s.adviserType=1;
				advisers4s.adviserTypeName=getString(R.string.customeradviser);
				data.add(advisers4s);
			}
			for(int i=0;i<saleCount;i++){
				GjauthAdvisersBean.SaleList adviser=bean.detail.saleList.get(i);
				Advisers4sAdapter.Advisers4s advisers4s=new Advisers4sAdapter.Advisers4s();
				advisers4s.adviser=adviser.saleAdviser;
				advisers4s.adviserId=adviser.adviserId;
				advisers4s.adviserPhone=adviser.saleAdviserPhone;
				advisers4s.adviserPhoto=adviser.saleAdviserPhoto;
				advisers4s.adviserPost=adviser.saleAdviserPost;
				advisers4s.adviserType=2;
				advisers4s.adviserTypeName=getString(R.string.saleadviser);
				data.add(advisers4s);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void showSearch() {
		// The dialog and its listener are built on first use and reused afterwards.
		if (mDialog == null) {
			mDialog = new StoreListDialog(this,"");
			mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {

				@Override
				public void onItemClick(StoreListDialog.StoreListInfo info) {
					// Both requests are repeated for the new store: the detail one through the
					// location event, and the adviser one directly.
					storeId=info.storeId;
					LocManager.getInstance().acceptLastEvent();
					getAuthAdvisers();
				}
			});
		}
		mDialog.show();
	}
	
	
	/**
	 * Shared by every instance; the options use the default 4S picture as a placeholder and cache
	 * images in memory and on disk, and a corner radius of 0 leaves the corners square.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	static protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zjt_4s_picture_default) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.zjt_4s_picture_default) // 设置图片Uri为空或是错误的时候显示的图片
	.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	@Override
	public void uiError(OFNetMessage msg) {
		// Any error, including one from the detail request, empties the adviser list so advisers
		// from an earlier store are not left on screen; the store panel keeps its old values.
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		super.uiFailure(msg);
	}

}
