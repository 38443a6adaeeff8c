/*
 * Fragment counterpart of BaseActivtiy. It has its own NetCalls, so each fragment tracks and
 * cancels its requests apart from its host activity. Replies reach the same four ui* hooks, and
 * onDestroy cancels pending requests and closes their progress dialogs.
 */
package com.tordalia.app.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;

/**
 * 页签和分页里的 Fragment 基类：与 BaseActivtiy 相同的请求、进度框和提示。
 */
public class BaseFragment extends Fragment {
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
	public void onDestroy() {
		net.cancelAll();
		super.onDestroy();
	}

	public View findView(View root, int id) {
		return root.findViewById(id);
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void hideKeyboard() {
		// The fragment must be attached, since focus and the input service come from its activity.
		View v = getActivity().getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void showProgressHUD(String message, String tag) {
		// The dialog is built on the host activity's context.
		net.showHud(getActivity(), message, tag);
	}

	public void netPost(String threadName, String params, Class<? extends OFBaseBean> beanClass) {
		// Always posts to APP_URL; unlike the activity, there is no overload here for another url
		// or an extra.
		net.post(threadName, MyApplication.APP_URL, params, beanClass, null);
	}

	public void cancelNet(String threadName) {
		// Cancels the request first and then closes its dialog, matching BaseActivtiy.cancelNet.
		net.interrupt(threadName);
		net.dismissHud(threadName);
	}

	/** 应答 result 为 0；子类按 msg.threadName 处理 */
	public void uiSuccess(OFNetMessage msg) {
	}

	/** 服务器拒绝（result 不为 0）：提示 resultNote */
	public void uiError(OFNetMessage msg) {
		showToast(msg.responsebean.resultNote);
	}

	/** 网络或解析失败：提示 errors */
	public void uiFailure(OFNetMessage msg) {
		showToast(msg.errors);
	}

	/** 每个应答最后都会调用 */
	public void uiFinish(OFNetMessage msg) {
	}
}
