/*
 * Blank-string test that follows the same rule as AndroidUtils.isStringEmpty.
 */
package com.tordalia.app.utils;

public class CheckUtil {

	/**
	 * null、空串或只有空白时为 true。
	 */
	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
