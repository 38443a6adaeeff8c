/*
 * Compresses a Bitmap into in-memory JPEG bytes.
 */
package com.tordalia.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Utils {

	/**
	 * 图片压成 JPEG 的字节。
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality is 90 out of 100, and JPEG keeps no alpha channel.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
