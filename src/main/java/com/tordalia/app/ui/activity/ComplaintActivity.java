/*
 * Sends the text typed on the complaint screen to the server with the vehicleComplain request, and
 * clears the box once the reply succeeds. The send button runs send, which checks the text, picks
 * the store and the type, shows a progress indicator and posts the request. uiSuccess then handles
 * the reply.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;

/**
 * 投诉建议: a complaint ("1") or a suggestion ("2") about the store, sent with vehicleComplain.
 */
public class ComplaintActivity extends BaseActivtiy {
	private EditText content;
	private RadioGroup type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint);
		setTitles(R.string.complaint_title);
		content = (EditText) findViewById(R.id.complaint_content);
		type = (RadioGroup) findViewById(R.id.complaint_type);
		findViewById(R.id.complaint_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// trim makes a text of only spaces count as empty, so such a text stops at the toast
		// below.
		String text = content.getText().toString().trim();
		if (AndroidUtils.isStringEmpty(text)) {
			showToast(getString(R.string.complaint_empty));
			return;
		}
		CarInfo car = MyApplication.getDefaultCar();
		// The default car's authId names the store; with no car, or with an empty authId, the
		// user's operatorDeptId from preferences is sent instead.
		String storeId = car == null || AndroidUtils.isStringEmpty(car.authId) ? MyApplication.getPref().operatorDeptId : car.authId;
		// Any choice other than the suggest button, including no choice at all, sends type "1".
		String complainType = type.getCheckedRadioButtonId() == R.id.complaint_suggest ? "2" : "1";
		showProgressHUD("", "vehicleComplain");
		// With no default car the object id is sent as an empty string; the time is the device's
		// current local time in the given pattern.
		netPost("vehicleComplain", PackagePostData.vehicleComplain(car == null ? "" : car.objId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss"), complainType, storeId, text), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Clearing the box means a second tap meets the empty check instead of sending the same
		// text again.
		content.setText("");
		showToast(getString(R.string.complaint_sent));
	}
}
