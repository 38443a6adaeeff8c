/*
 * Sets up a centred dialog showing a fixed layout, with no dim behind it and a zoom animation.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.apai.xfinder4personal.zjt.R;

public class EmissionWriteDialog extends Dialog {

	public EmissionWriteDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.custom_emissions);

		Window w = getWindow();
		// Clears the dim flag so the screen behind the dialog stays at full brightness.
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.gravity = Gravity.CENTER;
		w.setAttributes(wl);
		// 设置显示动画
		w.setWindowAnimations(R.style.AlertDialogAnimationZoom);
	}

}
