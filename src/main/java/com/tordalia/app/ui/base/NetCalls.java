/*
 * Tracks one screen's requests and progress dialogs, each keyed by thread name. post starts an
 * OFNetWorkThread whose handler first calls done to drop the entry and its dialog. It then calls
 * success or error according to result, or failure, and always calls finish last. The subclass
 * supplies the four callbacks.
 */
package com.tordalia.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BaseActivtiy 和 BaseFragment 共用的请求和进度框：按线程名记下进行中的请求和进度框，
 * 应答回到主线程后先关掉同名的进度框，再按 result 分发给界面。
 */
abstract class NetCalls {
	private final HashMap<String, OFNetWorkThread> nets = new HashMap<String, OFNetWorkThread>();
	private final HashMap<String, ProgressDialog> huds = new HashMap<String, ProgressDialog>();

	abstract void success(OFNetMessage msg);

	abstract void error(OFNetMessage msg);

	abstract void failure(OFNetMessage msg);

	abstract void finish(OFNetMessage msg);

	void post(final String threadName, String url, String params, Class<? extends OFBaseBean> beanClass, Object extra) {
		// This one-element array lets the handler refer to the thread it belongs to, which does
		// not exist yet when the handler is built.
		final OFNetWorkThread[] self = new OFNetWorkThread[1];
		OFNetWorkThread net = new OFNetWorkThread(null, threadName, new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				done(threadName, self[0]);
				if (msg.responsebean.result == 0) {
					success(msg);
				} else {
					error(msg);
				}
				finish(msg);
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				done(threadName, self[0]);
				failure(msg);
				finish(msg);
			}
		});
		self[0] = net;
		// A later post under the same name replaces the earlier entry here.
		nets.put(threadName, net);
		net.post(url, beanClass, params, extra);
	}

	private void done(String threadName, OFNetWorkThread net) {
		// Identity check: if a newer request with the same name was posted meanwhile, the older
		// reply leaves the newer entry tracked. For example, after posting "a" twice, the first
		// reply keeps the second in nets.
		if (nets.get(threadName) == net) {
			nets.remove(threadName);
		}
		dismissHud(threadName);
	}

	void showHud(Context context, String message, String tag) {
		// Closing any dialog already under this tag keeps at most one per tag.
		dismissHud(tag);
		ProgressDialog hud = new ProgressDialog(context);
		hud.setMessage(message == null || message.length() == 0 ? context.getString(R.string.loading) : message);
		hud.show();
		huds.put(tag, hud);
	}

	void dismissHud(String tag) {
		ProgressDialog hud = huds.remove(tag);
		if (hud != null && hud.isShowing()) {
			hud.dismiss();
		}
	}

	/**
	 * 取消同名的请求，它的应答不再回调。
	 */
	void interrupt(String threadName) {
		OFNetWorkThread net = nets.remove(threadName);
		if (net != null) {
			net.cancel();
		}
	}

	/**
	 * 界面销毁时取消所有请求、关掉所有进度框。
	 */
	void cancelAll() {
		// The loops iterate over copies because interrupt and dismissHud remove entries from the
		// maps being walked.
		for (String name : new ArrayList<String>(nets.keySet())) {
			interrupt(name);
		}
		for (String tag : new ArrayList<String>(huds.keySet())) {
			dismissHud(tag);
		}
	}
}
