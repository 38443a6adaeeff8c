/*
 * Books a service appointment for the default car, choosing a store, a service adviser, a date and
 * a service type. storeId and adviserId are the shared selection state. They are seeded from the
 * default car in onCreate, changed by the store and adviser dialogs, reset by actionCarItem when
 * another car is picked in the action bar, and read by submitBooking. A row whose value already
 * comes from the car shows no arrow and, where the code removes or never sets its listener, cannot
 * be tapped. The booking button first checks the date against today, then the store, adviser and
 * plate, before posting "onlineBooking".
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.ServiceAdvisorBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.ServiceAdvisorDialog;
import com.tordalia.app.ui.dialog.StoreListDialog;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

public class OnlineBooking extends BaseActivtiy implements IActionBarCarItem, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView lpno;
	private TextView appoint4sName;
	private View appoint4sNameView; // 预约4s店
	private ImageView appoint4Image;
	private TextView appointDate; // 预约日期
	private View appointDateView;
	private RadioGroup appointTypeRg1;
	private RadioGroup appointTypeRg2;
	private Button bookingBtn;

	private TextView vServiceName;// 服务顾问
	private View appointServiceAdviserView;
	private ImageView appointServiceImage;

	/**
	 * Service type code sent with the booking. "1" is the default and matches the repair choice in
	 * onCheckedChanged; the other choices give "2" to "4".
	 */
	private String appointType = "1";

	private OFDatePicker timePicker;
	private CarInfo curCarInfo;
	private StoreListDialog mDialog;
	private ServiceAdvisorDialog mServiceDialog;

	// 标记4s店和顾问id
	private String storeId; // 预约 4s店id
	private String adviserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebooking);
		setTitles(R.string.onlinebooking);
		mActionBar.showCar(this);
		curCarInfo = MyApplication.getDefaultCar();
		if (curCarInfo == null) {
			Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
		}

		// Falls back to the operator's department id from preferences when there is no car or the
		// car's authId is empty. For example, a car with authId "" books against operatorDeptId.
		storeId = curCarInfo == null ? MyApplication.getPref().operatorDeptId : AndroidUtils.isStringEmpty(curCarInfo.authId) ? MyApplication.getPref().operatorDeptId : curCarInfo.authId;

		lpno = (TextView) findViewById(R.id.lpno);
		appoint4sName = (TextView) findViewById(R.id.appoint4sname);
		appoint4sNameView = findViewById(R.id.appoint4sname_view);
		vServiceName = (TextView) findViewById(R.id.appoint_service_adviser_name);
		appointServiceAdviserView = findViewById(R.id.appoint_service_adviser_view);
		appointServiceImage = (ImageView) findView(R.id.appointServiceImage);

		if(curCarInfo!=null){
			// Without a car, adviserId stays null. submitBooking's TextUtils.isEmpty treats null
			// the same as "".
			adviserId = curCarInfo.adviserId;
			lpno.setText(curCarInfo.lpno);
		}
		
		// The adviser row gets a click listener only when the car has no adviser name. Otherwise
		// the name is shown and the arrow hidden.
		if (curCarInfo != null && !TextUtils.isEmpty(curCarInfo.serviceAdviser)) {
			vServiceName.setText(curCarInfo.serviceAdviser);
			appointServiceImage.setVisibility(View.GONE);
		} else {
			vServiceName.setText(R.string.serviceadviser);
			appointServiceAdviserView.setOnClickListener(this);

		}

		appoint4Image = (ImageView) findViewById(R.id.appoint4Image);
		// Same rule for the store row, keyed on the car's authName.
		if (curCarInfo != null && !TextUtils.isEmpty(curCarInfo.authName)) {
			appoint4sName.setText(curCarInfo.authName);
			appoint4Image.setVisibility(View.GONE);
		} else {
			appoint4sName.setText(R.string.select4s2);
			appoint4sNameView.setOnClickListener(this);
		}

		appointDate = (TextView) findViewById(R.id.appointdate);
		// Pre-filled by TimeUtil.afterFormatDate with argument 2, so the date field is never empty
		// at first.
		appointDate.setText(TimeUtil.afterFormatDate(2));
		appointDateView = findViewById(R.id.appointdate_view);
		appointDateView.setOnClickListener(this);

		// The two radio groups act as one set of four choices. Each shares this listener, which
		// clears the other group.
		appointTypeRg1 = (RadioGroup) findViewById(R.id.appointtype_rg1);
		appointTypeRg1.setOnCheckedChangeListener(this);
		appointTypeRg2 = (RadioGroup) findViewById(R.id.appointtype_rg2);
		appointTypeRg2.setOnCheckedChangeListener(this);

		bookingBtn = (Button) findViewById(R.id.bookingbtn);
		bookingBtn.setOnClickListener(this);

		timePicker = new OFDatePicker(this, 0);

	}

	private void submitBooking() {

		// Checks run in this order, and the first one that fails shows its toast and returns
		// without posting.
		if (TextUtils.isEmpty(storeId)) {
			Toast.makeText(this, R.string.select4s2, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(adviserId)) {
			Toast.makeText(this, R.string.selectService, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(lpno.getText().toString())) {
			Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressHUD("", "onlineBooking");
		if (MyApplication.getDefaultCar() != null) {
			// The car objId is read from the current default car at submit time. The date is sent
			// as the label text.
			netPost("onlineBooking", PackagePostData.onlineBooking(MyApplication.getPref().userId, storeId, MyApplication.getDefaultCar().objId, appointType, appointDate.getText().toString(),
					adviserId), null);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		Toast.makeText(this, R.string.bookingsucc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// Shows the server's resultNote for a rejected request.
		Toast.makeText(this, netMessage.rjson.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Shows the transport error text when the request itself fails.
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		if (appointDateView == v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String startTime) {
					appointDate.setText(startTime);
				}
			});
		} else if (appointServiceAdviserView == v) {
			// The adviser dialog is rebuilt on every tap with the current storeId, so its list
			// follows the latest store choice. The store dialog, by contrast, is built once and
			// reused.
			mServiceDialog = new ServiceAdvisorDialog(this, "1", storeId);
			mServiceDialog.setItemClickListener(new ServiceAdvisorDialog.onItemOnclickListener() {

				@Override
				public void onItemClick(ServiceAdvisorBean.Service info) {
					adviserId = info.adviserId;
					vServiceName.setText(info.serviceAdviser);

				}
			});
			mServiceDialog.show();
		} else if (bookingBtn == v) {
			// The booking is submitted only when compareTime returns true for the chosen date
			// against today in yyyy-MM-dd form. Otherwise the abovetoday toast is shown.
			if(TimeUtil.compareTime(appointDate.getText().toString(), TimeUtil.getNowTime("yyyy-MM-dd"), 0)){
			submitBooking();
			}else{
				Toast.makeText(this, R.string.abovetoday, Toast.LENGTH_SHORT).show();
			}

		} else if (appoint4sNameView == v) {
			if(mDialog == null){
				mDialog = new StoreListDialog(this, "");
				mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(StoreListDialog.StoreListInfo info) {
						// an adviser of the store left behind is picked again
						if (!TextUtils.equals(storeId, info.storeId)) {
							// Clearing adviserId makes submitBooking stop until a new adviser is
							// picked. The adviser row is made clickable again even if it was
							// locked because the car had its own adviser.
							adviserId = "";
							vServiceName.setText(R.string.serviceadviser);
							appointServiceImage.setVisibility(View.VISIBLE);
							appointServiceAdviserView.setOnClickListener(OnlineBooking.this);
						}
						storeId = info.storeId;
						appoint4sName.setText(info.storeName);

					}
				});
			}
			mDialog.show();
		}
	}

	/**
	 * Set around each clearCheck, which calls back into onCheckedChanged before returning. The
	 * nested call then does nothing instead of clearing the group just checked.
	 */
	private Boolean changeGroup = false;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group != null && checkedId > -1 && changeGroup == false) {
			if (group == appointTypeRg1) {
				changeGroup = true;
				appointTypeRg2.clearCheck();
				changeGroup = false;
			} else {
				changeGroup = true;
				appointTypeRg1.clearCheck();
				changeGroup = false;
			}
			// For example, tapping maintain in either group clears the other group and sets
			// appointType to "2". An id matching none of the four leaves appointType unchanged.
			if (checkedId == R.id.appointtype_repair) {
				appointType = "1";
			} else if (checkedId == R.id.appointtype_maintain) {
				appointType = "2";
			} else if (checkedId == R.id.appointtype_assurance) {
				appointType = "3";
			} else if (checkedId == R.id.appointtype_annualreview) {
				appointType = "4";
			}
		}
	}

	@Override
	public void actionCarItem(CarInfo car) {
		lpno.setText(car.lpno);

		// Unlike onCreate, there is no department fallback here: a car without authName leaves
		// storeId empty until a store is picked. The row is locked only when the car has a store.
		if (TextUtils.isEmpty(car.authName)) {
			storeId = "";
			appoint4sName.setText(R.string.select4s2);
			appoint4sNameView.setOnClickListener(this);
			appoint4Image.setVisibility(View.VISIBLE);
		} else {
			storeId = car.authId;
			appoint4sName.setText(car.authName);
			appoint4sNameView.setOnClickListener(null);
			appoint4Image.setVisibility(View.GONE);
		}

		// The adviser row is decided by adviserId here, whereas onCreate uses the adviser name.
		if (TextUtils.isEmpty(car.adviserId)) {
			adviserId = "";
			vServiceName.setText(R.string.serviceadviser);
			appointServiceImage.setVisibility(View.VISIBLE);
			appointServiceAdviserView.setOnClickListener(this);
		} else {
			adviserId = car.adviserId;
			vServiceName.setText(car.serviceAdviser);
			appointServiceImage.setVisibility(View.GONE);
			appointServiceAdviserView.setOnClickListener(null);
		}
	}

	/**
	 * Opens the booking history list. It takes a View so it can serve as a click handler.
	 */
	public void onclickHistory(View v) {
		Intent intent = new Intent(this, OnlineBookingHisListActivity.class);
		startActivity(intent);
	}

}
