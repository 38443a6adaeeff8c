package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

/**
 * Provides a base picker dialog whose views are built in onCreate, so they exist only once the
 * dialog is first created. It then calls getListInfo(), which does nothing here and can be
 * overridden to fill data and refresh the adapter. Tapping a row passes that ListInfo to the
 * listener and dismisses.
 */
public abstract class OpenListDialog extends Dialog {

	ArrayList<ListInfo> data = new ArrayList<ListInfo>();
	TextView mTitle;
	MyFootView mFootView;
	ListView mListview;
	StoreAdapter mAdapter;
	Context context;
	/**
	 * Only the two-argument constructor sets this; with the one-argument constructor the title
	 * text is set from null.
	 */
	String title;
	private onItemOnclickListener itemListener;

	/**
	 * Uses the default dialog theme and sets no title.
	 */
	public OpenListDialog(Context context) {
		super(context);
		this.context = context;
	}

	public OpenListDialog(Context context, String title) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.title = title;
	}

	public void setItemClickListener(OpenListDialog.onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		// Uses whatever title was set before onCreate; changing the field afterwards does not
		// update the view.
		mTitle.setText(title);
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is added here but never removed in this class.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListInfo info = mAdapter.getItem(position);
				if (itemListener != null)
					itemListener.onItemClick(info);
				dismiss();
			}
		});
		
		// Called after the adapter and click handler are attached, so an override can fill data
		// and refresh the list right away.
		getListInfo();
	}

	/**
	 * Returns null unless a subclass overrides it; nothing in this class calls it.
	 */
	public String getParentId() {
		return null;
	}

	/**
	 * Left empty as a hook; without an override the list stays empty under the footer.
	 */
	public void getListInfo() {
	}

	public class ListInfo {
		public String	name;
		public String	id;
		public String	provinceId;
	}

	public interface onItemOnclickListener {
		void onItemClick(ListInfo info);
	}

	public class StoreAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public StoreAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ListInfo getItem(int position) {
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
			ListInfo info = getItem(position);
			name.setText(info.name);

			return convertView;
		}
	}

}
