/*
 * Lists marketing activities, reusing ActivityInfoActivity's list and search bar. It first loads
 * the activities for the default car's authId, or an empty id when there is no car. The right
 * search button opens a store picker, and picking a store clears the list and reloads it for that
 * store.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.ui.dialog.StoreListDialog;

public class MarketingActivity extends ActivityInfoActivity{
	
	StoreListDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.marketing_title);
		search_title.setText("全部");
		search_rigth_btn.setText(getString(R.string.change_4sshop));

		CarInfo car=MyApplication.getDefaultCar();
		
		getMarketingActivity(car!=null?car.authId:"","");
	}
	
	@Override
	public void showSearch() {
		// The dialog is built once and then reused, so the click listener is attached only once.
		if (mDialog==null) {
			mDialog = new StoreListDialog(this,"");
			mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {
				
				@Override
				public void onItemClick(StoreListDialog.StoreListInfo info) {
					MarketingActivity.this.clear();
					MarketingActivity.this.getMarketingActivity(info.storeId,"");
				}
			});
		}
		mDialog.show();
	}
	
	@Override
	public String getMenuGroupId() {
		return "2";
	}
}
