/*
 * A trouble-code timeline built on AbstractPathLikeListAdapter. FaultItemInflater finds the extra
 * row views once. fillData compares each fault's date with the rows before and after it, using the
 * adapter's list. From that it decides whether the row shows the date mark and icon, the year
 * header and the line that ends a day. The list must be ordered by time for the grouping to make
 * sense.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.FaultListBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Timeline of a car's trouble codes: a row shows its date when the day changes, the year header
 * when the year changes and a day line before the next day's rows.
 */
public class FaultHisListAdapter extends AbstractPathLikeListAdapter<FaultListBean.Fault> {

	public FaultHisListAdapter(Context context, int iconLeftWidth) {
		super(context, iconLeftWidth, R.layout.fault_his_item);
	}

	@Override
	ItemInflater initItemInflater(Context context) {
		return new FaultItemInflater(context, this);
	}

	public static class FaultItem extends ListItem {
		public TextView codeView;
		public TextView descView;
		public TextView timeView;
		public TextView yearView;
		public ImageView yearIcon;
		public ImageView yearLine;
		public ImageView dateLine;
	}

	public static class FaultItemInflater extends ItemInflater {
		private SimpleDateFormat formater;
		private SimpleDateFormat timeFormater = new SimpleDateFormat("HH:mm");
		private String yearPattern;
		private FaultHisListAdapter mAdapter;

		public FaultItemInflater(Context context, FaultHisListAdapter adapter) {
			Resources res = context.getResources();
			formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());
			yearPattern = res.getText(R.string.path_like_date_year_pattern).toString();
			mAdapter = adapter;
		}

		@Override
		ListItem initViewHolder(View convertView) {
			FaultItem item = new FaultItem();
			item.codeView = (TextView) findChildView(convertView, R.id.tc_code);
			item.descView = (TextView) findChildView(convertView, R.id.tc_desc);
			item.timeView = (TextView) findChildView(convertView, R.id.tc_time);
			item.yearView = (TextView) findChildView(convertView, R.id.year);
			item.yearIcon = (ImageView) findChildView(convertView, R.id.year_icon);
			item.yearLine = (ImageView) findChildView(convertView, R.id.year_line);
			item.dateLine = (ImageView) findChildView(convertView, R.id.date_line);
			// The year icon and text get the same margin and width as the date column, so the year
			// header lines up with it.
			adjustViewLeftMargin(item.yearIcon, mAdapter.mIconLeftMargin);
			adjustViewWidth(item.yearView, mAdapter.mMarkAreaWidth);
			return item;
		}

		@Override
		void fillData(int position, Object data, ListItem listItem) {
			FaultListBean.Fault fault = (FaultListBean.Fault) data;
			FaultItem item = (FaultItem) listItem;
			item.codeView.setText(fault.tcCode);
			item.descView.setText(fault.tcDesc);
			item.timeView.setText(timeFormater.format(fault.getDate()));

			// Dates are read from the adapter's list, not from the row. For three rows on day A,
			// day A and day B of one year, row 0 shows the date and the year header, row 1 shows
			// only the day line, and row 2 shows its date.
			Calendar cur = calendarAt(position);
			Calendar last = position > 0 ? calendarAt(position - 1) : null;
			Calendar next = position + 1 < mAdapter.getCount() ? calendarAt(position + 1) : null;
			boolean newDay = last == null || !sameDay(last, cur);
			boolean newYear = last == null || last.get(Calendar.YEAR) != cur.get(Calendar.YEAR);
			item.markView.setText(newDay ? formater.format(fault.getDate()) : "");
			item.iconView.setVisibility(newDay ? View.VISIBLE : View.GONE);
			// The year text is set on every call but is only visible when the year changes from
			// the row before.
			item.yearView.setText(String.format(yearPattern, cur.get(Calendar.YEAR)));
			item.yearView.setVisibility(newYear ? View.VISIBLE : View.GONE);
			item.yearIcon.setVisibility(newYear ? View.VISIBLE : View.GONE);
			item.yearLine.setVisibility(newYear ? View.VISIBLE : View.GONE);
			// The last row never shows a day line, because it has no next row.
			item.dateLine.setVisibility(next != null && !sameDay(cur, next) ? View.VISIBLE : View.GONE);
		}

		/**
		 * Makes a new Calendar each time and reads the date again from the fault's time text.
		 */
		private Calendar calendarAt(int position) {
			Calendar c = Calendar.getInstance();
			c.setTime(mAdapter.getItem(position).getDate());
			return c;
		}

		private static boolean sameDay(Calendar a, Calendar b) {
			// Two times are the same day only when both the year and the day of the year match.
			return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
		}
	}
}
