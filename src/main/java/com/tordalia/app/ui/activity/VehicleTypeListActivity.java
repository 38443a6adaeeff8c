/*
 * Lists a store's vehicle models, then the styles of a tapped model, in one ListView with one
 * string adapter. onCreate picks a store id and asks for the store's settings. That reply fills
 * the store name and test-drive phone in info and requests the models, whose reply fills the list.
 * The styles field doubles as the mode flag: null means rows are models, non-null means rows are
 * styles, and clicks and Back read it to decide what to do.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GjqueryMultiSetBean;
import com.tordalia.app.bean.VehicleStyleInfoBean;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.utils.AndroidUtils;

/**
 * 新车销售: the models of the store's brand (gjqueryMultiSet, then gjVehicleProductInfoV2); a model shows its styles
 * (gjvehicleStyleInfoV2) in the same list, and a style opens its details. Back from the styles
 * returns to the models.
 */
public class VehicleTypeListActivity extends BaseActivtiy {
	private ListView mListview;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Last models reply; while styles is null, row positions index its productList because
	 * showProducts adds one row per product in order.
	 */
	private ProductListDialog.ProductBean products;
	/**
	 * Styles of the tapped model, or null while models are shown; when set, rows index its
	 * styleList.
	 */
	private VehicleStyleInfoBean styles;
	/**
	 * Id of the model whose styles were last requested; it is passed on to the style details
	 * screen.
	 */
	private String productId;
	/**
	 * storeId is set in onCreate, storeName and testDrivePhone come from the gjqueryMultiSet
	 * reply, and the whole object goes to the details screen.
	 */
	private StoreInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicletypelist);
		setTitles(R.string.vehiclesale_title);
		mListview = (ListView) findViewById(R.id.listview);
		// Both modes share this adapter; dialog_listitem lays out each string in its txt_name
		// view.
		mAdapter = new ArrayAdapter<String>(this, R.layout.dialog_listitem, R.id.txt_name);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (styles == null) {
					productId = products.detail.productList.get(position).productId;
					showProgressHUD("", "gjvehicleStyleInfoV2");
					// The reply comes back to uiSuccess under this thread name, and the progress
					// dialog with the same tag closes then.
					netPost("gjvehicleStyleInfoV2", PackagePostData.vehicleStyleInfoV1("0", info.storeId, productId), VehicleStyleInfoBean.class);
				} else {
					VehicleStyleInfoBean.Style style = styles.detail.styleList.get(position);
					Intent intent = new Intent(VehicleTypeListActivity.this, VehicleStyleDetailActivity.class);
					intent.putExtra("info", info);
					intent.putExtra("productId", productId);
					intent.putExtra("styleId", style.styleId);
					intent.putExtra("styleName", style.styleName);
					startActivity(intent);
				}
			}
		});

		CarInfo car = MyApplication.getDefaultCar();
		// The default car's authId is used when a car exists and its authId is not empty;
		// otherwise the operator's department id from preferences is used.
		String storeId = car == null || AndroidUtils.isStringEmpty(car.authId) ? MyApplication.getPref().operatorDeptId : car.authId;
		// Name and phone start empty and are filled once gjqueryMultiSet answers.
		info = new StoreInfo(storeId, "", "");
		showProgressHUD("", "gjqueryMultiSet");
		netPost("gjqueryMultiSet", PackagePostData.gjqueryMultiSet(storeId, 0.0, 0.0), GjqueryMultiSetBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Only replies with result 0 reach here through BaseActivtiy, so each branch can read the
		// bean directly.
		if ("gjqueryMultiSet".equals(msg.threadName)) {
			GjqueryMultiSetBean bean = (GjqueryMultiSetBean) msg.responsebean;
			info.storeName = bean.detail.storeName;
			info.testDrivePhone = bean.detail.testDrivePhone;
			// the models of the store's brand
			netPost("gjVehicleProductInfoV2", PackagePostData.gjVehicleProductInfoV2(bean.detail.brandId, MyApplication.getPref().operatorCorpId, info.storeId),
					ProductListDialog.ProductBean.class);
		} else if ("gjVehicleProductInfoV2".equals(msg.threadName)) {
			products = (ProductListDialog.ProductBean) msg.responsebean;
			showProducts();
		} else {
			// Any reply other than the two named above is taken as the styles reply; setting
			// styles switches clicks and Back to style mode.
			styles = (VehicleStyleInfoBean) msg.responsebean;
			mAdapter.clear();
			for (VehicleStyleInfoBean.Style style : styles.detail.styleList) {
				// Row text is the style name, two spaces, then its merchant price.
				mAdapter.add(style.styleName + "  " + style.merchantPrice);
			}
		}
	}

	private void showProducts() {
		// Clearing styles first returns clicks and Back to model mode.
		styles = null;
		mAdapter.clear();
		for (ProductListDialog.ProductInfo product : products.detail.productList) {
			mAdapter.add(product.productName);
		}
	}

	@Override
	public void onBackPressed() {
		// In style mode Back only swaps the list back to models; a second Back leaves the screen.
		if (styles != null) {
			showProducts();
		} else {
			super.onBackPressed();
		}
	}
}
