package com.tordalia.client.data;

import android.content.Context;

import com.tordalia.app.event.MyLocUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * My own card: hands my first position to the screens waiting for a fix.
 */
public class MyCardManager {
	private static final MyCardManager instance = new MyCardManager();

	public static MyCardManager getInstance() {
		return instance;
	}

	public void putMyLocEvent(Context context, MyLocUpdateEvent event) {
		EventBus.getDefault().post(event);
	}
}
