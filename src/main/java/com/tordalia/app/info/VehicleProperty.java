package com.tordalia.app.info;

import android.widget.TextView;

import com.tordalia.app.ui.widget.DropDownBox;

/**
 * The values of a car's property records (购车信息) and how the edit forms show them.
 */
public class VehicleProperty {
	/** 车辆贷款情况: the keys sent and the names shown */
	public static String[] payByLoankeys = { "0", "1" };
	public static String[] payByLoanvalues = { "全款", "贷款" };

	public static void setValue(TextView view, String value) {
		view.setText(value);
	}

	/** Shows the name of the key; payByLoan is the only drop-down of these records. */
	public static void setValue(DropDownBox box, String key) {
		for (int i = 0; i < payByLoankeys.length; i++) {
			if (payByLoankeys[i].equals(key)) {
				box.setText(payByLoanvalues[i]);
			}
		}
	}
}
