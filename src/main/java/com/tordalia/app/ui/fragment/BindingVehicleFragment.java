/*
 * Lets the user bind a device to a vehicle by typing its code or scanning it with CaptureActivity.
 * The host activity must implement ParameterData, because the cast happens in onActivityCreated.
 * That interface supplies the plate number, credentials, object id and login state. The bind
 * button checks that the code is not empty and posts a "bindDeviceVehicle" request. uiSuccess then
 * either returns the credentials to the caller with RESULT_OK or opens LoginActivity, depending on
 * the login state. The skip button returns the same credentials without binding.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.RegisterActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.google.zxing.client.android.CaptureActivity;

public class BindingVehicleFragment extends BaseFragment{
	

	/**
	 * The value sent as the binding code. Typed input and the scan result both land here.
	 */
	private EditText et_VerificationCode;//校验码
	
	private Button btn_Skip;
	private Button btn_Binding;
	private Button btn_barcode;
	private TextView tv_Lpno;
	private TextView tv_explain;
	ParameterData fragmentListener;
	

	public static BindingVehicleFragment newInstance() {
		return new BindingVehicleFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bindingvehicle, container, false);
		et_VerificationCode = (EditText)v.findViewById(R.id.et_verificationcode);
		btn_Skip = (Button)v.findViewById(R.id.btn_skip);
		tv_Lpno = (TextView)v.findViewById(R.id.lpno);
		tv_explain = (TextView) v.findViewById(R.id.explain);
		btn_Binding = (Button)v.findViewById(R.id.btn_binding);
		btn_barcode = (Button) v.findViewById(R.id.btn_barcode);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A host that does not implement ParameterData throws ClassCastException here.
		fragmentListener = (ParameterData)getActivity();		
		// The plate text is set through the view's message queue, not at once.
		tv_Lpno.post(new Runnable() {			
			@Override
			public void run() {
				tv_Lpno.setText(fragmentListener.getLpno());
			}
		});		
		
		
		btn_Skip.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//跳过绑定
				Intent intent = new Intent();
				intent.putExtra("loginName", fragmentListener.getUserName());
				intent.putExtra("passWord", fragmentListener.getPassWord());
				// The caller gets the login name and password back in the result intent.
				getActivity().setResult(Activity.RESULT_OK,intent);
				getActivity().finish();

			}
		});
		
		
		btn_Binding.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String verificationCode = et_VerificationCode.getText().toString();	//校验码	
				// An empty code only shows a toast; no request is sent.
				if(CheckUtil.isStringEmpty(verificationCode)){
					Toast.makeText(getActivity(), "请输入绑定设备码", Toast.LENGTH_SHORT).show();
				}else{
					BindDeviceVehicle();
				}
			}
		});

		btn_barcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Request code 100 must match the check in onActivityResult.
				startActivityForResult(intent, 100);
			}
		});
		
	}
	
	/**
	 * 绑定车辆
	 */
		public void BindDeviceVehicle() {

			// The same name is passed to showProgressHUD and to netPost.
			showProgressHUD("", "bindDeviceVehicle");
			// The code is read from the field again here, so an edit made after validation is what
			// gets sent.
			String params = PackagePostData.bindDeviceVehicle(et_VerificationCode.getText().toString(), fragmentListener.getObjId());		
			netPost("bindDeviceVehicle", params, OFBaseBean.class);
		}	

		@Override
		public void uiSuccess(OFNetMessage msg) {
			OFBaseBean oFBaseBean = msg.responsebean;
			// Only result 0 counts as success. Any other result does nothing in this method.
			if(oFBaseBean.result==0){
				Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
				// Any login state other than RegisterActivity.LOGINACTIVITY ends this screen with
				// the credentials. That state opens LoginActivity instead, without finishing.
				if(!RegisterActivity.LOGINACTIVITY.equals(fragmentListener.getLoginState())){
					if (MyApplication.getDefaultCar() != null) {
						// The in-memory default car is marked bound, so other screens reading it
						// see the change without reloading.
						MyApplication.getDefaultCar().isBind = 1;
					}
					Intent intent = new Intent();
					intent.putExtra("loginName", fragmentListener.getUserName());
					intent.putExtra("passWord", fragmentListener.getPassWord());
					getActivity().setResult(Activity.RESULT_OK,intent);
					getActivity().finish();
				}else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}			
			}
		}

		@Override
		public void uiError(OFNetMessage msg) {
			// Shows the server's resultNote for the failed request.
			Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		}


		@Override
		public void uiFailure(OFNetMessage msg) {
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
			if(requestCode==100&&resultCode==Activity.RESULT_OK){
				// CaptureActivity returns the decoded text in the "SCAN_RESULT" extra, which
				// replaces whatever was typed.
				String contents =  intent.getStringExtra("SCAN_RESULT");
				et_VerificationCode.setText(contents);
			}	
		}
		
}
