/*
 * A footer row built in code with a small spinner, a text and a button; it starts in the loading
 * state. Each show method sets the visibility of all three children, so the look follows whichever
 * one was called last. Taps on the button are handled by whoever gets it from getRefreshButton.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.utils.AndroidUtils;

/**
 * 列表底部的状态条：加载中（进度圈）、一句说明，或一个重试按钮。新建时处于加载中。
 */
public class MyFootView extends LinearLayout {
	private final ProgressBar progress;
	private final TextView text;
	private final Button refreshBtn;

	public MyFootView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 10dp is converted to pixels so the spacing matches on every screen density.
		int pad = AndroidUtils.dip2px(context, 10);
		setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progress);
		text = new TextView(context);
		// Left padding only, to keep the text clear of the spinner beside it.
		text.setPadding(pad, 0, 0, 0);
		addView(text);
		refreshBtn = new Button(context);
		addView(refreshBtn);
		showGetingProgress();
	}

	public void showGetingProgress() {
		progress.setVisibility(View.VISIBLE);
		text.setText(R.string.loading);
		text.setVisibility(View.VISIBLE);
		refreshBtn.setVisibility(View.GONE);
	}

	public void showGetOverText(String msg) {
		progress.setVisibility(View.GONE);
		text.setText(msg);
		text.setVisibility(View.VISIBLE);
		refreshBtn.setVisibility(View.GONE);
	}

	public void showRefreshButton(String label) {
		progress.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		refreshBtn.setText(label);
		refreshBtn.setVisibility(View.VISIBLE);
	}

	public Button getRefreshButton() {
		return refreshBtn;
	}
}
