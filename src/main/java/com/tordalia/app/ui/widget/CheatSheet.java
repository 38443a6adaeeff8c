/*
 * Shows a short toast placed at a view's screen position, one view height above it.
 */
package com.tordalia.app.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 长按时在控件上方弹出的说明。
 */
public class CheatSheet {

	public static void showCheatSheet(View view, CharSequence text) {
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
		// The y offset is the view's top minus its height, clamped to 0, so a view near the top of
		// the screen puts the toast at the top edge.
		toast.setGravity(Gravity.TOP | Gravity.LEFT, pos[0], Math.max(0, pos[1] - view.getHeight()));
		toast.show();
	}
}
