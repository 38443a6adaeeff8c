/*
 * A single-line EditText for dialogs whose getInput returns the typed text with surrounding
 * whitespace removed.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 对话框里的单行输入框。
 */
public class EditDialogView extends EditText {

	public EditDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	/**
	 * 输入的内容，去掉首尾空白。
	 */
	public String getInput() {
		return getText().toString().trim();
	}
}
