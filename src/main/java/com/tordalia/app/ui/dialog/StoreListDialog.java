/*
 * Lists service stores grouped under sticky city headers and reports the tapped store to a
 * listener. Unlike the other list dialogs, it does not fetch on construction. show() starts the
 * request only while the data list is empty, so reopening a loaded dialog reuses its rows. The
 * reply's nested city and store lists are flattened into one StoreListInfo per store, each keeping
 * its city id and name so the adapter can build section headers from them. A progress bar is
 * visible during the request, and a non-zero result or a failure shows a message and dismisses.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

/**
 * 服务点列表
 */
public class StoreListDialog extends Dialog {
	Context context;
	/***************** UI *******************/
	TextView mTitle;
	ProgressBar mProbar;
	StickyListHeadersListView mListview;
	StoreAdapter mAdapter;
	/**
	 * 城市ID
	 */
	String cityId;
	/***************** 数据 *******************/
	private ArrayList<StoreListInfo> data = new ArrayList<StoreListInfo>();

	private onItemOnclickListener itemListener;

	/**
	 * Only the views are prepared here; the store list is fetched lazily from show().
	 */
	public StoreListDialog(Context context, String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.p_select4s);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sticky-list positions index straight into data, one row per store.
				StoreListInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				StoreListDialog.this.dismiss();
			}
		});
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public interface onItemOnclickListener {
		public void onItemClick(StoreListInfo info);

	}

	/**
	 * A flattened row holding one store's fields together with the id and name of the city it came
	 * from.
	 */
	public class StoreListInfo {
		public String cityName;
		public String cityId;
		public String rescuePhone;
		public String servicePhone;
		public String salePhone;
		public String storeName;
		public String storeId;
		public String testDrivePhone;
		public String reserveShopPhone;
	}

	@Override
	public void show() {
		// If a previous reply produced zero stores, the list stays empty and every later show()
		// fetches again.
		if (data.size() <= 0) {
			getStorelist();
		}
		super.show();
	}

	private void getStorelist() {
		mProbar.setVisibility(View.VISIBLE);
		// Each fetch runs in a new thread group named after this class.
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "getCityStore", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// The result code is read from the base bean before casting to
				// GetCityStoreListBean.
				if (msg.responsebean.result == 0) {
					data.clear();
					GetCityStoreListBean beans = (GetCityStoreListBean) msg.responsebean;
					ArrayList<GetCityStoreListBean.City> cityList = beans.detail.cityList;
					// Stores are added city by city, so each city's rows stay next to each other,
					// as the sticky headers need. For example, city A with two stores and city B
					// with one gives three rows: A, A, B.
					for (int i = 0; i < cityList.size(); i++) {
						GetCityStoreListBean.City city = cityList.get(i);
						String cityId = city.cityId;
						String cityName = city.cityName;
						ArrayList<GetCityStoreListBean.Store> storeList = city.storeList;
						for (int j = 0; j < storeList.size(); j++) {
							GetCityStoreListBean.Store store = storeList.get(j);
							StoreListInfo info = new StoreListInfo();
							info.cityId = cityId;
							info.cityName = cityName;
							info.storeId = store.storeId;
							info.storeName = store.storeName;
							info.salePhone = store.salePhone;
							info.servicePhone = store.servicePhone;
							info.rescuePhone = store.rescuePhone;
							info.testDrivePhone = store.testDrivePhone;
							info.reserveShopPhone = store.reserveShopPhone;
							data.add(info);
						}
					}
					// The message appears only when there are no cities. Cities that all have
					// empty store lists leave the list blank with no message.
					if (cityList.size() <= 0) {
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					StoreListDialog.this.dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				StoreListDialog.this.dismiss();
			}
		});

		String operatorCorpId;
		// The operator id comes from the default car's vspId when a default car exists, and
		// otherwise from the saved preferences.
		if (MyApplication.getDefaultCar() == null) {
			operatorCorpId = MyApplication.getPref().operatorCorpId;
		} else {
			operatorCorpId = MyApplication.getDefaultCar().vspId;
		}
		// An empty vspId falls back to the preference value. For example, a default car with vspId
		// "" sends the preference operatorCorpId. The city comes from preferences, and the third
		// argument is always empty.
		String params = PackagePostData.getCityStore("".equals(operatorCorpId) ? MyApplication.getPref().operatorCorpId : operatorCorpId, MyApplication.getPref().cityId,
				"");
		net.post(MyApplication.APP_URL, GetCityStoreListBean.class, params, null);
	}

	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public StoreListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			StoreListInfo info = getItem(position);
			name.setText(info.storeName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView txt_title;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
				txt_title = (TextView) convertView.findViewById(R.id.headtext);
				convertView.setTag(txt_title);
			} else {
				txt_title = (TextView) convertView.getTag();
			}
			StoreListInfo info = getItem(position);
			txt_title.setText(info.cityName);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			StoreListInfo info = getItem(position);
			long headid = 0;
			try {
				headid = Integer.parseInt(info.cityId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return headid;
		}

	}
}
