/*
 * Reads the whole roster table, sorted by alias, into a cursor adapter and reloads it on every
 * change notified under ROSTER_URI. Adding and removing are handed to the hosting
 * CarNetMainActivity. The fragment itself only reads the table and opens ChatActivity, with the
 * row's jid as data and its alias as title.
 */
package com.tordalia.client.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;

/**
 * The roster tab: the contacts that XMPPService keeps in ChatProvider, with their state. A tap
 * opens the chat; the long-press menu removes a contact; the header button adds one.
 */
public class MainRostersFragment extends ListFragment {
	private static final int MENU_DELETE = 1;
	private SimpleCursorAdapter mAdapter;
	private final ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			load();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Button add = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.roster_add, getListView(), false);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CarNetMainActivity) getActivity()).addRoster();
			}
		});
		// The header takes list position 0, so cursor rows sit one position later; rowAt goes
		// through the ListView, whose header-aware adapter accounts for that offset.
		getListView().addHeaderView(add);
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.roster_item, null, new String[] { ChatProvider.ALIAS, ChatProvider.STATUS },
				new int[] { R.id.roster_name, R.id.roster_status }, 0);
		setListAdapter(mAdapter);
		registerForContextMenu(getListView());
		load();
		// Registered after the first load, so the observer only has to pick up later changes; it
		// is unregistered in onDestroy.
		getActivity().getContentResolver().registerContentObserver(ChatProvider.ROSTER_URI, true, mObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
		// Detaches and closes the last cursor; load closes each earlier one when swapping.
		Cursor c = mAdapter.swapCursor(null);
		if (c != null) {
			c.close();
		}
	}

	private void load() {
		Cursor c = getActivity().getContentResolver().query(ChatProvider.ROSTER_URI, null, null, null, ChatProvider.ALIAS);
		Cursor old = mAdapter.swapCursor(c);
		if (old != null) {
			old.close();
		}
	}

	/** The roster row at a list position (the header is position 0). */
	private Cursor rowAt(int position) {
		// Going through the ListView subtracts the header before the cursor adapter is asked for
		// its row.
		return (Cursor) getListView().getItemAtPosition(position);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor c = rowAt(position);
		Intent chat = new Intent(getActivity(), ChatActivity.class);
		// The jid string becomes the intent's data, which ChatActivity reads back with toString as
		// the conversation key.
		chat.setData(Uri.parse(c.getString(c.getColumnIndex(ChatProvider.JID))));
		chat.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, c.getString(c.getColumnIndex(ChatProvider.ALIAS)));
		startActivity(chat);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// Adding no items for the header means no menu is shown for it.
		if (position == 0) {
			return;
		}
		Cursor c = rowAt(position);
		menu.setHeaderTitle(c.getString(c.getColumnIndex(ChatProvider.ALIAS)));
		menu.add(0, MENU_DELETE, 0, R.string.roster_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_DELETE) {
			return super.onContextItemSelected(item);
		}
		// The row disappears only once the roster table changes and the observer reloads, not
		// here.
		Cursor c = rowAt(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		((CarNetMainActivity) getActivity()).removeRoster(c.getString(c.getColumnIndex(ChatProvider.JID)));
		return true;
	}
}
