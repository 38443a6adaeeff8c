/*
 * Performs one blocking HTTP exchange. Every outcome is folded into a two-element String array,
 * and the connection is disconnected in finally, on success and on failure alike.
 */
package com.tordalia.app.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的 HTTP 请求，只能在工作线程里调用。
 */
public class OFHttpWork {
	/**
	 * The value is in milliseconds and applies to the connect and to each read on its own.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 有请求体时以 POST 发出，请求体为空时以 GET 取 url。
	 * 
	 * @return [0] "0" 表示拿到了应答，此时 [1] 是应答原文；否则 [0] 为 "1"，[1] 是失败说明
	 */
	public static String[] postResponse(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// With null or empty params no method is set, so HttpURLConnection sends its default
			// GET.
			if (params != null && params.length() > 0) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(params.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx, counts as a failure, and the code goes
			// into the message.
			if (code != HttpURLConnection.HTTP_OK) {
				return new String[] { "1", "服务器错误(" + code + ")" };
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String[] { "0", out.toString("UTF-8") };
		} catch (Exception e) {
			// Any exception, such as a bad URL, a timeout or a refused connection, gives this same
			// message.
			return new String[] { "1", "网络连接失败，请检查网络" };
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
