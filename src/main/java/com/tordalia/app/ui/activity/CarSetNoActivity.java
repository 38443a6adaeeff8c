/*
 * Settings screen for a vehicle with no device bound: it lets the user delete the vehicle or bind
 * a device by a typed or scanned code. Binding takes two requests. validateDevice posts
 * "validateDevice", and its success branch reads alertMess from the response detail: an empty
 * message binds at once, otherwise a dialog shows the message and binds only on confirm. Bind
 * success marks the vehicle bound and hands it, with the shared list adapter, to CarSetHasActivity
 * through the transfer store. Delete success removes the vehicle from that adapter and sends a
 * broadcast five seconds later.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.google.zxing.client.android.CaptureActivity;

import org.json.JSONException;

public class CarSetNoActivity extends BaseActivtiy implements View.OnClickListener {

	private VehicleBean.Vehicle carInfo;
	private SettingItem carDelSelect;
	private EditText codeInputEdit;
	private Button bindBtn;
	private TextView titleText;
	private CarListAdapter carListAdapter;
	private LinearLayout quickMarkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_set_no);
		setTitles(getString(R.string.carSet));

		// Uses the same transfer keys that CarSetHasActivity fills when it hands over a vehicle
		// after unbinding.
		carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
		titleText = (TextView) findViewById(R.id.title);
		if (carInfo != null)
			titleText.setText(carInfo.getLpnoName());

		carDelSelect = (SettingItem) findViewById(R.id.delEquip);
		carDelSelect.setOnClickListener(this);
		codeInputEdit = (EditText) findViewById(R.id.equipIdEdit);
		quickMarkBtn = (LinearLayout) findViewById(R.id.quickMarkBtn);
		quickMarkBtn.setOnClickListener(this);
		bindBtn = (Button) findViewById(R.id.bindButton);
		bindBtn.setOnClickListener(this);

	}

	public void delCar() {
		String param = PackagePostData.delVehicle(carInfo.objId);
		netPost("carDelete", param, null);
		showProgressHUD(getString(R.string.carDel), "carDelete");
	}

	public void bindCar() {
		// The code is read from the edit field when binding runs, not when it was validated, so
		// edits made while the warning dialog is open are what get bound.
		String params = PackagePostData.bindDeviceVehicle(codeInputEdit.getText().toString(), carInfo.objId);
		netPost("bindDeviceVehicle", params, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		final String threadName = msg.threadName;
		if ("carDelete".equals(threadName)) {
			// Removing from the shared adapter keeps the list screen that passed it in from
			// showing the deleted vehicle.
			carListAdapter.removeItem(carInfo);
			carListAdapter.notifyDataSetChanged();
			showToast(getString(R.string.delSuss));
			setResult(RESULT_OK);
			finish();
			// The Handler is created on the main thread and its Runnable still runs 5000 ms after
			// finish(), sending a broadcast by action name only.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("com.tordalia.cars.receiver");
					sendBroadcast(intent);
				}
			}, 5000);

		} else if ("bindDeviceVehicle".equals(threadName)) {
			showToast(getString(R.string.bindSuss));
			// isbind "1" is the counterpart of the "0" that CarSetHasActivity sets on unbind.
			carInfo.isbind = "1";
			Intent intent = new Intent(this, CarSetHasActivity.class);
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			startActivity(intent);
			carListAdapter.notifyDataSetChanged();
			finish();
		} else if ("validateDevice".equals(threadName)) {
			try {
				// org.json getString throws JSONException when alertMess is absent; the catch
				// below only logs it, so in that case no bind happens.
				String alertMess = msg.rjson.detail.getString("alertMess");
				if (AndroidUtils.isStringEmpty(alertMess)) {
					//接口调用无错误提示
					bindCar();
				} else {
					//接口调用有错误提示
					OFAlertDialog dialog = new OFAlertDialog(this);
					dialog.setTitles(R.string.remind);
					dialog.setMessage(alertMess);
					dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
					dialog.setPositiveButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bindCar();
						}
					});
					dialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == carDelSelect.getId()) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(getString(R.string.carDel));
			dialog.setMessage(getString(R.string.sureDelCar) + carInfo.idName);
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delCar();
				}
			});
			dialog.show();
		} else if (v.getId() == bindBtn.getId()) {
			validateDevice();
		}else if(v.equals(quickMarkBtn)){
			Intent intent = new Intent(this, CaptureActivity.class);
			// Request code 100 is the one onActivityResult checks before reading the scan.
			startActivityForResult(intent, 100);
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The scanned text only fills the field; the user still presses bind, which runs
			// validation first.
			String contents = intent.getStringExtra("SCAN_RESULT");
			codeInputEdit.setText(contents);
		}
	}
	
	public void validateDevice() {
		if (AndroidUtils.isStringEmpty(codeInputEdit.getText().toString())) {
			showToast(getString(R.string.inputCarId));
		} else {
			showProgressHUD(getString(R.string.pleaseWait), "validateDevice");
			// The first and last arguments are sent as empty strings; only the device code and
			// vehicle id vary.
			String params = PackagePostData.validateDevice("", codeInputEdit.getText().toString(), carInfo.objId, "");
			netPost("validateDevice", params, null);
		}
	}

}
