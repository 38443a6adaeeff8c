package com.tordalia.app.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordalia.app.ui.activity.MessageListActivity;

/**
 * A tapped message notification (com.tordalia.app.noti.msg.click) opens the message list of its
 * type; a list already on top takes the new type through onNewIntent.
 */
public class MsgClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent list = new Intent(context, MessageListActivity.class);
		list.putExtra("msgType", intent.getStringExtra("msgType"));
		list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(list);
	}
}
