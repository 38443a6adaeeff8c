/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): the adapter of its
 * sticky-header list.
 */
package com.tordalia.oxygen.xthird.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	/** The header of the section that holds this position. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Rows with the same id share one header. */
	long getHeaderId(int position);
}
