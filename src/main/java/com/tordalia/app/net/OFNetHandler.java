/*
 * Base callbacks that OFNetWorkThread calls on the main thread. Here they only log the thread name
 * with the result code or the error, and subclasses override them.
 */
package com.tordalia.app.net;

import android.util.Log;

/**
 * OFNetWorkThread 的回调，在主线程上调用。onSuccess 收到每个拿到并解析了的应答（result 由调用方判断），
 * onFailure 收到网络或解析失败（errors）。
 */
public class OFNetHandler {
	private static final String TAG = "OFNetHandler";

	public void onSuccess(OFNetMessage msg) {
		Log.d(TAG, msg.threadName + " result=" + msg.responsebean.result);
	}

	public void onFailure(OFNetMessage msg) {
		Log.w(TAG, msg.threadName + " failed: " + msg.errors);
	}
}
