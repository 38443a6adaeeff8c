/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its ViewPager page
 * indicator, a row of circles with the current page's filled.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mPager;
	private int mCount;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setColor(Color.GRAY);
		mFill.setColor(0xff3399ff);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(this);
		// The pager's adapter may fill later: redraw when its page count changes.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (pageCount() != mCount)
					invalidate();
			}
		});
		invalidate();
	}

	private int pageCount() {
		return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 2);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCount = pageCount();
		if (mCount == 0)
			return;
		float gap = mRadius * 3;
		float x = (getWidth() - gap * (mCount - 1)) / 2;
		float y = getHeight() / 2f;
		int current = mPager.getCurrentItem();
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(x + i * gap, y, mRadius, i == current ? mFill : mStroke);
		}
	}

	public void onPageSelected(int position) {
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
