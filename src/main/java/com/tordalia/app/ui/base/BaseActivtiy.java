/*
 * Base for the app's screens. Each screen is registered with ActivityStack from onCreate until
 * onDestroy, and setContentView finds the title bar. Network calls go through one NetCalls
 * instance whose four callbacks forward to the overridable uiSuccess, uiError, uiFailure and
 * uiFinish. Requests and progress dialogs are keyed by thread name, so a reply closes the dialog
 * shown under the same tag, and onDestroy cancels whatever is still pending.
 */
package com.tordalia.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.client.ui.widget.ChatActionBar;

/**
 * 所有界面的基类：布局里的标题栏 mActionBar、网络请求（回调在主线程）、进度框和提示。
 */
public class BaseActivtiy extends FragmentActivity {
	/**
	 * Set by setContentView and null before it, so setTitles and setRightBtn must come after it,
	 * and the layout needs R.id.ofactionbar.
	 */
	protected ChatActionBar mActionBar;
	/**
	 * Image display options for subclasses: images are cached in memory and on disk.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

	/**
	 * Turns NetCalls' package-level callbacks into this screen's public ui* hooks, which
	 * subclasses override.
	 */
	private final NetCalls net = new NetCalls() {
		@Override
		void success(OFNetMessage msg) {
			uiSuccess(msg);
		}

		@Override
		void error(OFNetMessage msg) {
			uiError(msg);
		}

		@Override
		void failure(OFNetMessage msg) {
			uiFailure(msg);
		}

		@Override
		void finish(OFNetMessage msg) {
			uiFinish(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getActivityManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops pending replies from reaching a screen that is being torn down,
		// and closes any open progress dialogs.
		net.cancelAll();
		ActivityStack.getActivityManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mActionBar = (ChatActionBar) findViewById(R.id.ofactionbar);
	}

	public void setTitles(int resId) {
		mActionBar.setTitles(resId);
	}

	public void setTitles(String title) {
		mActionBar.setTitles(title);
	}

	public void setRightBtn(int resId, View.OnClickListener l) {
		mActionBar.setRightBtn(resId, l);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public View findView(int id) {
		return findViewById(id);
	}

	public void hideKeyboard() {
		View v = getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 进度框，以 tag（即请求的线程名）为键；同名请求的应答到来时关掉。message 为空时显示“加载中…”。
	 */
	public void showProgressHUD(String message, String tag) {
		// The dialog is created on this activity's context, and a new one replaces any earlier
		// dialog under the same tag.
		net.showHud(this, message, tag);
	}

	/**
	 * 把 params 发往 APP_URL；beanClass 为 null 时应答只在 msg.results/msg.rjson 里。
	 */
	public void netPost(String threadName, String params, Class<? extends OFBaseBean> beanClass) {
		netPost(threadName, MyApplication.APP_URL, params, beanClass);
	}

	public void netPost(String threadName, String url, String params, Class<? extends OFBaseBean> beanClass) {
		// No progress dialog is shown here; call showProgressHUD with the thread name first if one
		// is wanted.
		net.post(threadName, url, params, beanClass, null);
	}

	/**
	 * hudMessage 不为空时先显示进度框；extra 交给 OFNetWorkThread.post。
	 */
	public void netPost(String hudMessage, String threadName, String url, String params,
			Class<? extends OFBaseBean> beanClass, Object extra) {
		// A null or empty message skips the dialog, while showProgressHUD shows the default
		// loading text for an empty one.
		if (hudMessage != null && hudMessage.length() > 0) {
			showProgressHUD(hudMessage, threadName);
		}
		net.post(threadName, url, params, beanClass, extra);
	}

	/**
	 * 取消请求并关掉它的进度框。
	 */
	public void cancelNet(String threadName) {
		InterruptNet(threadName);
		net.dismissHud(threadName);
	}

	/**
	 * 取消请求，它的应答不再回调。
	 */
	public void InterruptNet(String threadName) {
		net.interrupt(threadName);
	}

	/** 应答 result 为 0；子类按 msg.threadName 处理 */
	public void uiSuccess(OFNetMessage msg) {
	}

	/** 服务器拒绝（result 不为 0）：提示 resultNote */
	public void uiError(OFNetMessage msg) {
		// Reached only after the reply was parsed, so responsebean is set here.
		showToast(msg.responsebean.resultNote);
	}

	/** 网络或解析失败：提示 errors */
	public void uiFailure(OFNetMessage msg) {
		showToast(msg.errors);
	}

	/** 每个应答最后都会调用 */
	public void uiFinish(OFNetMessage msg) {
	}

	/** 列表界面重写它以回到第一页（TabFragmentActivity 切换页签后调用） */
	public void clear() {
	}
}
