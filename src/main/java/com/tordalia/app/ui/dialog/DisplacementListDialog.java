/*
 * Shows engine displacement choices parsed from one string passed to the constructor, one row per
 * value. Parsing runs synchronously in the constructor, so the loading footer is added and then
 * removed right away. Tapping a row gives the formatted string to the listener and closes the
 * dialog.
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

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class DisplacementListDialog extends Dialog {
	private ArrayList<String> data = new ArrayList<String>();
	TextView mTitle;
	MyFootView mFootView;
	ListView mListview;
	DisplacementAdapter mAdapter;
	Context context;
	private onItemOnclickListener itemListener;
	/**
	 * Holds the raw list of values separated by "、", as passed in; it is split only once, in the
	 * constructor.
	 */
	String displacementList;

	public DisplacementListDialog(Context context, String displacementList) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.displacementList = displacementList;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择排量");
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new DisplacementAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String info = mAdapter.getItem(position);
				if (itemListener != null)
					itemListener.onItemClick(info);
				dismiss();
			}
		});
		// Called last, after the adapter and footer are attached, so the removeFooterView call
		// inside has a footer to remove.
		getDisplacementlist();
	}

	public void setItemClickListener(DisplacementListDialog.onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	private void getDisplacementlist() {
		// For example "1.6、 2.0" splits into "1.6" and " 2.0", which are trimmed and formatted by
		// AndroidUtils.getFormatL; trailing empty pieces from a final "、" are dropped by split.
		String[] displacements = displacementList.split("、");
		data.clear();
		for (String item : displacements)
			data.add(AndroidUtils.getFormatL(item.trim()));
		// No request runs here, so the footer is removed as soon as the rows are built.
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}

	public interface onItemOnclickListener {
		void onItemClick(String str);
	}

	private class DisplacementAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DisplacementAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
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
			String info = getItem(position);
			name.setText(info);

			return convertView;
		}
	}
}
