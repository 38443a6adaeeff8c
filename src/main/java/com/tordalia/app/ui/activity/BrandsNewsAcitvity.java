/*
 * Lists a store's brand news. On create it requests the marketing activities for the default car's
 * authId. The search button opens a StoreListDialog, and picking a store clears the shown list and
 * requests that store's activities instead. getMenuGroupId selects group "1" for the parent
 * activity.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.ui.dialog.StoreListDialog;

/**
 * 品牌动态: the brand news of the store (menu group "1"); another store can be picked.
 */
public class BrandsNewsAcitvity extends ActivityInfoActivity {

	StoreListDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.brandsnews_title);
		search_title.setText("全部");
		search_rigth_btn.setText(getString(R.string.change_4sshop));

		CarInfo car = MyApplication.getDefaultCar();
		// When there is no default car, an empty store id is sent.
		getMarketingActivity(car != null ? car.authId : "", "");
	}

	@Override
	public void showSearch() {
		// The dialog is built on the first tap and then reused, so its listener is attached only
		// once.
		if (mDialog == null) {
			mDialog = new StoreListDialog(this, "");
			mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {

				@Override
				public void onItemClick(StoreListDialog.StoreListInfo info) {
					// The list is cleared before the picked store's request goes out.
					BrandsNewsAcitvity.this.clear();
					BrandsNewsAcitvity.this.getMarketingActivity(info.storeId, "");
				}
			});
		}
		mDialog.show();
	}

	@Override
	public String getMenuGroupId() {
		return "1";
	}
}
