/*
 * Crops a loaded bitmap to a circle as wide as its shorter side and sets the result on the
 * ImageView for the image loader.
 */
package com.tordalia.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Shows a loaded image cut to a circle (avatars).
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		// The clamped shader starts at the bitmap's top-left corner, so a non-square image shows
		// its top-left square. For example, 200×100 gives a 100px circle over x 0–100. Corners
		// outside the circle stay transparent.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		imageView.setImageBitmap(out);
		return out;
	}
}
