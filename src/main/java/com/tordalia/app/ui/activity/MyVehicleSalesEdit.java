/*
 * Edits a vehicle's purchase record (vendor, phones, sales staff, sale date, contract number, loan
 * status), which arrives as a JSON string in the "json" intent extra. show parses it once into
 * salesProperty. After that, every text change, accepted date and drop-down choice writes its own
 * key into that same JSONObject, keeping it in step with the form. Saving requires only a
 * non-empty vendor and contract number. It then posts the whole object under the
 * "modSalesProperty" tag, and on success the screen returns RESULT_OK and closes.
 */
package com.tordalia.app.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 购车信息修改 
 */
public class MyVehicleSalesEdit extends BaseActivtiy implements MyEditText.myTextWatcherChangedListener,DropDownBox.DropItemClickListener2{

	private MyEditText et_salerVendor;//供应商
	private MyEditText et_salerPhone;//供应商电话
	private MyEditText et_salerStaff;//销售人姓名
	private MyEditText et_salerStaffPhone;//销售人电话
	private TextView saleTime;
	private MyEditText et_saleContractNo;//购车合同号
	private DropDownBox drop_payByLoan;//车辆贷款情况
	private OFDatePicker saleTimeDialog;
	private String currentTime;//当前日期

	/**
	 * Working copy of the record, shared by every listener. It is created by show, or replaced by
	 * an empty object on a parse error, changed in place by the callbacks, and sent as a whole by
	 * modifySalesPro.
	 */
	JSONObject salesProperty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_edit_salesproperty);
		
		String json  = getIntent().getStringExtra("json");
		// The title comes from the default car, so a default car must exist when this screen
		// opens.
		setTitles(MyApplication.getDefaultCar().getLpnoName());
		setRightBtn(R.string.save, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifySalesPro();
			}
		});
		
		Calendar mCal = Calendar.getInstance();//初始化java Calendar 日历类的子类
		// Today's date is computed once here and used as the bound for the sale date. The month is
		// the zero-based Calendar value, for example 0 for January, handed unchanged to
		// TimeUtil.formatDate.
		currentTime = TimeUtil.formatDate(mCal.get(Calendar.YEAR),mCal.get(Calendar.MONTH),mCal.get(Calendar.DAY_OF_MONTH));

		et_salerVendor = (MyEditText) findViewById(R.id.edit_sales_salerVendor);
		et_salerVendor.setTextWatcherListener(this);
		et_salerPhone = (MyEditText) findViewById(R.id.edit_sales_salerPhone);
		et_salerPhone.setTextWatcherListener(this);
		et_salerPhone.setRawInputType(Configuration.KEYBOARD_12KEY);
		et_salerStaff = (MyEditText) findViewById(R.id.edit_sales_salerStaff);
		et_salerStaff.setTextWatcherListener(this);
		et_salerStaffPhone = (MyEditText) findViewById(R.id.edit_sales_salerStaffPhone);
		et_salerStaffPhone.setRawInputType(Configuration.KEYBOARD_12KEY);
		et_salerStaffPhone.setTextWatcherListener(this);
		// saleTime has no text watcher. Its value reaches salesProperty only through the date
		// picker callback below.
		saleTime = (TextView) findViewById(R.id.edit_sales_saleTime);
		et_saleContractNo = (MyEditText) findViewById(R.id.edit_sales_saleContractNo);
		et_saleContractNo.setTextWatcherListener(this);
		drop_payByLoan = (DropDownBox) findViewById(R.id.edit_sales_payByLoan);
		// The adapter pairs VehicleProperty.payByLoankeys with payByLoanvalues. The key of the
		// picked item is what onClick stores under "payByLoan".
		DropDownBox.DropDownListAdapter adapter = drop_payByLoan.new DropDownListAdapter(VehicleProperty.payByLoankeys, VehicleProperty.payByLoanvalues);
        drop_payByLoan.setDropDownListAdapter(adapter);
        drop_payByLoan.setDropItemClickListener2(this);
		
		saleTimeDialog = new OFDatePicker(this, 3);
		saleTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saleTimeDialog.showDate(new OFDatePicker.DateCallBack(){
					@Override
					public void onDateSet(String startTime) {
						// When compareTime returns true for the picked date against today, the
						// date is rejected with a toast and neither the label nor the JSON
						// changes. Otherwise the label and the record are updated together.
						if (TimeUtil.compareTime(startTime, currentTime, 0)) {
							Toast.makeText(MyVehicleSalesEdit.this, "车辆购买时间应该早于当前时间！", Toast.LENGTH_SHORT).show();
						}else{
							saleTime.setText(startTime);
							try {
								salesProperty.put("saleTime", startTime);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
		
		// Runs last because it fills views that must already be found and creates the
		// salesProperty the callbacks write to.
		show(json);
	}

	public void show(String jsonsales){
		et_salerVendor.requestFocus();
		try {
			salesProperty = new JSONObject(jsonsales);
			// getString throws when a key is absent, so one missing key stops filling the later
			// fields. The catch then replaces the whole record with an empty object, and later
			// edits add only the keys that change.
			VehicleProperty.setValue(et_salerVendor, salesProperty.getString("salerVendor"));
			VehicleProperty.setValue(et_salerPhone, salesProperty.getString("salerPhone"));
			VehicleProperty.setValue(et_salerStaff, salesProperty.getString("salerStaff"));
			VehicleProperty.setValue(et_salerStaffPhone, salesProperty.getString("salerStaffPhone"));
			VehicleProperty.setValue(saleTime, salesProperty.getString("saleTime"));
			VehicleProperty.setValue(drop_payByLoan, salesProperty.getString("payByLoan"));
			VehicleProperty.setValue(et_saleContractNo, salesProperty.getString("saleContractNo"));
		} catch (JSONException e) {
			//JSON解析错误，UI上也无法回填。
			salesProperty = new JSONObject();
			Toast.makeText(this, "返回数据解析错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void modifySalesPro() {
		// Only the vendor and the contract number are required. Vendor is checked first, and only
		// the first failing check shows its toast.
		if (AndroidUtils.isStringEmpty(et_salerVendor.getText().toString())) {
			Toast.makeText(this, getString(R.string.salerVendornotnull), Toast.LENGTH_LONG).show();
		}else if (AndroidUtils.isStringEmpty(et_saleContractNo.getText().toString())) {
			Toast.makeText(this, getString(R.string.saleContractNonotnull), Toast.LENGTH_LONG).show();
		}else{
			// The progress tag matches the request tag "modSalesProperty". A null response class
			// is passed because success needs no parsed body.
			showProgressHUD("", "modSalesProperty");
			netPost("modSalesProperty", PackagePostData.modSalesProperty(salesProperty),null);
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		Toast.makeText(this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
		// RESULT_OK tells the starting activity the save went through before this one closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(DropDownBox dropbox, int position, String name, String key) {
		try {
			// The identity check keeps any other drop-down from writing the loan key.
			if (dropbox.equals(drop_payByLoan)) {
				salesProperty.put("payByLoan", key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterMyEditTextChanged(MyEditText editText, String text) {
		try {
			// Each registered field maps to its own JSON key with the same name. saleTime is
			// absent here because it has no watcher.
			if (editText.equals(et_salerVendor)) {
				salesProperty.put("salerVendor", text);
			}else if (editText.equals(et_salerPhone)) {
				salesProperty.put("salerPhone", text);
			}else if (editText.equals(et_salerStaff)) {
				salesProperty.put("salerStaff", text);
			}else if (editText.equals(et_salerStaffPhone)) {
				salesProperty.put("salerStaffPhone", text);
			}else if (editText.equals(et_saleContractNo)) {
				salesProperty.put("saleContractNo", text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
