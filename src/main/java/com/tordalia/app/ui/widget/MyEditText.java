/*
 * An EditText that reports each finished edit to a listener, passing itself and the full new text;
 * only afterTextChanged does anything.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，每次改动后把自己和新的内容交给监听者。
 */
public class MyEditText extends EditText {

	public interface myTextWatcherChangedListener {
		void afterMyEditTextChanged(MyEditText editText, String text);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call adds another watcher rather than replacing the old one, so two calls give two
	 * callbacks per edit. Text set from code also triggers it.
	 */
	public void setTextWatcherListener(final myTextWatcherChangedListener listener) {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				listener.afterMyEditTextChanged(MyEditText.this, s.toString());
			}
		});
	}
}
