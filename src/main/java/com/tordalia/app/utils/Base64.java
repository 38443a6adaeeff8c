/*
 * Puts java.util.Base64's basic encoder behind an Android-style signature; flags is ignored.
 */
package com.tordalia.app.utils;

public class Base64 {

	/**
	 * 标准字母表、带补位、不换行的 Base64；调用方传的 flags 都是 0。
	 */
	public static String encodeToString(byte[] input, int flags) {
		return java.util.Base64.getEncoder().encodeToString(input);
	}
}
