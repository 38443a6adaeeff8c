/*
 * Signs the user in and then runs a chain of requests, each started from the previous one's
 * success in uiSuccess: signin saves the profile and credentials and syncs the push id; syncPushId
 * starts the message service and requests the vehicle list; availableObjList stores the vehicles
 * and then opens either the help pager or the main screen. Credentials come from the text fields,
 * fixed guest values, or the register screen's result, which pre-fills the fields. Back exits the
 * whole app after two presses within two seconds, unless the activity was opened with isBack.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.ui.tab.CarNetMainActivity;

public class LoginActivity extends BaseActivtiy {
	/**
	 * Request code for the help pager; the register screen uses the literal 100.
	 */
	private static int helprequestCode = 300;
	EditText mET_Name;
	EditText mET_password;
	/**
	 * Hold the credentials of the last submission, because the signin branch of uiSuccess saves
	 * these fields rather than anything in the reply.
	 */
	String username, password;
	private boolean doubleBackToExit = false;
	private boolean isBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// When true, back simply closes this screen instead of using the double-press exit.
		isBack = getIntent().getBooleanExtra("isBack", false);
		mActionBar.getLeftView().setVisibility(View.GONE);
		mActionBar.setTitles(R.string.login);
		mActionBar.setRightBtn(R.string.register_title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(intent, 100);
			}
		});

		mET_Name = (EditText) findViewById(R.id.et_userName);
		mET_password = (EditText) findViewById(R.id.et_password);
		TextView tx_forgetpwd = (TextView) findViewById(R.id.tx_findPsw);
		tx_forgetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, FindPassActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful register result fills the fields; the user still has to press login.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// 注册成功回调
			if (data != null) {
				mET_Name.setText(data.getStringExtra("loginName"));// 填充登录名和密码
				mET_password.setText(data.getStringExtra("passWord"));
			}
		} else if (requestCode == helprequestCode && resultCode == RESULT_OK) {
			// 帮助页
			startHomePageActivity();
		}
	}

	/**
	 * The guest login follows the same signin chain as a normal login.
	 */
	public void onClickGuest(View v) {
		username = "<guest-username>";
		password = "<guest-password>";
		netLogin(username, password);
	}

	/**
	 * 登录按钮事件
	 * 
	 * @param v
	 */

	public void onClickLogin(View v) {
		// Trimming means that a name or password made only of spaces counts as empty and is
		// rejected.
		username = mET_Name.getText().toString().trim();// 登录名
		password = mET_password.getText().toString().trim();// 密码

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(LoginActivity.this, R.string.input_username, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(LoginActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
		} else {
			netLogin(username, password);
		}
	}

	private void netLogin(String username, String password) {
		// The tag "signin" labels the progress HUD and routes the reply to the matching branch of
		// uiSuccess.
		showProgressHUD("", "signin");
		String params = PackagePostData.signin(username, password);
		netPost("signin", params, SigninBean.class);

	}

	/**
	 * Static and given a context, so it can be called from outside this activity; it copies each
	 * field of bean.detail into the user preferences under a fixed key.
	 */
	public static void parseLogin(SigninBean bean, Context context, String username, String password) {
		SharedPreferences sharef = UserPrefenrence.getSharedPreferences(context);
		SharedPreferences.Editor editor = sharef.edit();
		editor.putString("username", username);
		editor.putString("password", password);

		editor.putString("userId", bean.detail.userId);
		editor.putString("mobile", bean.detail.mobile);
		editor.putString("nickName", bean.detail.nickName);
		editor.putString("realName", bean.detail.realName);
		editor.putString("email", bean.detail.email);
		editor.putString("userType", bean.detail.userType);
		editor.putString("corpId", bean.detail.corpId);
		editor.putString("corpName", bean.detail.corpName);
		editor.putString("deptId", bean.detail.deptId);
		editor.putString("deptName", bean.detail.deptName);
		editor.putString("provinceId", bean.detail.provinceId);
		editor.putString("provinceName", bean.detail.provinceName);
		editor.putString("cityId", bean.detail.cityId);
		// cityName is written only when it is non-empty, so a city saved earlier is kept if the
		// reply has none.
		if (!TextUtils.isEmpty(bean.detail.cityName)) {
			editor.putString("cityName", bean.detail.cityName);
		}
		editor.putString("longitude", bean.detail.longitude);
		editor.putString("latitude", bean.detail.latitude);
		editor.putString("defaultPrivObjId", bean.detail.defaultPrivObjId);
		editor.putString("privLpno", bean.detail.privLpno);
		editor.putString("privIdName", bean.detail.privIdName);
		// The push id stored here is the device IMEI, which syncPushId reads back through
		// MyApplication.getPref().
		editor.putString("pushId", AndroidUtils.getIMEI(context));

		editor.putString("operatorDeptId", bean.detail.operator_dept_id);
		editor.putString("operatorCorpId", bean.detail.operatorCorpId);
		editor.putString("vspId", bean.detail.vspId);
		editor.putString("authId", bean.detail.authId);
		editor.putString("storeId", bean.detail.storeId);
		editor.putString("isBind", bean.detail.isBind);
		editor.putString("openAccessorySet", bean.detail.openAccessorySet);
		editor.putString("openResuceSet", bean.detail.openResuceSet);
		editor.putString("openBehalfDriveSet", bean.detail.openBehalfDriveSet);
		editor.putString("openSendDangerSet", bean.detail.openSendDangerSet);
		editor.putString("openSecondhandSaleSet", bean.detail.openSecondhandSaleSet);
		editor.putString("servicePhone", bean.detail.servicePhone);

		// commit writes synchronously, so the values are stored before syncPushId runs next in
		// uiSuccess.
		editor.commit();
	}

	public void syncPushId() {
		String pushId = MyApplication.getPref().pushId;
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId, 0);
		// The reply is handled by the "syncPushId" branch of uiSuccess, which continues the chain.
		netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			parseLogin(bean, LoginActivity.this, username, password);
			syncPushId();
			// 保存参数
			LoginUserInfo userinfo = new LoginUserInfo(username, password);
			LoginUserDBHelper dbHelper = new LoginUserDBHelper();
			dbHelper.open(this);
			dbHelper.insertOrUpdateUser(userinfo);
			dbHelper.close();
			ChatConfiguration.saveUserPreferences(getBaseContext(), username);
		} else if ("syncPushId".equals(msg.threadName)) {
			// 开启信息服务
			MyApplication app = (MyApplication) getApplication();
			app.startMsgService();
			netPost("availableObjList", PackagePostData.availableObjList(), null);
		} else if ("availableObjList".equals(msg.threadName)) {
			// 我的车辆，UserPrefenrence 从 "mycars" 读出；默认车辆从第一辆起
			UserPrefenrence.getSharedPreferences(this).edit().putString("mycars", msg.rjson.detail.optJSONArray("vehicleList").toString()).putInt("defaultPrivIndex", 0).commit();
			// The help pager's RESULT_OK comes back through onActivityResult, which then opens the
			// main screen.
			if (isFirstLogin()) {
				startHelpPager();
			} else {
				startHomePageActivity();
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

	@Override
	public void onBackPressed() {
		if (isBack) {
			super.onBackPressed();
			return;
		}
		// The first press sets the flag and shows a toast, and the Handler clears the flag after
		// 2000 ms; a second press within that time exits every activity.
		if (doubleBackToExit) {

			ActivityStack.getActivityManager().AppExit();// 全部退出
		} else {
			doubleBackToExit = true;
			Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExit = false;
				}
			}, 2000);
		}
	}

	private boolean isFirstLogin() {
		// Only a stored value of exactly 1 counts as a first open.
		return MyApplication.getPref().firstOpen == 1;
	}

	private void startHelpPager() {
		Intent i = new Intent(this, MainHelpPagerActivity.class);
		startActivityForResult(i, helprequestCode);
		overridePendingTransition(0, 0);
	}

	public void startHomePageActivity() {

		Intent intent = new Intent(this, CarNetMainActivity.class);
		// CLEAR_TOP together with finish removes this login screen, so back from the main screen
		// does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
