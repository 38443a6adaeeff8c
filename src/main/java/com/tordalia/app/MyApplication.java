/*
 * Sets up process-wide state when the app starts: device ids, the user and init preferences, the
 * image loader and location, and it starts the location service. It then sends the init request
 * and saves the reply into the init preferences. Screens read this state through static accessors
 * and fields. A static transfer map passes objects between screens, and messageCounts holds unread
 * counts that getMessageAllCount adds up.
 */
package com.tordalia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.apai.xfinder4personal.zjt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.AmapLocationService;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.utils.AndroidUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class MyApplication extends Application {
	public static Context APP_CONTEXT;
	public static String APP_URL;
	public static String help_service_url;
	public static String deviceName;
	public static String imei;
	public static String imsi;
	public static int sdk;
	public static int notificationNum = 0;
	/** 各类未读消息数，键为消息类型的序号 "0"、"1"… */
	public static HashMap<String, Integer> messageCounts = new HashMap<String, Integer>();
	/** 拍照时照片的文件 */
	public static File mCurrentPhotoFile;

	private static UserPrefenrence mPref;
	private static InitPrefenrence mInitPref;
	/** 界面之间传递对象 */
	private static final HashMap<String, Object> transfer = new HashMap<String, Object>();
	/** 初始化应答里存入 "initpre" 的字段 */
	private static final String[] INIT_KEYS = { "emailMsg", "smsMsg", "vehicle_picUrl", "moreExamDetail",
			"insuranceLogoPath", "pinganNavi", "examTime", "gjVspId", "gjAuthId" };

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because the init callback and the later setup steps use it.
		APP_CONTEXT = getApplicationContext();
		APP_URL = getString(R.string.app_url);
		help_service_url = getString(R.string.help_service_url);
		deviceName = Build.MODEL;
		sdk = Build.VERSION.SDK_INT;
		imei = AndroidUtils.getIMEI(this);
		imsi = getIMSI();
		// Both preference objects exist before sendInit, so the reply callback always finds
		// mInitPref to reload.
		mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(this));
		mInitPref = new InitPrefenrence(this);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		LocManager.init(this);
		startService(new Intent(this, AmapLocationService.class));
		sendInit();
	}

	private String getIMSI() {
		try {
			// If there is no subscriber id or the permission is refused, the IMSI becomes empty
			// text.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String s = tm.getSubscriberId();
			return s == null ? "" : s;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 向服务器报到（gjinit），把应答的 detail 存进 "initpre"。
	 */
	private void sendInit() {
		OFNetWorkThread net = new OFNetWorkThread(null, "gjinit", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				super.onSuccess(msg);
				// A non-zero result keeps the values already stored.
				if (msg.responsebean.result != 0) {
					return;
				}
				JSONObject detail = msg.rjson.detail;
				SharedPreferences.Editor editor = InitPrefenrence.getSharedPreferences(APP_CONTEXT).edit();
				for (String key : INIT_KEYS) {
					// A key missing from the reply is stored as empty text, which overwrites any
					// earlier value.
					editor.putString(key, detail.optString(key, ""));
				}
				editor.commit();
				// Runs after commit, so the reload reads the values just written.
				mInitPref.loadPres();
			}
		});
		net.post(APP_URL, null, PackagePostData.init(), null);
	}

	public void startMsgService() {
		startService(new Intent(this, MessageService.class));
	}

	public static UserPrefenrence getPref() {
		return mPref;
	}

	public static InitPrefenrence getInitPref() {
		return mInitPref;
	}

	/**
	 * 用户的默认车辆（defaultPrivIndex 所指的私家车），没有车时为 null。
	 */
	public static CarInfo getDefaultCar() {
		int index = mPref.defalutPriIndex;
		// Guards both ends: with two cars, index -1 or 2 returns null, and index 1 returns the
		// second car.
		if (index < 0 || index >= mPref.privateCars.size()) {
			return null;
		}
		return mPref.privateCars.get(index);
	}

	/**
	 * 所有类型的未读消息数之和。
	 */
	public static int getMessageAllCount() {
		int count = 0;
		if (messageCounts != null) {
			for (Integer n : messageCounts.values()) {
				// Adds every type's count; for example, {"0":2,"1":3} gives 5.
				count += n;
			}
		}
		return count;
	}

	public static void putToTransfer(String key, Object value) {
		// The map is static and has no removal here, so an entry stays until the same key is
		// written again.
		transfer.put(key, value);
	}

	public static Object getFromTransfer(String key) {
		return transfer.get(key);
	}
}
