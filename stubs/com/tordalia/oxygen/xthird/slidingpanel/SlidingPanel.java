/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its sliding panel.
 * The panel's first child is the handle when it has two; the last child is the content, which
 * slides in (open) or out (closed). Tapping the handle toggles the panel.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private Interpolator mInterpolator;
	private boolean mOpen = true;

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!mOpen, true);
				}
			});
		}
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setOpen(boolean open, boolean animate) {
		mOpen = open;
		final View content = getChildAt(getChildCount() - 1);
		if (content == null)
			return;
		if (!animate || content.getHeight() == 0) {
			content.setVisibility(open ? VISIBLE : GONE);
			return;
		}
		int h = content.getHeight();
		TranslateAnimation slide = open ? new TranslateAnimation(0, 0, -h, 0) : new TranslateAnimation(0, 0, 0, -h);
		slide.setDuration(500);
		if (mInterpolator != null)
			slide.setInterpolator(mInterpolator);
		if (open) {
			content.setVisibility(VISIBLE);
		} else {
			slide.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a) {
				}

				public void onAnimationRepeat(Animation a) {
				}

				public void onAnimationEnd(Animation a) {
					content.setVisibility(mOpen ? VISIBLE : GONE);
				}
			});
		}
		content.startAnimation(slide);
	}
}
