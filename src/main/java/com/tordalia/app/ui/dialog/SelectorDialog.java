/*
 * A single-choice dialog built in code around a plain ListView. setData fills one row per entry in
 * order. A tap closes the dialog, then hands the SelectorInfo at that position to the listener.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表对话框：showKey 为 true 时每行显示 key，否则显示 value；选中一项后关闭。
 */
public class SelectorDialog extends Dialog {
	private final ArrayAdapter<String> adapter;
	private List<SelectorInfo> data = new ArrayList<SelectorInfo>();
	/**
	 * Read only inside setData, so setShowKey must come before setData to change which text the
	 * rows show.
	 */
	private boolean showKey;
	private onItemOnclickListener itemListener;

	public interface onItemOnclickListener {
		void onItemClick(SelectorInfo info);
	}

	public SelectorDialog(Context context) {
		super(context);
		ListView list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (itemListener != null) {
					// Rows and data share positions because setData adds one row per entry in
					// order.
					itemListener.onItemClick(data.get(position));
				}
			}
		});
		setContentView(list);
		setCanceledOnTouchOutside(true);
	}

	public void setShowKey(boolean showKey) {
		this.showKey = showKey;
	}

	public void setData(List<SelectorInfo> data) {
		// The list is kept as given: rows are built from it now, and later taps index into it.
		this.data = data;
		adapter.clear();
		for (SelectorInfo info : data) {
			adapter.add(showKey ? info.key : info.value);
		}
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		this.itemListener = listener;
	}
}
