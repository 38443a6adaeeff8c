/*
 * A clickable settings row with 12dp padding, whose text gets an arrow appended once when it is
 * built.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tordalia.app.utils.AndroidUtils;

/**
 * 设置页的一行：左边是文字（android:text），右边一个箭头，整行可点。
 */
public class SettingItem extends TextView {

	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = AndroidUtils.dip2px(context, 12);
		setPadding(pad, pad, pad, pad);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		// getText here is the XML text. A later setText replaces the whole string and the arrow
		// with it.
		setText(getText() + "  ›");
	}
}
