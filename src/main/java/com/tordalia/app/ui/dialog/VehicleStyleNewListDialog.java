/*
 * Fetches the vehicle styles for one product id when constructed, lists their names, and passes
 * the tapped style to a listener before closing. Each style in the reply is copied into a
 * ProductInfo with its id, name, formatted displacement and transmission type, although the rows
 * show only the name. A non-selectable footer stays at the bottom until a successful reply removes
 * it. A non-zero result or a failed request shows a message and dismisses the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleStyleBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * 车款列表
 */
public class VehicleStyleNewListDialog extends Dialog {
	Context context;
	TextView mTitle;
	ListView mListview;
	MyFootView mFootView;
	BrandAdapter mAdapter;
	/***************** 数据 *******************/
	String productId;
	/**
	 * Filled only by the network callback and read by the adapter; it is cleared before each
	 * successful refill.
	 */
	private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();
	private onItemOnclickListener itemListener;

	public VehicleStyleNewListDialog(Context context, String productId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.productId = productId;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择车款");
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is added before setAdapter and marked not selectable, so taps on the loading
		// row never reach the item listener.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				VehicleStyleNewListDialog.this.dismiss();
			}
		});
		// Loading starts in the constructor, so the request is sent before show() is called.
		getStylelist();
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public interface onItemOnclickListener {
		public void onItemClick(ProductInfo info);

	}

	/**
	 * The record handed to the listener, carrying more fields than the list displays.
	 */
	public class ProductInfo {
		public String styleName;
		public String styleId;
		public String displacement;
		public String transmissionType;
	}

	private void getStylelist() {
		String params = PackagePostData.vehicleStyleNewList(productId);
		// Each request runs in its own thread group named after this dialog class.
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "vehicleProductInfoV2", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				// A result of 0 means success; only then is the reply cast to VehicleStyleBean.
				if (msg.responsebean.result == 0) {
					data.clear();
					VehicleStyleBean beans = (VehicleStyleBean) msg.responsebean;
					ArrayList<VehicleStyleBean.VehicleStyle> vehicleStyleList = beans.detail.styleList;
					for (VehicleStyleBean.VehicleStyle vehicleStyle : vehicleStyleList) {
						ProductInfo info = new ProductInfo();
						info.styleId = vehicleStyle.styleId;
						info.styleName = vehicleStyle.styleName;
						// Displacement is stored already formatted by AndroidUtils.getFormatL, so
						// listeners receive the display form rather than the raw value.
						info.displacement = AndroidUtils.getFormatL(vehicleStyle.displacement);
						info.transmissionType = vehicleStyle.transmissionType;
						data.add(info);
					}
					// An empty styleList still removes the footer, which leaves an empty list in
					// the dialog.
					mListview.removeFooterView(mFootView);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					VehicleStyleNewListDialog.this.dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				// The dialog closes right after the message, so a failed load never leaves an
				// empty list on screen.
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				VehicleStyleNewListDialog.this.dismiss();
			}
		});
		net.post(MyApplication.APP_URL, VehicleStyleBean.class, params, null);
	}

	/**
	 * Row ids equal positions, and each row shows only styleName, using the tagged TextView when a
	 * row is reused.
	 */
	private class BrandAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductInfo getItem(int position) {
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
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			ProductInfo info = getItem(position);
			name.setText(info.styleName);
			return convertView;
		}

	}
}
