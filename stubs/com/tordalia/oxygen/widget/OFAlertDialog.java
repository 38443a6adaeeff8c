/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its alert dialog
 * (title, message or custom view, positive and negative buttons), with the members the app calls.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.oxygen.R;

public class OFAlertDialog extends Dialog implements View.OnClickListener {

	private TextView mTitle, mMessage;
	private ViewGroup mCustom;
	private Button mPositive, mNegative;
	private View.OnClickListener mPositiveListener, mNegativeListener;

	public OFAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.of_alertdialog);
		mTitle = (TextView) findViewById(R.id.of_title);
		mMessage = (TextView) findViewById(R.id.of_message);
		mCustom = (ViewGroup) findViewById(R.id.of_custom);
		mPositive = (Button) findViewById(R.id.of_positive);
		mNegative = (Button) findViewById(R.id.of_negative);
		mPositive.setOnClickListener(this);
		mNegative.setOnClickListener(this);
	}

	public void setTitles(int resId) {
		mTitle.setText(resId);
	}

	public void setTitles(String title) {
		mTitle.setText(title);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
		mMessage.setVisibility(View.VISIBLE);
	}

	/** Inflates the layout into the dialog body; its views are then reached by findViewById. */
	public void setCustomView(int layoutId) {
		LayoutInflater.from(getContext()).inflate(layoutId, mCustom, true);
		mCustom.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text) {
		mNegative.setText(text);
		mNegative.setVisibility(View.VISIBLE);
	}

	public void setPositiveButtonListener(View.OnClickListener l) {
		mPositiveListener = l;
	}

	public void setNegativeButtonListener(View.OnClickListener l) {
		mNegativeListener = l;
		mNegative.setVisibility(View.VISIBLE);
	}

	/** Either button runs its listener, if any, and closes the dialog. */
	@Override
	public void onClick(View v) {
		View.OnClickListener l = v == mPositive ? mPositiveListener : mNegativeListener;
		if (l != null)
			l.onClick(v);
		dismiss();
	}
}
