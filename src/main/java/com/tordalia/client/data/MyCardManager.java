package com.tordalia.client.data;

import android.content.Context;

import com.tordalia.app.event.MyLocUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * My own card: keeps my first position in the "mycard" preferences and hands it to the screens
 * waiting for a fix.
 */
public class MyCardManager {
	private static final MyCardManager instance = new MyCardManager();

	public static MyCardManager getInstance() {
		return instance;
	}

	public void putMyLocEvent(Context context, MyLocUpdateEvent event) {
		context.getSharedPreferences("mycard", Context.MODE_PRIVATE).edit().putString("lat", String.valueOf(event.getLat()))
				.putString("lon", String.valueOf(event.getLon())).commit();
		EventBus.getDefault().post(event);
	}
}
