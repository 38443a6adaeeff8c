/*
 * Runs sign-up as a pager of up to three fragments: account, car, then device binding. The
 * fragments reach this activity through ParameterData to store and read the shared values: user
 * name, password, user id, store id, car object id and plate. The page count grows with that
 * state: one page until setUserId has given an id, two until setObjId has, then three.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AddVehicleFragment;
import com.tordalia.app.ui.fragment.BindingVehicleFragment;
import com.tordalia.app.ui.fragment.RegisterFragment;
import com.tordalia.app.utils.ParameterData;

/**
 * 注册: the account (RegisterFragment), then the user's car (AddVehicleFragment), then its device
 * (BindingVehicleFragment). A page opens once the one before it is done.
 */
public class RegisterActivity extends BaseActivtiy implements ParameterData {
	/** The state when no screen waits for the result: after binding the login screen opens. */
	public static final String LOGINACTIVITY = "toLogin";
	/**
	 * Filled in by the fragments during sign-up; each starts null, so getCount first reports one
	 * page.
	 */
	private String userName, passWord, userId, objId, lpno;
	/**
	 * Starts empty rather than null, so a reader gets "" before any store is chosen.
	 */
	private String authstoreId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_main);
		setTitles(R.string.register_title);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					// FragmentPagerAdapter asks getItem only for a position it has no fragment for
					// yet, so each call builds a new instance.
					return RegisterFragment.newInstance();
				} else if (position == 1) {
					return AddVehicleFragment.newInstance();
				}
				return BindingVehicleFragment.newInstance();
			}

			@Override
			public int getCount() {
				// Example: once the account step has set userId but objId is still null, this
				// returns 2.
				return userId == null ? 1 : objId == null ? 2 : 3;
			}
		});
	}

	@Override
	public String getLoginState() {
		// getCallingActivity is non-null only when this screen was started for a result; then
		// "forResult" is returned, otherwise LOGINACTIVITY.
		return getCallingActivity() == null ? LOGINACTIVITY : "forResult";
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	@Override
	public String getPassWord() {
		return passWord;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getRegUserId() {
		return userId;
	}

	@Override
	public void setAuthstoreId(String authstoreId) {
		this.authstoreId = authstoreId;
	}

	@Override
	public String getAuthstoreId() {
		return authstoreId;
	}

	@Override
	public void setObjId(String objId) {
		this.objId = objId;
	}

	@Override
	public String getObjId() {
		return objId;
	}

	@Override
	public void setLpno(String lpno) {
		this.lpno = lpno;
	}

	@Override
	public String getLpno() {
		return lpno;
	}
}
