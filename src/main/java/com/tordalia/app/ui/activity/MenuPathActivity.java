/*
 * Base activity for screens with a search bar. Subclasses call initArcMenu after setting their
 * layout. It binds the search title and right button, and gives both the action bar's right button
 * and the search button's container the same width from a dimension resource. Clicks on the search
 * button go to showSearch, which subclasses override.
 */
package com.tordalia.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class MenuPathActivity extends BaseActivtiy {
	
	public TextView search_title;
	public Button search_rigth_btn;
	public RelativeLayout search_rigth_btnl;
	/**
	 * Not assigned in this class; it must be set before setHiddeSearchBar is called.
	 */
	public RelativeLayout searchbarview;
	
	/**
	 * Stays 0 until initArcMenu reads the dimension.
	 */
	protected int rightActionbarWidth=0;
	protected void initArcMenu() {
		// search 
		search_title = (TextView) findViewById(R.id.search_title);
		search_rigth_btn = (Button) findViewById(R.id.search_rigth_btn);
		search_rigth_btnl = (RelativeLayout) findViewById(R.id.search_rigth_btnl);
		
		rightActionbarWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_leftbtn_width_onlinebookinglist);
		// Requires the right button's parent to be a RelativeLayout, or the cast throws.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBar.getRightBtn().getLayoutParams();
		params.width = rightActionbarWidth;
		mActionBar.getRightBtn().setLayoutParams(params);
		adjustViewWidth(search_rigth_btnl, rightActionbarWidth);
		search_rigth_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearch();
			}
		});
	}

	/**
	 * Does nothing by default; subclasses override it to react to the search button.
	 */
	public void showSearch() {
	}

	public void setHiddeSearchBar() {
		searchbarview.setVisibility(View.GONE);
	}
	
	/**
	 * Changes only the width, and requires the view's parent to be a LinearLayout for the cast to
	 * succeed.
	 */
	protected static void adjustViewWidth(View view, int width) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
	}
}
