/*
 * Shows a list of authorisation entries fetched from the server as soon as the dialog is
 * constructed, with a loading footer under the list until the reply arrives. The request uses the
 * VSP id from the app's initial preferences. On success the rows replace the data and the footer
 * is removed; on a non-zero result or a network failure a toast appears and the dialog closes.
 * Tapping a row passes that entry to the listener and dismisses.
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
import com.tordalia.app.bean.DepartBean;
import com.tordalia.app.bean.DepartBean.Depart;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class DepartListDialog extends Dialog {
	private ArrayList<Depart> data = new ArrayList<Depart>();
	TextView mTitle;
	MyFootView mFootView;
	ListView mListview;
	BrandAdapter mAdapter;
	Context context;
	private onItemOnclickListener itemListener;
	String productId;

	public DepartListDialog(Context context, String productId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.productId = productId;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(context.getString(R.string.servicer_title));
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// Passing false makes the footer not selectable, so the loading view does not act as a row
		// while it is shown.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Depart info = mAdapter.getItem(position);
				if (itemListener != null)
					itemListener.onItemClick(info);
				dismiss();
			}
		});
		// Runs at the end of the constructor, after the adapter and click handler are set, so a
		// reply can update the list even if the dialog has not been shown yet.
		getDepartlist();
	}

	public void setItemClickListener(DepartListDialog.onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	private void getDepartlist() {
		String vspId = MyApplication.getInitPref().gjVspId;
		String params = PackagePostData.gjauthList(vspId);
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "listDepart", new OFNetHandler() {

			@Override
			public void onSuccess(OFNetMessage msg) {
				if (msg.responsebean.result == 0) {
					// Clears before copying the reply list, so a repeated success does not
					// duplicate rows.
					data.clear();
					DepartBean beans = (DepartBean) msg.responsebean;
					ArrayList<Depart> departList = beans.detail.authList;
					for (Depart depart : departList) {
						data.add(depart);
					}
					// The footer is removed only on success; the failure paths dismiss the dialog
					// with the footer still in place.
					mListview.removeFooterView(mFootView);
					mAdapter.notifyDataSetChanged();
				} else {
					// The server's result note becomes the toast text before the dialog closes.
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}

		});
		net.post(MyApplication.APP_URL, DepartBean.class, params, null);
	}

	public interface onItemOnclickListener {
		void onItemClick(DepartBean.Depart info);
	}

	private class BrandAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BrandAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Depart getItem(int position) {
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
			} else
				name = (TextView) convertView.getTag();
			Depart info = getItem(position);
			// Each row shows only the entry's authName.
			name.setText(info.authName);

			return convertView;
		}
	}
}
