package com.tordalia.app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a bitmap in its box, turned by the given degrees about the box's centre.
 */
public class RotateCarView extends View {
	private Bitmap bitmap;
	private int degree;

	public RotateCarView(Context context) {
		super(context);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	/** Drops the bitmap (it belongs to the mark). */
	public void release() {
		bitmap = null;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (bitmap != null) {
			canvas.save();
			canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
			canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f, null);
			canvas.restore();
		}
	}
}
