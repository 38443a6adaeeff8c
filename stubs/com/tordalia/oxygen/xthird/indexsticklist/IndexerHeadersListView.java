/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its sticky-header
 * list with a fast-scroll letter index taken from the adapter's SectionIndexer.
 */
package com.tordalia.oxygen.xthird.indexsticklist;

import android.content.Context;
import android.util.AttributeSet;

import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

public class IndexerHeadersListView extends StickyListHeadersListView {

	public IndexerHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFastScrollEnabled(boolean enabled) {
		mList.setFastScrollEnabled(enabled);
	}
}
