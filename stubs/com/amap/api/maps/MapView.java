/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map view. It draws a plain background
 * with the lines, the markers' icons and the open info window, pans on drag, and turns a tap into a marker
 * click (the icon under the finger; unless the listener takes it, the camera centres on the marker)
 * or a map click. The map counts as loaded once the view has its size.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private boolean loaded, finishPending;
	private float downX, downY, lastX, lastY;
	private boolean dragging;
	private View infoView;
	private Marker infoMarker;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
	}

	public AMap getMap() {
		return map;
	}

	/** After a camera move: the finish notice goes out now, or once the view has its size. */
	void cameraMoveDone() {
		if (getWidth() > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (map.cameraListener != null) {
						map.cameraListener.onCameraChangeFinish(map.getCameraPosition());
					}
				}
			});
		} else {
			finishPending = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			if (!loaded) {
				// the first drawing ends a camera change too
				loaded = true;
				finishPending = true;
				post(new Runnable() {
					@Override
					public void run() {
						if (map.loadedListener != null) {
							map.loadedListener.onMapLoaded();
						}
					}
				});
			}
			if (finishPending) {
				finishPending = false;
				cameraMoveDone();
			}
		}
	}

	/** Redraws, and shows the info window of the marker that has it open. */
	void refresh() {
		Marker shown = null;
		for (Marker m : map.markers) {
			if (m.isInfoWindowShown() && !m.isRemoved() && (shown == null || m.getShownAt() > shown.getShownAt())) {
				shown = m;
			}
		}
		if (shown != infoMarker || shown == null && infoView != null) {
			if (infoView != null) {
				removeView(infoView);
				infoView = null;
			}
			infoMarker = shown;
			if (shown != null) {
				infoView = map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoWindow(shown);
				if (infoView == null) {
					TextView t = new TextView(getContext());
					t.setBackgroundColor(Color.WHITE);
					t.setTextColor(Color.BLACK);
					t.setText(shown.getSnippet() == null ? shown.getTitle() : shown.getTitle() + "\n" + shown.getSnippet());
					infoView = t;
				}
				addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			for (Marker m : new java.util.ArrayList<Marker>(map.markers)) {
				if (m != shown && m.isInfoWindowShown()) {
					m.hideInfoWindow();
				}
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null && infoMarker != null) {
			Point p = map.getProjection().toScreenLocation(infoMarker.getPosition());
			int w = infoView.getMeasuredWidth(), h = infoView.getMeasuredHeight();
			int infoTop = p.y - iconHeight(infoMarker) - h;
			infoView.layout(p.x - w / 2, infoTop, p.x - w / 2 + w, infoTop + h);
		}
	}

	private static int iconHeight(Marker m) {
		return m.getIcon() == null ? 32 : m.getIcon().getHeight();
	}

	private static int iconWidth(Marker m) {
		return m.getIcon() == null ? 32 : m.getIcon().getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Polyline line : map.polylines) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			Point last = null;
			for (LatLng ll : line.getPoints()) {
				Point p = map.getProjection().toScreenLocation(ll);
				if (last != null) {
					canvas.drawLine(last.x, last.y, p.x, p.y, paint);
				}
				last = p;
			}
		}
		for (Marker m : map.markers) {
			Bitmap icon = m.getIcon();
			if (icon == null || m.isRemoved()) {
				continue;
			}
			Point p = map.getProjection().toScreenLocation(m.getPosition());
			canvas.save();
			canvas.translate(p.x, p.y);
			canvas.rotate(m.getRotateAngle(), 0, -icon.getHeight() / 2f);
			canvas.drawBitmap(icon, -icon.getWidth() / 2f, -icon.getHeight(), null);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only one-finger panning is handled. A second finger's down and up events go to the
		// default branch, and a two-finger move still pans. So there is no pinch or double-tap
		// zoom, which the AMap SDK's map view gives by default.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getX() - downX) + Math.abs(e.getY() - downY) > 8) {
				dragging = true;
			}
			if (dragging) {
				Point c = new Point((int) (getWidth() / 2 - (e.getX() - lastX)), (int) (getHeight() / 2 - (e.getY() - lastY)));
				map.setCamera(new com.amap.api.maps.model.CameraPosition(map.getProjection().fromScreenLocation(c), map.getCameraPosition().zoom));
				lastX = e.getX();
				lastY = e.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				cameraMoveDone();
			} else {
				tap((int) e.getX(), (int) e.getY());
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}

	private void tap(int x, int y) {
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker m = map.markers.get(i);
			Point p = map.getProjection().toScreenLocation(m.getPosition());
			if (!m.isRemoved() && Math.abs(x - p.x) <= iconWidth(m) / 2 && y <= p.y && y >= p.y - iconHeight(m)) {
				if (map.markerListener == null || !map.markerListener.onMarkerClick(m)) {
					// the SDK's default: the info window opens and the camera centres on the marker
					m.showInfoWindow();
					map.animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
				}
				return;
			}
		}
		if (infoMarker != null) {
			infoMarker.hideInfoWindow();
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(x, y)));
		}
	}
}
