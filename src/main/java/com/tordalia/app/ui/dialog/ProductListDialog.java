/*
 * Builds its list, wires taps and posts gjVehicleProductInfoV2 for the given brand from its
 * constructor, on its own OFNetWorkThread. A successful reply fills the adapter with productList.
 * A refusal or a failure shows a toast and closes the dialog. The nested ProductInfo and
 * ProductBean also type this reply for VehicleTypeListActivity, which reads productList by row
 * position.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;

import java.util.ArrayList;

/**
 * 车型列表. The models of one brand (gjVehicleProductInfoV2) load in the constructor; a tap hands
 * the model to the listener and closes the dialog.
 */
public class ProductListDialog extends Dialog {
	/**
	 * Holds the ProductInfo objects themselves; taps read them back by position.
	 */
	private ArrayAdapter<ProductInfo> mAdapter;
	private onItemOnclickListener itemListener;

	public ProductListDialog(final Context context, String brandId) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.dialogtitle)).setText("请选择车型");
		ListView listview = (ListView) findViewById(R.id.listview);
		// Rows show productName, set over the adapter's default toString text.
		mAdapter = new ArrayAdapter<ProductInfo>(context, R.layout.dialog_listitem, R.id.txt_name) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v.findViewById(R.id.txt_name)).setText(getItem(position).productName);
				return v;
			}
		};
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null) {
					// The listener receives the ProductInfo object; with no listener a tap just
					// closes the dialog.
					itemListener.onItemClick(mAdapter.getItem(position));
				}
				dismiss();
			}
		});
		// The service-provider id comes from the init preferences, and the third value is left
		// empty, where VehicleTypeListActivity passes the store id.
		String params = PackagePostData.gjVehicleProductInfoV2(brandId, MyApplication.getInitPref().gjVspId, "");
		new OFNetWorkThread(new ThreadGroup(getClass().getName()), "gjVehicleProductInfoV2", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				if (msg.responsebean.result == 0) {
					mAdapter.clear();
					// Clearing first means a repeated reply replaces the rows rather than
					// appending to them.
					mAdapter.addAll(((ProductBean) msg.responsebean).detail.productList);
				} else {
					// Any result other than 0 is shown with the server's note, and the dialog
					// closes with no model chosen.
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		}).post(MyApplication.APP_URL, ProductBean.class, params, null);
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public interface onItemOnclickListener {
		void onItemClick(ProductInfo info);
	}

	/**
	 * One model as parsed from the reply: the dialog shows productName, and productId identifies
	 * the model in later requests.
	 */
	public static class ProductInfo {
		public String productId;
		public String productName;
		/** its displacements, as "1.4、1.8" (the registration car page offers them) */
		public String displacement;
	}

	/** Reply of gjVehicleProductInfoV2: detail.productList. */
	public static class ProductBean extends OFBaseBean {
		/**
		 * Parsed body of the reply; detail holds the model list in server order.
		 */
		public Detail detail;

		public static class Detail {
			public ArrayList<ProductInfo> productList;
		}
	}
}
