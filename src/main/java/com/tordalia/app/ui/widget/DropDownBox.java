/*
 * A TextView that opens an AlertDialog list when tapped and shows the chosen row's name as its own
 * text. DropDownListAdapter is an inner class, so it is built as box.new DropDownListAdapter(keys,
 * names) and inflates its rows with the box's context. The same adapter supplies both the rows and
 * the key reported for each pick, so it has to be set before the user taps.
 */
package com.tordalia.app.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 下拉选择框：点开列出 adapter 的各项名称，选中后显示名称并把位置、名称和键交给监听者。
 */
public class DropDownBox extends TextView {
	private DropDownListAdapter adapter;
	/**
	 * Optional: when it is null, a pick only changes the shown text.
	 */
	private DropItemClickListener2 listener2;

	public interface DropItemClickListener2 {
		void onClick(DropDownBox dropbox, int position, String name, String key);
	}

	public DropDownBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
	}

	public void setDropDownListAdapter(DropDownListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setDropItemClickListener2(DropItemClickListener2 listener) {
		this.listener2 = listener;
	}

	private void showList() {
		new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the row position, and name and key are read at that same index. keys
				// therefore needs at least as many entries as names.
				String name = adapter.getItem(which);
				setText(name);
				if (listener2 != null) {
					listener2.onClick(DropDownBox.this, which, name, adapter.keys[which]);
				}
			}
		}).show();
	}

	/**
	 * keys[i] 是第 i 项提交的键，names[i] 是它显示的名称。
	 */
	public class DropDownListAdapter extends BaseAdapter {
		private final String[] keys;
		private final String[] names;

		public DropDownListAdapter(String[] keys, String[] names) {
			// The arrays are kept as passed, so later changes to the caller's arrays show up in
			// the list.
			this.keys = keys;
			this.names = names;
		}

		@Override
		public int getCount() {
			// The row count comes from names alone.
			return names.length;
		}

		@Override
		public String getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is always one this method inflated from simple_list_item_1, so the
			// cast to TextView holds.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = (TextView) View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
			}
			tv.setText(names[position]);
			return tv;
		}
	}
}
