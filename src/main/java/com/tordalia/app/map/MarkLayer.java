/*
 * A Baidu map Overlay that draws a track of PathPoints and a set of Marks keyed by string id, and
 * sends each tap to the first Mark whose box contains it. In ROAD mode the track is one colour;
 * segments that bridge points with posMethod 0 are dashed, and start and end pins carry time
 * labels. In TRAFIC mode each segment takes a colour from its point's busyLevel. Marks are drawn
 * after the track, with the focused one last so it sits on top. The add, remove, clear and draw
 * methods synchronize on the layer.
 */
package com.tordalia.app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.apai.xfinder4personal.zjt.R;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.tordalia.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MarkLayer extends Overlay {

	public static final int ROAD  = 0;
	public static final int TRAFIC = 1;
	public static final int NONE = -1;
	Paint paint = new Paint();
	private float mPhase;
	Point point = new Point();
	/**
	 * NONE (-1) turns track drawing off, because draw requires a value of 0 or more.
	 */
	private int showPathType = NONE;
    /**
     * Overwritten by every addPath call. When true, ROAD mode takes the last point as the end and
     * draws no end pin or end label.
     */
    private boolean isMointor = false;
	
	/**
	 * In TRAFIC mode the array is indexed by busyLevel, which must be 0 to 3. ROAD mode always
	 * uses index 3.
	 */
	public int[] pathColors = {0xFF00ff00,0xFFFFFF00,0xFFFF0000,0xFFFF00FF};
	//1	2	3	4	畅通	缓行	拥堵	严重拥堵
	private ArrayList<PathPoint> pathLayer = new ArrayList<PathPoint>();
	private HashMap<String, Mark> poiLayer = new HashMap<String, Mark>();

	/**
	 * Set to the mark hit by the latest successful tap.
	 */
	Mark lastfocus = null;
	private Bitmap startBitmap;
	private Bitmap endBitmap;

	public MarkLayer(Context context) {
		super();
		startBitmap = BitmapFactory.decodeResource(MyApplication.APP_CONTEXT.getResources(), R.drawable.cxz_location_icon_location_first);
		endBitmap = BitmapFactory.decodeResource(MyApplication.APP_CONTEXT.getResources(), R.drawable.cxz_location_icon_location_end);
	}

	private ComposePathEffect makeEffects(float phase) {
		// Dashes of 10 on, 5 off, 5 on and 5 off with corners rounded at radius 6. The growing
		// phase shifts the pattern so the dashes appear to move between draws.
		return new ComposePathEffect(new DashPathEffect(new float[] { 10, 5, 5, 5 }, phase), new CornerPathEffect(6));
	}

	public void setShowPath(int show) {
		showPathType = show;
	}

	public synchronized void addPath(PathPoint gp,boolean isMonitor) {
		this.isMointor = isMonitor;
		pathLayer.add(gp);
	}

	public synchronized ArrayList<PathPoint> getPathLayer() {
		return pathLayer;
	}

	public synchronized void clearPath() {
		pathLayer.clear();
	}

	/**
	 * Each id is removed under the layer lock, and ids that are not present are ignored.
	 */
	public void clearSomePoi(ArrayList<String> arrayVehicleId) {
		for (int i = 0; i < arrayVehicleId.size(); i++) {
			String vehicleId = arrayVehicleId.get(i);
			removePoi(vehicleId);
		}

	}
	public synchronized void addPoi(String poiId, Mark sprite) {
		poiLayer.put(poiId, sprite);
	}

	public synchronized void removePoi(String poiId) {
		poiLayer.remove(poiId);
	}

	public synchronized Mark getPoi(String poiId) {
		return poiLayer.get(poiId);
	}

	/**
	 * Clears the track as well as the marks.
	 */
	public synchronized void clearPoi() {
		poiLayer.clear();
		pathLayer.clear();
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Iterator<Mark> iter = poiLayer.values().iterator();
		Mark tapped = null;
		boolean result=false;
		while (iter.hasNext()) {
			Mark sprite = iter.next();
			if (sprite.onTap(p, mapView)) {
				tapped = sprite;
				result=true;
				if (otlistener != null) {
					otlistener.spriteTap(sprite);
				}
				break;
			}
		}
		if (result) {
			if (tapped != null)
				lastfocus = tapped;
		} else {
			if (otlistener != null) {
				otlistener.cancelTap(p, mapView);
			}
		}
		return result;
	}
	
	private onTapListener otlistener;

	public void setOnTapListener(onTapListener l) {
		this.otlistener = l;
	}

	public interface onTapListener {
		public  void 	spriteTap(Mark s);
		public  void 	cancelTap(GeoPoint p, MapView m);
	}
	
	/**
	 * An unknown id leaves every focus state unchanged. Otherwise exactly one mark ends up
	 * focused.
	 */
	public void setFocus(String id){
		Iterator<Mark> iter = poiLayer.values().iterator();
		if(poiLayer.get(id)!=null){
			while (iter.hasNext()) {
				Mark sprite = iter.next();
				sprite.setFocus(false);
			}
			poiLayer.get(id).setFocus(true);
		}
	}
	
	public void clearFocus(){
		Iterator<Mark> iter = poiLayer.values().iterator();
			while (iter.hasNext()) {
				Mark sprite = iter.next();
				sprite.setFocus(false);
			}
	}

	@Override
	public synchronized void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Nothing is drawn in the shadow pass; the track and marks are drawn only once per frame.
		if (shadow == false) {
			int size = pathLayer.size();
			if (showPathType >= 0 && size >= 1) {
				// Advancing the phase by 1 on each draw animates the dash pattern.
				mPhase += 1;
				if (mPhase == Float.MAX_VALUE) {
					mPhase = Float.MIN_VALUE;
				}
				Point prev = null;

				int mapW = mapView.getWidth();
				int mapH = mapView.getHeight();
				Projection p = mapView.getProjection();
				// An on-screen point within 2 px of prev on both axes is skipped without moving
				// prev, so small moves build up until they pass 2 px. Off-screen points are always
				// connected.
				int sub = 2;
				if (showPathType == ROAD) {
					paint.setColor(pathColors[3]);
					paint.setAlpha(188);
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(6f);
					paint.setPathEffect(null);
					Path pa = new Path();
					boolean straight = true;
					for (int i = 0; i < size; i++) {
						PathPoint gi = pathLayer.get(i);
						point = p.toPixels(gi, null);
						if (prev != null) {
							// A point with posMethod 0 draws nothing and leaves prev in place. For
							// points A(1), B(0), C(1), the line runs A to C dashed, and the
							// segment after C is solid again.
							if (gi.posMethod == 0) {
								straight = false;
							} else {
								if (straight == false) {
									paint.setPathEffect(makeEffects(mPhase));
									straight = true;

								} else {
									paint.setPathEffect(null);
								}

								if (point.x >= 0 && point.x <= mapW && point.y >= 0 && point.y <= mapH) {
									if (Math.abs(prev.x - point.x) > sub || Math.abs(prev.y - point.y) > sub) {
										canvas.drawLine(prev.x, prev.y, point.x, point.y, paint);
										prev = point;
									}
								} else {
									canvas.drawLine(prev.x, prev.y, point.x, point.y, paint);
									prev = point;
								}
							}
						} else {
							// The line starts only at the first point whose posMethod is non-zero.
							if (gi.posMethod != 0) {
								prev = point;
							}
						}
					}
					canvas.drawPath(pa, paint);
					// The start pin uses the first point with a non-zero posMethod, falling back
					// to point 0.
					PathPoint start = pathLayer.get(0);
					for (int i = 0; i < size; i++) {
						if (pathLayer.get(i).posMethod != 0) {
							start = pathLayer.get(i);
							break;
						}
					}
					PathPoint end = pathLayer.get(size - 1);
					if (!isMointor) {
						// The loop stops before index 0, so if no later point qualifies, the end
						// falls back to the last point.
						for (int i = size - 1; i > 0; i--) {
							if (pathLayer.get(i).posMethod != 0) {
								end = pathLayer.get(i);
								break;
							}
						}
					}

					Point spoint = p.toPixels(start, null);
					Point epoint = p.toPixels(end, null);

					// Pins are drawn with their bottom-centre on the point.
					canvas.drawBitmap(startBitmap, spoint.x - (startBitmap.getWidth() >> 1), spoint.y - startBitmap.getHeight(), paint);
					if (!isMointor) {
						canvas.drawBitmap(endBitmap, epoint.x - (endBitmap.getWidth() >> 1), epoint.y - endBitmap.getHeight(), paint);
					}
					// Labels need both times to be non-null, even in monitor mode where the end
					// label is skipped.
					if (start.time != null && end.time != null) {
						paint.setStyle(Style.FILL);
						paint.setAntiAlias(true);
						paint.setColor(Color.BLACK);
						paint.setAlpha(150);

						float stw = paint.measureText(start.time);
						// The label box is the text width plus 12 px each side, 18 px tall, with
						// its top 20 px above the pin's top.
						float srl = spoint.x - stw / 2 - 12, srr = spoint.x + stw / 2 + 12;
						float srt = spoint.y - startBitmap.getHeight() - 20;
						float srb = srt + 18;

						RectF rf = new RectF(srl, srt, srr, srb);
						canvas.drawRoundRect(rf, 4, 4, paint);

						if (!isMointor) {
							float etw = paint.measureText(end.time);
							float erl = epoint.x - etw / 2 - 12, err = epoint.x + etw / 2 + 12;
							float ert = epoint.y - endBitmap.getHeight() - 20;
							float erb = ert + 18;

							RectF erf = new RectF(erl, ert, err, erb);
							canvas.drawRoundRect(erf, 4, 4, paint);
						}
						paint.setColor(Color.WHITE);
						paint.setTextSize(15);
						paint.setTextAlign(Paint.Align.CENTER);
						paint.setAntiAlias(true);
						canvas.drawText(start.time, spoint.x, spoint.y - startBitmap.getHeight() - 6, paint);
						if (!isMointor) {
							canvas.drawText(end.time, epoint.x, epoint.y - endBitmap.getHeight() - 8, paint);
						}
					}

				} else if (showPathType == TRAFIC) {

					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(6f);
					paint.setPathEffect(null);
					paint.setAlpha(188);
					for (int i = 0; i < size; i++) {
						PathPoint gi = pathLayer.get(i);
						point = p.toPixels(gi, null);
						if (prev != null) {
							if (point.x >= 0 && point.x <= mapW && point.y >= 0 && point.y <= mapH) {
								if (Math.abs(prev.x - point.x) > sub || Math.abs(prev.y - point.y) > sub) {
									// Each segment takes its colour from the point that ends it.
									paint.setColor(pathColors[gi.busyLevel]);
									canvas.drawLine(prev.x, prev.y, point.x, point.y, paint);
									prev = point;
								}
							} else {
								paint.setColor(pathColors[gi.busyLevel]);
								canvas.drawLine(prev.x, prev.y, point.x, point.y, paint);
								prev = point;
							}
						} else {
							// In TRAFIC mode the first point always starts the line, whatever its
							// posMethod.
							prev = point;
						}
					}
				}
			}
			// Clears the stroke, path effect and alpha before Mark.draw reuses the same paint.
			paint.reset();
			// 关注的标记最后绘制，显示在最上层
			Mark focusSprite=null;
			// Relies on at most one mark being focused, as setFocus keeps it. If more were
			// focused, only the last one iterated would be drawn.
			Iterator<Mark> iter = poiLayer.values().iterator();
			while (iter.hasNext()) {
				Mark sprite = iter.next();
				if(sprite.isFocus()){
					focusSprite=sprite;
				}else{
					sprite.draw(canvas, mapView, paint);
				}
			}
			if(focusSprite!=null){
				focusSprite.draw(canvas, mapView, paint);
			}
		}
	}
}
