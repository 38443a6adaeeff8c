/*
 * Shows a paged list of messages of one type, given by the "msgType" extra. On create or on a new
 * intent, it sets the title, zeroes that type's unread count and requests page pageNo. Scrolling
 * to the bottom asks for the next page while getNext is true, and uiFinish re-arms it. Replies
 * append items to the adapter, while errors show text in the footer and step pageNo back.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.bean.MsgListPageBean.MsgItem;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivtiy {
	ListView mListview;
	MessageAdapter mAdapter;
	/**
	 * A numeric string; if it is not numeric, the title falls back to type 0.
	 */
	String msgType;
	MyFootView mFootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messagetypelist);
		msgType = getIntent().getStringExtra("msgType");

		initTitle();
		mListview = (ListView) findViewById(R.id.listView1);
		mAdapter = new MessageAdapter(this);
		mFootView = new MyFootView(this);
		// The footer is not selectable, and it is added before setAdapter, as older ListView
		// versions require.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with pages 3 it loads pages 1 and then 2, and stops once pageNo
				// reaches pages - 1; the first call needs uiFinish to have set getNext.
				if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
					// Cleared before the request so repeated onScroll calls at the bottom do not
					// send duplicate requests.
					getNext = false;
					pageNo += 1;
					getMsgList();
				}
			}
		});
		getMsgList();
	}

	private void initTitle() {
		int msgTypeInt = 0;
		try {
			// On a parse failure msgTypeInt stays 0.
			msgTypeInt = Integer.parseInt(msgType);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		int titleid = DNAMessageType.getTypeString(msgTypeInt);
		setTitles(titleid);

		// Zeroes this type's unread count before the total is recomputed.
		MyApplication.messageCounts.put(msgType, 0);
		MyApplication.getMessageAllCount();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		msgType = getIntent().getStringExtra("msgType");
		initTitle();
		// A new type restarts from the first page with an empty adapter.
		pageNo = 0;
		mAdapter.clear();
		getMsgList();

	}

	private int pageNo;
	private int pages;
	/**
	 * False until the first request finishes, which blocks scroll loading in the meantime.
	 */
	private boolean getNext;

	private void getMsgList() {
		mFootView.showGetingProgress();
		netPost("msgListPage", PackagePostData.msgListPage(msgType, pageNo), MsgListPageBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		MsgListPageBean info = (MsgListPageBean) msg.responsebean;
		// The server's page numbers replace the local ones.
		pageNo = info.pageNo;
		pages = info.pages;
		for (MsgItem item : info.detail.msgList) {
			mAdapter.getData().add(item);
		}
		// The footer is removed once a page has items; an empty page shows the no_data text
		// instead.
		if (info.detail.msgList.size() > 0) {
			mListview.removeFooterView(mFootView);
		} else {
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Shows the server's result note in the footer.
		mFootView.showGetOverText(msg.responsebean.resultNote);
		// the page that did not load is asked for again at the next scroll
		if (pageNo > 0) {
			pageNo--;
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Shows the failure text in the footer and steps back the page number, the same as uiError
		// does.
		mFootView.showGetOverText(msg.errors);
		if (pageNo > 0) {
			pageNo--;
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Re-enables scroll loading once a request has finished.
		getNext = true;
	}

	/**
	 * Holds the items of all loaded pages in order; clear empties it and refreshes the list.
	 */
	class MessageAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<MsgItem> data = new ArrayList<MsgListPageBean.MsgItem>();

		public MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

		}

		public ArrayList<MsgItem> getData() {
			return data;
		}

		public void clear() {
			data.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MsgItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids are not stable across a clear.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its views are cached in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messagelistitem, null);
				holder = new ViewHolder();
				holder.detail = (TextView) convertView.findViewById(R.id.txt_detail);
				holder.localtime = (TextView) convertView.findViewById(R.id.localtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MsgItem item = data.get(position);
			holder.detail.setText(item.msg);
			holder.localtime.setText(item.time);
			return convertView;
		}

	}

	class ViewHolder {
		TextView detail;
		TextView localtime;
	}
}
