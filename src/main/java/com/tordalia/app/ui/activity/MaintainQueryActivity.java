/*
 * Shows the repair and maintenance progress of the user's default car. onCreate binds the views
 * and fills in the user name from preferences. Only when a default car with a non-empty plate
 * exists does it post a "repairProcessQuery" request. uiSuccess matches that same tag, copies the
 * detail fields into the labels and marks one of six progress steps.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.RepairProcessQueryBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;

/**
 * 维修保养进度查询
 */
public class MaintainQueryActivity extends BaseActivtiy {

	/**
	 * Filled from the response detail; mq_finishtime_text2 is changed only when the process is at
	 * step 6.
	 */
	private TextView mq_name_text, mq_carnum_text, mq_intotime_text, mq_adviser_text, mq_phone_text, mq_maintaining_text, mq_finishtime_text, mq_finishtime_text2;
	/**
	 * One button per progress step; only the button matching repairProcess is recolored blue, and
	 * the others keep their layout color.
	 */
	private Button mq_maintaining_1_btn, mq_maintaining_2_btn, mq_maintaining_3_btn, mq_maintaining_4_btn, mq_maintaining_5_btn, mq_maintaining_6_btn;
	private CarInfo curCarInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintainquery);
		setTitles(R.string.maintainquery);
		mq_name_text = (TextView) findViewById(R.id.mq_name);
		mq_carnum_text = (TextView) findViewById(R.id.mq_carnum);
		mq_intotime_text = (TextView) findViewById(R.id.mq_intotime);
		mq_adviser_text = (TextView) findViewById(R.id.mq_adviser);
		mq_phone_text = (TextView) findViewById(R.id.mq_phone);
		mq_maintaining_text = (TextView) findViewById(R.id.mq_maintaining);
		mq_finishtime_text = (TextView) findViewById(R.id.mq_finishtime);
		mq_finishtime_text2 = (TextView) findViewById(R.id.mq_finishtime_tx);
		mq_maintaining_1_btn = (Button) findViewById(R.id.mq_maintaining_1);
		mq_maintaining_2_btn = (Button) findViewById(R.id.mq_maintaining_2);
		mq_maintaining_3_btn = (Button) findViewById(R.id.mq_maintaining_3);
		mq_maintaining_4_btn = (Button) findViewById(R.id.mq_maintaining_4);
		mq_maintaining_5_btn = (Button) findViewById(R.id.mq_maintaining_5);
		mq_maintaining_6_btn = (Button) findViewById(R.id.mq_maintaining_6);
		
		// Shown straight away from preferences, then replaced by the response's userName in
		// uiSuccess.
		mq_name_text.setText(MyApplication.getPref().username);
		
		curCarInfo = MyApplication.getDefaultCar();
		// Without a default car or plate no request is sent, so the screen shows only the user
		// name.
		if (null!=curCarInfo && !AndroidUtils.isStringEmpty(curCarInfo.lpno)) {
			getRepairQueryList();
			// The plate set here is later overwritten by the response's lpno in uiSuccess.
			mq_carnum_text.setText(curCarInfo.lpno) ;
		}
	}

	/**
	 * Assumes curCarInfo is non-null; it is only called after the check in onCreate.
	 */
	private void getRepairQueryList(){
		showProgressHUD("", "repairProcessQuery");
		String authId;
		// Falls back to the operator's department id when the car has no authId, for example when
		// authId is an empty string.
		if (AndroidUtils.isStringEmpty(curCarInfo.authId)) {
			authId=MyApplication.getPref().operatorDeptId;
		}else {
			authId=curCarInfo.authId;
		}
		// The tag "repairProcessQuery" must match the check in uiSuccess, or the reply is ignored.
		netPost("repairProcessQuery", PackagePostData.repairProcessQuery(authId, MyApplication.getPref().userId, curCarInfo.lpno), RepairProcessQueryBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies with any other thread name are ignored here.
		if (msg.threadName.equals("repairProcessQuery")) {
			RepairProcessQueryBean Bean=(RepairProcessQueryBean) msg.responsebean;
			mq_name_text.setText(Bean.detail.userName);
			mq_carnum_text.setText(Bean.detail.lpno);
			mq_intotime_text.setText(Bean.detail.inRoomTime);
			mq_adviser_text.setText(Bean.detail.serviceAdviserName);
			mq_phone_text.setText(Bean.detail.phone);
			mq_finishtime_text.setText(Bean.detail.prepareOutTime);
			// For example, repairProcess 3 sets the text mq_maintain3 and turns button 3 blue; any
			// value outside 1 to 6 leaves the text and all buttons unchanged.
			switch (Bean.detail.repairProcess) {
			case 1:
				mq_maintaining_text.setText(R.string.mq_maintain1);
				mq_maintaining_1_btn.setTextColor(getResources().getColor(R.color.blue));
				break;
			case 2:
				mq_maintaining_text.setText(R.string.mq_maintain2);
				mq_maintaining_2_btn.setTextColor(getResources().getColor(R.color.blue));
				break;
			case 3:
				mq_maintaining_text.setText(R.string.mq_maintain3);
				mq_maintaining_3_btn.setTextColor(getResources().getColor(R.color.blue));
				break;
			case 4:
				mq_maintaining_text.setText(R.string.mq_maintain4);
				mq_maintaining_4_btn.setTextColor(getResources().getColor(R.color.blue));
				break;
			case 5:
				mq_maintaining_text.setText(R.string.mq_maintain5);
				mq_maintaining_5_btn.setTextColor(getResources().getColor(R.color.blue));
				break;
			// Step 6 also relabels the finish-time caption with mq_finishtime2.
			case 6:
				mq_maintaining_text.setText(R.string.mq_maintain6);
				mq_finishtime_text2.setText(R.string.mq_finishtime2);
				mq_maintaining_6_btn.setTextColor(getResources().getColor(R.color.blue));
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}
}
