/*
 * Shows a list of recent chat conversations, one row per TimeMessage, and opens a chat for a
 * tapped row or for one chosen from a long-press menu. The adapter is built in onActivityCreated.
 * Every reload goes through updatelist, which restarts loader 0, and onLoadFinished swaps the
 * loaded rows into the adapter. While the fragment is resumed, a content observer on the chat
 * provider URI calls updatelist on each change. Deleting a conversation from the context menu also
 * reloads the list directly.
 */
package com.tordalia.client.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.client.adapter.TimeMessageAdapter;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.loader.TimeMessage;
import com.tordalia.client.loader.TimeMsgLoader;
import com.tordalia.client.ui.chat.ChatActivity;

import java.util.List;

public class MainTimeMessageFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<TimeMessage>> {
	/**
	 * One observer instance is created with the fragment and reused for every register and
	 * unregister pair in onResume and onPause.
	 */
	private ContentObserver mChatObserver = new ChatObserver();
	private TimeMessageAdapter mAdapter;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The divider styling and the context-menu registration are applied to the list view
		// before super runs.
		getListView().setDivider(getResources().getDrawable(R.drawable.listdiver));
		getListView().setDividerHeight((int) getResources().getDimension(R.dimen.list_driver_h));
		// Registering routes long presses on rows to onCreateContextMenu and
		// onContextItemSelected.
		registerForContextMenu(getListView());
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter needs the activity as its context, so it is built here. onResume runs later,
		// so the adapter exists before the first load result arrives.
		ensureList();
	}

	private void ensureList() {
		setEmptyText("无消息");
		mAdapter = new TimeMessageAdapter(getActivity());
		setListAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, because the observer is unregistered while paused and would
		// miss changes made in the meantime.
		updatelist();
		// Passing true for notifyForDescendants means changes to URIs below CONTENT_URI also
		// trigger a reload.
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
	}

	public void updatelist() {
		// restartLoader drops the loader with id 0 and any result it has pending, so each call
		// runs a fresh query even if one is already in flight. The args are null because
		// onCreateLoader ignores them.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		TimeMessage tm = mAdapter.getItem(position);
		startChatActivity(tm.getJid(), tm.getName());
	}

	private void startChatActivity(String user, String userName) {
		Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
		// The jid string is parsed as a Uri as it stands and sent as the intent data; the display
		// name travels as an extra.
		Uri userNameUri = Uri.parse(user);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		startActivity(chatIntent);
	}

	@Override
	public Loader<List<TimeMessage>> onCreateLoader(int id, Bundle args) {
		return new TimeMsgLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<TimeMessage>> loader, List<TimeMessage> data) {
		// swapData replaces the rows, and the notify call makes the list redraw with them.
		mAdapter.swapData(data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<TimeMessage>> loader) {
		mAdapter = null;
		setListAdapter(null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// This cast holds because only the list view is registered for a context menu, and its
		// menu info is an AdapterContextMenuInfo.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		TimeMessage tm = mAdapter.getItem(position);
		menu.setHeaderTitle(tm.getName());
		getActivity().getMenuInflater().inflate(R.menu.timechat_option, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		TimeMessage tm = mAdapter.getItem(position);

		boolean handled;
		switch (item.getItemId()) {
		case R.id.timechat_chat:
			startChatActivity(tm.getJid(), tm.getName());
			handled = true;
			break;
		case R.id.timechat_delete:
			// Deletes every provider row whose jid column equals this conversation's jid, which
			// removes the whole conversation. The jid is bound as a selection argument.
			getActivity().getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ?", new String[] { tm.getJid() });
			updatelist();
			handled = true;
			break;
		default:
			// Item ids that do not come from timechat_option fall through to the default handling.
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			// The Handler binds to the thread that builds the observer, which is the one creating
			// the fragment. onChange is posted there, so it can restart the loader.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updatelist();
		}
	}
}
