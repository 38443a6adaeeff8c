/*
 * Shows the help_pages string array as swipeable pages, one centred TextView per string, above an
 * enter button. Both that button and the back key call leave. leave writes 0 into the user
 * preferences under "1.1_" plus the logged-in username, returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;

/**
 * The help pages shown at a user's first login. Leaving them (the button or back) marks the help
 * as seen for this user ("1.1_" + username, UserPrefenrence.firstOpen) and returns RESULT_OK.
 */
public class MainHelpPagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_help);
		final String[] pages = getResources().getStringArray(R.array.help_pages);
		ViewPager pager = (ViewPager) findViewById(R.id.help_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// The page count is the array's length; an empty array gives a pager with no
				// pages.
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the TextView itself as the page's key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(MainHelpPagerActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added, so pages the pager drops do not
				// pile up in the container.
				container.removeView((View) object);
			}
		});
		findViewById(R.id.btn_help_enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leave();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through leave, so leaving this way also stores the key and returns RESULT_OK
		// instead of the default RESULT_CANCELED.
		leave();
	}

	private void leave() {
		// commit writes synchronously, so the value is stored before finish hands the result to
		// the caller.
		UserPrefenrence.getSharedPreferences(this).edit().putInt("1.1_" + MyApplication.getPref().username, 0).commit();
		setResult(RESULT_OK);
		finish();
	}
}
