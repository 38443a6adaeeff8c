/*
 * Base activity for a bottom tab bar whose tabs swap fragments within one container. Subclasses
 * call addTab for each tab, then setup once, which builds a TabBarButton per tab, gives each
 * button its list index as its view id and an equal share of the screen width, and selects
 * selectTabIndex. Selection goes through tabChangeIndex, which moves the indicator and calls
 * selectCurrentTab. Fragments are created on first selection, hidden rather than removed when
 * left, and notified through TabListener. TabOnChange is an empty hook for subclasses.
 */
package com.tordalia.client.ui.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;

public class TabFragmentActivity extends BaseActivtiy {
	private RadioGroup mbottomTab;
	private ImageView mTabIndicator;

	private ArrayList<TabInfo> mTabList = new ArrayList<TabInfo>();
	private int selectTabIndex;
	private int mContentViewID;
	private int mItemwidth;
	/**
	 * With a zero duration, the indicator jumps to the new tab instead of sliding.
	 */
	private static final long TAB_INDICATOR_ANIM_TIME = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the default layout. Any other layout passed to the two-argument form must contain
		// the same three view ids.
		onCreate(savedInstanceState, R.layout.tabbar_main);
	}

	protected void onCreate(Bundle savedInstanceState, int contentViewId) {
		super.onCreate(savedInstanceState);
		ActivityStack.getActivityManager().addActivity(this);
		setContentView(contentViewId);
		// The container id stays fixed whatever layout is set.
		mContentViewID = R.id.tabcontainer;
		mbottomTab = (RadioGroup) findViewById(R.id.tabradiogroup);
		mTabIndicator = (ImageView) findViewById(R.id.tabindicator);
	}

	public void addTab(String tag, String title, int iconIdnormal, int iconIdpress, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(tag, title, iconIdnormal, iconIdpress, clss, args);
		// After recreation the fragment manager holds restored fragments under their tags. Such a
		// fragment is detached here and reused later instead of creating a duplicate.
		info.fragment = getSupportFragmentManager().findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.detach(info.fragment);
			ft.commit();
		}
		mTabList.add(info);
	}

	public void setup() {
		// With no tabs nothing is built, which also avoids dividing by zero below.
		if (mTabList.size() == 0) {
			return;
		}
		mbottomTab.removeAllViews();
		int window_width = getResources().getDisplayMetrics().widthPixels;
		// For example, 1080 px with 4 tabs gives 270 px per tab; any remainder pixels stay unused.
		mItemwidth = window_width / mTabList.size();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(mItemwidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		mTabIndicator.setLayoutParams(rl);
		for (int i = 0; i < mTabList.size(); i++) {
			TabInfo info = mTabList.get(i);
			TabBarButton view = new TabBarButton(this);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(mItemwidth, RadioGroup.LayoutParams.MATCH_PARENT);

			// The id equals the list index, because the click listener passes v.getId() as the tab
			// index.
			view.setId(i);
			// Both icon ids must be positive to get icons; otherwise the button shows only its
			// label.
			if (info.iconIdnormal > 0 && info.iconIdpress > 0) {
				view.setImageDrawables(info.title, info.iconIdnormal, info.iconIdpress);
			} else {
				view.setImageLabel(info.title);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tabChangeIndex(v.getId());
				}
			});
			mbottomTab.addView(view, lp);
		}
		mbottomTab.check(selectTabIndex);
		selectCurrentTab(selectTabIndex);

	}

	/**
	 * The indicator's x offset after the last move, used as the start of the next animation.
	 */
	int startLeft;

	private void tabChangeIndex(int index) {
		// Selecting the current tab again does nothing.
		if (selectTabIndex != index) {
			int endLeft = mItemwidth * index;
			// For example, with 270 px tabs, moving to index 2 animates from startLeft to 540.
			TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft, 0, 0);
			startLeft = endLeft;
			animation.setDuration(TAB_INDICATOR_ANIM_TIME);
			// fillAfter keeps the indicator at its end offset, since its layout position never
			// changes.
			animation.setFillAfter(true);
			mTabIndicator.startAnimation(animation);
			selectCurrentTab(index);
		}
	}

	public void setCurrentTab(int index) {
		mbottomTab.check(index);
		tabChangeIndex(index);
	}

	private void selectCurrentTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// selectTabIndex still holds the old index here, so lastinfo and getCurrentTabInfo both
		// refer to the tab being left.
		TabInfo lastinfo = mTabList.get(selectTabIndex);
		TabInfo info = mTabList.get(index);
		// The outgoing fragment is told to stop before it is hidden.
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStop();
		}
		if (lastinfo != null && lastinfo.fragment != null) {
			ft.hide(lastinfo.fragment);
		}
		if (info != null) {
			if (info.fragment == null) {
				// Created on first selection and added under the tab's tag, so findFragmentByTag
				// can find it later.
				info.fragment = Fragment.instantiate(TabFragmentActivity.this, info.clss.getName(), info.bundle);
				ft.add(mContentViewID, info.fragment, info.tag);
			} else {
				// a fragment that addTab detached after a recreation is attached again
				ft.attach(info.fragment);
				ft.show(info.fragment);
			}
		}
		// The hook runs before the commit, while selectTabIndex still holds the old index.
		TabOnChange(index);
		ft.commit();
		// Runs the transaction at once, so the new fragment is added and shown before onTabStart
		// reaches it.
		getSupportFragmentManager().executePendingTransactions();
		selectTabIndex = index;
		clear();
		// selectTabIndex now points at the new tab, so it is the new fragment that starts.
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStart(this);
		}
	}

	/**
	 * Fragment 回调接口
	 * 
	 */
	public interface TabListener {
		/**
		 * Called once the fragment has become the current tab, with the hosting activity.
		 */
		public void onTabStart(Activity activity);

		/**
		 * Called before the fragment is hidden or swapped out.
		 */
		public void onTabStop();
	}

	/**
	 * Called on every selection with the new index, before the fragment transaction commits.
	 */
	public void TabOnChange(int index) {

	}

	protected TabInfo getTabInfoBy(int index) {
		return mTabList.get(index);
	}

	protected TabInfo getCurrentTabInfo() {
		return mTabList.get(selectTabIndex);
	}

	public int getCotentViewId() {
		return mContentViewID;
	}

	/**
	 * Per-tab record. fragment stays null until the first selection unless a restored fragment was
	 * found; CarNetMainActivity.switchList also replaces it.
	 */
	public class TabInfo {
		public String tag;
		public final Class<?> clss;
		public final Bundle bundle;
		public int iconIdnormal;
		public int iconIdpress;

		public String title;
		public Fragment fragment;

		public TabInfo(String tag, String tilte, int iconIdnormal, int iconIdpress, Class<?> cls, Bundle bundle) {
			this.tag = tag;
			this.clss = cls;
			this.bundle = bundle;
			this.iconIdnormal = iconIdnormal;
			this.iconIdpress = iconIdpress;
			title = tilte;
		}
	}

}
