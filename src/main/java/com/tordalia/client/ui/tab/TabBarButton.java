/*
 * Radio button that serves as one tab in the bottom bar. It draws a checked or unchecked icon
 * beside a centred white label and hides the default radio circle.
 */
package com.tordalia.client.ui.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RadioButton;

import com.apai.xfinder4personal.zjt.R;

public class TabBarButton extends RadioButton {

	/**
	 * Passed to setTextSize(float), whose unit is scaled pixels.
	 */
	private static int TEXTSIZE = 15;
	Context context;

	public TabBarButton(Context context) {
		super(context);
		this.context = context;
		// A transparent button drawable hides the radio circle, so only the icon and the text
		// show.
		setButtonDrawable(android.R.color.transparent);
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	public void setImageDrawables(String label, int iconIdnormal, int iconIdpress) {
		Resources resource = getResources();
		Drawable normalDrawable = resource.getDrawable(iconIdnormal);
		Drawable pressDrawable = resource.getDrawable(iconIdpress);
		StateListDrawable drawables = new StateListDrawable();
		int stateChecked = android.R.attr.state_checked;
		int stateFocused = android.R.attr.state_focused;
		// StateListDrawable uses the first entry that matches. The focused entries come first, and
		// either way a checked tab shows the press icon and an unchecked one the normal icon.
		drawables.addState(new int[] { stateChecked, stateFocused }, pressDrawable);
		drawables.addState(new int[] { -stateChecked, stateFocused }, normalDrawable);
		drawables.addState(new int[] { stateChecked }, pressDrawable);
		drawables.addState(new int[] { -stateChecked }, normalDrawable);
		setCompoundDrawablesWithIntrinsicBounds(drawables, null, null, null);

		setImageLabel(label);
	}

	public void setImageLabel(String label) {
		setGravity(Gravity.CENTER);

		// The only padding is on the left, taken from the chat_tab_padleft dimension.
		setPadding((int) getResources().getDimension(R.dimen.chat_tab_padleft), 0, 0, 0);

		setText(label);
		setTextColor(Color.WHITE);

		setTextSize(TEXTSIZE);
	}

}
