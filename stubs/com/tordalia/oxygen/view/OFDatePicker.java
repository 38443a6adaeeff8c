/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its date/time picker
 * dialog, with the members the app calls.
 */
package com.tordalia.oxygen.view;

import java.util.Calendar;
import java.util.Locale;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class OFDatePicker {

	/** Called with the picked value: "yyyy-MM-dd", or "HH:mm" in time mode. */
	public interface DateCallBack {
		void onDateSet(String date);
	}

	/** Mode 2 picks a time of day; every other mode picks a date. */
	private static final int MODE_TIME = 2;

	private final Context mContext;
	private final int mMode;

	public OFDatePicker(Context context, int mode) {
		mContext = context;
		mMode = mode;
	}

	public void showDate(final DateCallBack callBack) {
		Calendar c = Calendar.getInstance();
		if (mMode == MODE_TIME) {
			new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					callBack.onDateSet(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		} else {
			new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					callBack.onDateSet(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}
	}
}
