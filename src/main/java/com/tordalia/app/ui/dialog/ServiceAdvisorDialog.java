/*
 * A translucent dialog that loads the service advisers for one store from the server as soon as it
 * is built, lists their names, and passes the tapped entry to a registered listener before
 * closing. The constructor sets up the layout and adds a loading footer, then posts the
 * "gjauthAdvisers" request built from authstoreId and postType. The network handler refills the
 * data list that the inner adapter reads, removes the footer and refreshes the list. A non-zero
 * result or a failed request shows a message and dismisses the dialog.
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
import com.tordalia.app.bean.ServiceAdvisorBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

/**
 * 服务顾问列表
 */
public class ServiceAdvisorDialog extends Dialog {
	Context context;
	TextView mTitle;
	ListView mListview;
	MyFootView mFootView;
	BrandAdapter mAdapter;
	/**
	 * When the one-argument constructor is used, postType stays "1" and authstoreId stays empty,
	 * and both are still sent as request parameters.
	 */
	String postType = "1";
	String authstoreId = "";

	/**
	 * Shared by the adapter and the network callback, and fully replaced on each successful reply.
	 */
	private ArrayList<ServiceAdvisorBean.Service> data = new ArrayList<ServiceAdvisorBean.Service>();
	private onItemOnclickListener itemListener;

	public ServiceAdvisorDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		initDialog();
	}

	public ServiceAdvisorDialog(Context context, String postType, String authstoreId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.postType = postType;
		this.authstoreId = authstoreId;
		initDialog();
	}

	private void initDialog() {
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择服务顾问");
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is passed as not selectable, so the loading row cannot fire the item
		// listener. It is added before setAdapter, which older Android versions require for
		// footers.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight into data because the list has no header views, and the
				// footer row is not selectable.
				ServiceAdvisorBean.Service info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				// The dialog closes after every tap, even when no listener is set.
				ServiceAdvisorDialog.this.dismiss();
			}
		});
		// The request starts from the constructor, so the list loads even if show() is never
		// called.
		getAdviserlist();
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public interface onItemOnclickListener {
		public void onItemClick(ServiceAdvisorBean.Service info);

	}

	private void getAdviserlist() {
		String params = PackagePostData.gjauthAdvisers(authstoreId, postType);
		// This request passes a null thread group, unlike the other list dialogs.
		OFNetWorkThread net = new OFNetWorkThread(null, "gjauthAdvisers", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				ServiceAdvisorBean serviceBean = (ServiceAdvisorBean) msg.responsebean;
				// A result of 0 means success, and only then is serviceList read. An empty list
				// still removes the footer and leaves the dialog blank.
				if (serviceBean.result == 0) {
					data.clear();
					for (ServiceAdvisorBean.Service service : serviceBean.detail.serviceList) {
						data.add(service);
					}
					// The footer is removed before the refresh so the loading row disappears in
					// the same redraw as the new rows.
					mListview.removeFooterView(mFootView);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					ServiceAdvisorDialog.this.dismiss();
				}
				// The message goes on to the base handler only after this dialog has applied it.
				super.onSuccess(msg);
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				// The error text is set on the footer, but the dismiss on the next line closes the
				// dialog straight away.
				mFootView.showGetOverText(msg.errors);
				ServiceAdvisorDialog.this.dismiss();
				super.onFailure(msg);
			}

		});
		net.post(MyApplication.APP_URL, ServiceAdvisorBean.class, params, null);
	}

	private class BrandAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ServiceAdvisorBean.Service getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			// The name TextView is stored as the row's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			ServiceAdvisorBean.Service info = getItem(position);
			name.setText(info.serviceAdviser);
			return convertView;
		}

	}
}
