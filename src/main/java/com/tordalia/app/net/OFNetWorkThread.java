package com.tordalia.app.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

/**
 * 一个请求一个线程：在线程里 POST，解析应答，再回到主线程交给 OFNetHandler。
 */
public class OFNetWorkThread extends Thread {
	private final OFNetHandler handler;
	private String url;
	private String params;
	private Class<? extends OFBaseBean> beanClass;
	/**
	 * This is set on the caller's thread and read in the Runnable on the main thread, hence
	 * volatile.
	 */
	private volatile boolean canceled;

	public OFNetWorkThread(ThreadGroup group, String threadName, OFNetHandler handler) {
		super(group, threadName);
		this.handler = handler;
	}

	/**
	 * 发出请求。beanClass 为 null 时只解析公共字段，调用方读 results/rjson。
	 * 
	 * @param extra 所有调用方都传 null，不使用
	 */
	public void post(String url, Class<? extends OFBaseBean> beanClass, String params, Object extra) {
		this.url = url;
		this.beanClass = beanClass;
		this.params = params;
		// A Thread can start only once, so each instance can post a single request.
		start();
	}

	/**
	 * 取消后应答不再回调。
	 */
	public void cancel() {
		canceled = true;
		// The request may still run to the end. It is the canceled check at delivery that drops
		// its callback.
		interrupt();
	}

	@Override
	public void run() {
		final OFNetMessage msg = new OFNetMessage();
		msg.threadName = getName();
		String[] res = OFHttpWork.postResponse(url, params);
		boolean ok = "0".equals(res[0]);
		if (ok) {
			msg.results = res[1];
			try {
				// unpackResult catches its own JSON errors, so any RuntimeException here comes
				// from Gson.
				msg.rjson = ResultJsonHelp.unpackResult(res[1]);
				msg.responsebean = new Gson().fromJson(res[1], beanClass == null ? OFBaseBean.class : beanClass);
				// Gson returns null for an empty reply body, which is treated like a parse error.
				if (msg.responsebean == null) {
					throw new IllegalStateException("empty reply");
				}
			} catch (RuntimeException e) {
				ok = false;
				msg.errors = "数据解析错误";
			}
		} else {
			msg.errors = res[1];
		}
		if (!ok) {
			// a failure's bean carries the error as its note, as the list screens read it
			msg.responsebean = new OFBaseBean();
			msg.responsebean.result = -1;
			msg.responsebean.resultNote = msg.errors;
		}
		// This is copied into a final for the anonymous Runnable.
		final boolean success = ok;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The check runs on the main thread just before delivery, so a cancel made any
				// time before this point suppresses both callbacks.
				if (canceled) {
					return;
				}
				if (success) {
					handler.onSuccess(msg);
				} else {
					handler.onFailure(msg);
				}
			}
		});
	}
}
