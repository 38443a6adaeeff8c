/*
 * Shows the 4S service menu and opens one screen per entry. Each public method takes a View and
 * starts its target activity with an explicit Intent and no extras. None of them is called from
 * this class, so they match the handler signature used by layout-declared click bindings. The
 * screen keeps no state of its own; it only sets its layout and title and then forwards taps.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class ServiceFor4SActivity extends BaseActivtiy {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_4s);
		setTitles(R.string.main_4s);
	}

	/**
	 * If these handlers are bound by name from the layout, renaming one or changing its parameter
	 * means updating the layout as well. Each tap starts a new instance of the target activity.
	 */
	public void on4sIntroduction(View v) {
		Intent mIntent = new Intent(this, Introduce4sListActivity.class);
		startActivity(mIntent);
	}

	public void onVehicleSale(View v) {
		Intent mIntent = new Intent(this, VehicleTypeListActivity.class);
		startActivity(mIntent);
	}

	public void onLineBook(View v) {
		Intent mIntent = new Intent(this, OnlineBooking.class);
		startActivity(mIntent);
	}

	public void onMaintainQuery(View v) {
		Intent mIntent = new Intent(this, MaintainQueryActivity.class);
		startActivity(mIntent);
	}

	public void onMembershipCard(View v) {
		Intent mIntent = new Intent(this, MembershipcardActivity.class);
		startActivity(mIntent);
	}

	public void onVehicleRent(View v) {
		Intent mIntent = new Intent(this, RentCarActivity.class);
		startActivity(mIntent);
	}

	public void onSecondCar(View v) {
		Intent mIntent = new Intent(this, SecondHandCarActivity.class);
		startActivity(mIntent);
	}

	public void onRenewalCalculation(View v) {
		Intent mIntent = new Intent(this, RenewalCalculationActivity.class);
		startActivity(mIntent);
	}

	public void onPeccQuery(View v) {
		Intent mIntent = new Intent(this, PeccQueryActivity.class);
		startActivity(mIntent);
	}

	public void onCardriver(View v) {

		Intent mIntent = new Intent(this, CardriverActivity.class);
		startActivity(mIntent);
	}

	public void onBrandNews(View v) {
		Intent mIntent = new Intent(this, BrandsNewsAcitvity.class);
		startActivity(mIntent);
	}

	public void onMarketing(View v) {
		Intent mIntent = new Intent(this, MarketingActivity.class);
		startActivity(mIntent);
	}

	public void onMaintain(View v) {
		Intent mIntent = new Intent(this, MaintainActivity.class);
		startActivity(mIntent);
	}

	public void onComplaintSuggest(View v) {
		Intent mIntent = new Intent(this, ComplaintActivity.class);
		startActivity(mIntent);
	}
}
