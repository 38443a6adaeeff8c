/*
 * Runs one ChatProvider query on the loader's background thread and turns each row into a
 * TimeMessage, deriving the name from the jid with XMPPHelper. onStartLoading forces a fresh query
 * every time the loader starts, so no earlier result is reused.
 */
package com.tordalia.client.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.util.XMPPHelper;

import java.util.ArrayList;
import java.util.List;

/** Loads the conversations from ChatProvider: the newest message of each jid, newest first. */
public class TimeMsgLoader extends AsyncTaskLoader<List<TimeMessage>> {

	public TimeMsgLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public List<TimeMessage> loadInBackground() {
		List<TimeMessage> list = new ArrayList<TimeMessage>();
		// The largest _id per jid stands for the newest message, so both the pick and the order
		// follow insertion order, not the DATE column.
		Cursor c = getContext().getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { ChatProvider.JID, ChatProvider.MESSAGE, ChatProvider.DATE },
				"_id IN (SELECT MAX(_id) FROM chats GROUP BY jid)", null, "_id DESC");
		while (c.moveToNext()) {
			String jid = c.getString(0);
			list.add(new TimeMessage(jid, XMPPHelper.getUserFromJid(jid), c.getString(1), c.getLong(2)));
		}
		c.close();
		return list;
	}
}
