/*
 * Books a test drive at the store given by the Parcelable "info" extra, for the "productId" extra.
 * Name and phone are pre-filled from preferences. The time is picked with a date dialog followed
 * by a time dialog, whose results meet in the mYear, MmonthOfYear and mDayOfMonth fields. netDrive
 * checks name, phone and time, compares the time with today, and asks for confirmation before
 * posting "addBookTestdrive". On success the form is reset.
 */
package com.tordalia.app.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.Calendar;

/**
 * @desc  车辆预约
 */
public class OrderCarDriveActivity extends BaseActivtiy{
    /**
     * Holds the date chosen in the first dialog until the time dialog finishes. It is written only
     * in onDateSet.
     */
    int mYear;
    int MmonthOfYear;
    int mDayOfMonth;
    Calendar calendar;
    
    Button mBtn;
    EditText mEx_name;
    EditText mEx_phone;
    
    TextView mTxt_ordertime;
    StoreInfo info;
    String productId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ordercardrive);
            // info is used right away for the store name and later for the phone and store id, so
            // the extra must be present.
            info = getIntent().getParcelableExtra("info");
            productId = getIntent().getStringExtra("productId");
            
            setTitles(R.string.ordercardrive);
            mActionBar.hideCar();
            setRightBtn(R.string.telebook,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Offers booking by phone, dialing the store's testDrivePhone.
					AndroidUtils.startDial(OrderCarDriveActivity.this, info.testDrivePhone);
				}
				
			});
            
            TextView storename = (TextView) findViewById(R.id.txtstorename);
            storename.setText(info.storeName);
            
            mEx_name = (EditText) findViewById(R.id.txt_name);
            mEx_phone = (EditText) findViewById(R.id.txt_phone);
            mEx_name.setText(MyApplication.getPref().realName);
            mEx_phone.setText(MyApplication.getPref().mobile);
            mTxt_ordertime = (TextView) findViewById(R.id.ordertime_txt);
            mTxt_ordertime.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                            showDataDialog();
                    }
            });
            
            mBtn = (Button) findViewById(R.id.buttonorder);
            mBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                            netDrive();
                    }
            });
    }

    private void netDrive() {
            // Name, phone and time are checked in that order, and the first empty one shows its
            // toast and stops.
            if (TextUtils.isEmpty(mEx_name.getText().toString())) {
                    Toast.makeText(OrderCarDriveActivity.this, getString(R.string.p_entername), Toast.LENGTH_SHORT).show();
                    return;
            }else if (TextUtils.isEmpty(mEx_phone.getText().toString())) {
                    Toast.makeText(OrderCarDriveActivity.this, getString(R.string.p_enterphone), Toast.LENGTH_SHORT).show();
                    return;
            }else {
                    String timeordertxt = mTxt_ordertime.getText().toString();
                    if (TextUtils.isEmpty(timeordertxt)) {
                            Toast.makeText(OrderCarDriveActivity.this, getString(R.string.p_entertime), Toast.LENGTH_SHORT).show();
                            return;
                    }else{
                    	// A confirmation dialog appears only when compareTime returns true for the
                    	// chosen time against TimeUtil.getToday(). Otherwise the
                    	// appointgreatertheday toast is shown and nothing is sent.
                    	if(TimeUtil.compareTime(timeordertxt, TimeUtil.getToday(),0)){
                    		final OFAlertDialog mdialog = new OFAlertDialog(OrderCarDriveActivity.this);
		                    mdialog.setTitles(R.string.remind);
		                    mdialog.setMessage(getString(R.string.confirmappoint));
		                    mdialog.setPositiveButtonListener(new View.OnClickListener() {
		                            
		                            @Override
		                            public void onClick(View v) {
		                                    // Name, phone and time are read again from the views
		                                    // when confirmed, and only this button sends the
		                                    // request.
		                                    mdialog.dismiss();
		                                  showProgressHUD("", "addBookTestdrive");
		                                  String name =  mEx_name.getText().toString();
		                                  String phone =  mEx_phone.getText().toString();
		                              	  netPost("addBookTestdrive", PackagePostData.addBookTestdrive(info.storeId, name, phone,mTxt_ordertime.getText().toString(),productId),null);
		
		                            }
		                    });
		                    mdialog.show();
                    	}else {
                    		Toast.makeText(OrderCarDriveActivity.this, getString(R.string.appointgreatertheday), Toast.LENGTH_SHORT).show();
                    		return;
						}
                    }
            }
    }
    
    private void showDataDialog() {
        calendar =  Calendar.getInstance();
        // The dialogs open on tomorrow's date. Adding a day leaves the hour and minute unchanged,
        // so if opened at 14:30 the time dialog starts at 14:30 in 12-hour display.
        calendar.add(Calendar.DATE, 1);
           // The time dialog is built first so the date callback can open it. Because it opens
           // only after a date is set, the date fields are filled before onTimeSet reads them.
           // Cancelling the date dialog leaves the label unchanged.
           final TimePickerDialog timedialog = new TimePickerDialog( this, 
                         new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // monthOfYear from DatePicker is zero-based and is passed unchanged to
                        // TimeUtil.formatDateTime.
                        mTxt_ordertime.setText(TimeUtil.formatDateTime(mYear, MmonthOfYear, mDayOfMonth, hourOfDay, minute));
                }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        final DatePickerDialog dialog = new DatePickerDialog(this, 
                     new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    MmonthOfYear = monthOfYear;
                    mDayOfMonth = dayOfMonth;
                    timedialog.show();
            }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
           calendar.get(Calendar.DATE));
        dialog.show();
}
    
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
            // After a successful booking, name and phone return to the stored profile values and
            // the time is cleared, so another booking needs a new time.
            mEx_name.setText(MyApplication.getPref().realName);
            mEx_phone.setText(MyApplication.getPref().mobile);
            mTxt_ordertime.setText("");
            Toast.makeText(OrderCarDriveActivity.this, getString(R.string.appointsucc), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void uiError(OFNetMessage netMessage) {
    	// Shows the server's resultNote when the booking is rejected.
    	Toast.makeText(OrderCarDriveActivity.this, netMessage.rjson.resultNote, Toast.LENGTH_SHORT).show();
    }
    
}
