/*
 * A dialog that fetches its own brand choices. The constructor builds the list, wires taps and
 * posts gjGetBrandInfoV2 on its own OFNetWorkThread, apart from any screen's NetCalls. A
 * successful reply replaces the adapter's items with brandList. A refusal or a failure shows a
 * toast and closes the dialog. The listener is read only at tap time, so it can be set after
 * construction.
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
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;

/**
 * 品牌列表. The brands of gjGetBrandInfoV2 load in the constructor; a tap hands the brand to the
 * listener and closes the dialog. Type 1 asks for every brand of the service provider, any other
 * type only those of the user's dealer (getPref().authId).
 */
public class BrandlistDialog extends Dialog {
	/**
	 * Holds the Brand objects themselves; taps read them back by position.
	 */
	private ArrayAdapter<BrandBean.Brand> mAdapter;
	private onItemOnclickListener itemListener;

	public BrandlistDialog(final Context context, int type) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.dialogtitle)).setText("请选择品牌");
		ListView listview = (ListView) findViewById(R.id.listview);
		// Rows show each brand's name; the override sets it after the adapter's default text, so
		// the name replaces the item's toString.
		mAdapter = new ArrayAdapter<BrandBean.Brand>(context, R.layout.dialog_listitem, R.id.txt_name) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v.findViewById(R.id.txt_name)).setText(getItem(position).name);
				return v;
			}
		};
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null) {
					// The listener receives the Brand object, not the row text; with no listener a
					// tap just closes the dialog.
					itemListener.onItemClick(mAdapter.getItem(position));
				}
				dismiss();
			}
		});
		// The service-provider id comes from the init preferences; type 1 sends an empty dealer id
		// in place of authId.
		String params = PackagePostData.gjGetBrandInfoV2(MyApplication.getInitPref().gjVspId, type == 1 ? "" : MyApplication.getPref().authId);
		new OFNetWorkThread(new ThreadGroup(getClass().getName()), "gjGetBrandInfoV2", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				if (msg.responsebean.result == 0) {
					mAdapter.clear();
					// Clearing first means a repeated reply replaces the rows rather than
					// appending to them.
					mAdapter.addAll(((BrandBean) msg.responsebean).detail.brandList);
				} else {
					// Any result other than 0 is shown with the server's note, and the dialog
					// closes with no brand chosen.
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				// Network or parse failure: errors is shown and the dialog closes.
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		}).post(MyApplication.APP_URL, BrandBean.class, params, null);
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public interface onItemOnclickListener {
		void onItemClick(BrandBean.Brand info);
	}
}
