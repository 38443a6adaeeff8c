/*
 * Stateless static helpers: a blank-string test, dp-to-pixel conversion, a device id, the dialer,
 * line wrapping and displacement formatting.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class AndroidUtils {

	/**
	 * null、空串或只有空白时为 true。
	 */
	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设备号；拿不到 IMEI（无权限或无电话模块）时用 ANDROID_ID，都没有时为空串。
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (SecurityException e) {
			id = null;
		}
		if (isStringEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * 打开拨号界面并填好号码。
	 */
	public static void startDial(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a context that is not an Activity, such as the application, start the
		// dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 把文字断成每行宽度不超过 maxWidth 的多行；原有的换行照旧断开。
	 */
	public static ArrayList<String> splitStr(Paint paint, String text, int maxWidth) {
		ArrayList<String> lines = new ArrayList<String>();
		// split drops trailing empty strings, so blank lines at the end disappear. Blank lines in
		// the middle come through as "" and are kept below.
		for (String part : text.split("\n")) {
			int start = 0;
			while (start < part.length()) {
				// breakText returns how many characters fit within maxWidth. When not even one
				// fits, n is forced to 1 so start still moves forward and the loop ends.
				int n = paint.breakText(part, start, part.length(), true, maxWidth, null);
				if (n <= 0) {
					n = 1;
				}
				lines.add(part.substring(start, start + n));
				start += n;
			}
			if (part.length() == 0) {
				lines.add("");
			}
		}
		return lines;
	}

	/**
	 * 排量加上单位，如 "1.6" 成为 "1.6L"；已带 L 的和空的照旧。
	 */
	public static String getFormatL(String displacement) {
		if (isStringEmpty(displacement)) {
			return "";
		}
		String d = displacement.trim();
		// For example, " 2.0l " trims to "2.0l" and becomes "2.0L".
		if (d.endsWith("L") || d.endsWith("l")) {
			return d.substring(0, d.length() - 1) + "L";
		}
		return d + "L";
	}
}
