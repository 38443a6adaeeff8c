package com.tordalia.app.adapter;

import android.content.Context;

/**
 * The booking-history timeline: CardriverListAdapter's rows under the name its screen uses.
 */
public class OnlineBookingHisListAdapter extends CardriverListAdapter {

	public OnlineBookingHisListAdapter(Context context, int iconLeftWidth) {
		super(context, iconLeftWidth);
	}
}
