/*
 * Shows a city picker whose rows come from a network request grouped by first letter, with sticky
 * letter headers and a fast-scroll index. Loading starts from show() only while the list is empty,
 * so a failed or rejected request, which dismisses the dialog, lets the next show() try again. The
 * response handler flattens each letter group into one row per city, then calls the adapter's
 * notifyDataSetChanged, which rebuilds the section table before the list redraws. Tapping a row
 * passes that city to the registered listener and closes the dialog.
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
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityTreeFirstLetterBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class CityTreeFirstLetterListDialog extends Dialog {
	private ArrayList<CityTreeFirstLetterInfo> data = new ArrayList<CityTreeFirstLetterInfo>();
	TextView mTitle;
	IndexerHeadersListView mListview;
	StoreAdapter mAdapter;
	Context context;
	ProgressBar mProbar;
	/**
	 * Optional; row clicks still dismiss the dialog when it is null.
	 */
	private CityTreeFirstLetterListDialog.onItemOnclickListener itemListener;
	String cityId;

	public CityTreeFirstLetterListDialog(Context context, String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);
		mListview = (IndexerHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setFastScrollEnabled(true);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityTreeFirstLetterInfo info = mAdapter.getItem(position);
				if (itemListener != null)
					itemListener.onItemClick(info);
				dismiss();
			}
		});

	}

	public void setItemClickListener(CityTreeFirstLetterListDialog.onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	@Override
	public void show() {
		if (data.size() <= 0)
			getCitylist();
		super.show();
	}

	private void getCitylist() {
		mProbar.setVisibility(View.VISIBLE);
		// Each request gets its own thread group named after this class.
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "cityList", new OFNetHandler() {

			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// A non-zero result shows the server's note and closes the dialog, leaving the
				// data empty for the next show().
				if (msg.responsebean.result == 0) {
					// Clears before refilling, so a repeated success replaces the rows instead of
					// appending to them.
					data.clear();
					CityTreeFirstLetterBean beans = (CityTreeFirstLetterBean) msg.responsebean;
					ArrayList<CityTreeFirstLetterBean.ProvinceInfo> letterList = beans.detail.letterList;
					for (int i = 0; i < letterList.size(); i++) {
						CityTreeFirstLetterBean.ProvinceInfo letterGroup = letterList.get(i);
						String letter = letterGroup.letter;
						ArrayList<CityTreeFirstLetterBean.CityInfo> cityList = letterGroup.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityTreeFirstLetterBean.CityInfo city = cityList.get(j);
							CityTreeFirstLetterInfo info = new CityTreeFirstLetterInfo();
							info.letter = letter;
							info.cityId = city.cityId;
							// Stores the group's position in the response, so every city from the
							// same letter group gets the same value.
							info.letterIndex = i;
							info.cityName = city.cityName;
							info.provinceId = city.provinceId;
							// A blank or "0" letter is filed under "#", the first section, whose
							// header shows the fixed hot-city label instead of the letter.
							if ("".equals(info.letter.trim()) || "0".equals(info.letter.trim())) {
								info.letter = "#";
							}
							data.add(info);
						}
					}
					// This is the adapter's override, which must run before the list redraws so
					// the fast-scroll positions match the new rows.
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}

		});
		String params = PackagePostData.getCityTreeByFirstLetter("");
		net.post(MyApplication.APP_URL, CityTreeFirstLetterBean.class, params, null);
	}

	public interface onItemOnclickListener {
		void onItemClick(CityTreeFirstLetterInfo info);
	}

	public class CityTreeFirstLetterInfo {
		public String displayOrder;
		public String cityId;
		public String letter;
		public int letterIndex;
		public String cityName;
		public String provinceId;
	}

	public class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		private LayoutInflater inflater;

		public StoreAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CityTreeFirstLetterInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private int[] mPositions;
		/**
		 * Section order for the fast-scroll index; rows must arrive grouped in this same order for
		 * the start positions to match.
		 */
		private final String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
				"S", "T", "U", "V", "W", "X", "Y", "Z" };

		// 重新计算每个字母分组的起始位置，没有数据的分组沿用前一分组的位置
		public void notifyDataSetChanged() {
			// For example, with row letters #, #, A, C the first loop gives # = 0, A = 2, C = 3
			// and B = -1, and the second loop fills B with 2 and D through Z with 3.
			final int sectionCount = mSections.length;
			mPositions = new int[sectionCount];
			Arrays.fill(mPositions, -1);

			int i = 0;
			for (CityTreeFirstLetterInfo city : data) {
				int section = getSectionIndex(city.letter);
				// Only the first row of each letter is kept, so later rows with the same letter do
				// not move the start of the section.
				if (mPositions[section] == -1) {
					mPositions[section] = i;
				}
				++i;
			}

			// Starts at -1, so any empty sections before the first section that has rows keep -1.
			int lastIndex = -1;
			for (i = 0; i < sectionCount; i++) {
				if (mPositions[i] == -1) {
					mPositions[i] = lastIndex;
				}
				lastIndex = mPositions[i];
			}

			super.notifyDataSetChanged();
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
			CityTreeFirstLetterInfo info = getItem(position);
			name.setText(info.cityName);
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
			CityTreeFirstLetterInfo info = getItem(position);
			// Rows under "#" get the fixed hot-city label; every other header shows the letter
			// itself.
			txt_title.setText("#".equals(info.letter) ? "热门城市" : info.letter);
			return convertView;
		}

		public int getSectionIndex(String section) {
			final int length = mSections.length;
			for (int i = 0; i < length; i++) {
				if (mSections[i].equals(section)) {
					return i;
				}
			}
			// A letter not in the table is counted under "#", the first section.
			return 0;
		}

		@Override
		public long getHeaderId(int position) {
			CityTreeFirstLetterInfo info = getItem(position);
			// Uses the character code of the first letter, so neighbouring rows with the same
			// letter share one sticky header.
			return info.letter.charAt(0);
		}

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int section) {
			// An index outside the table returns -1 instead of reading past the array.
			if (section >= 0 && section < mSections.length) {
				return mPositions[section];
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}
}
