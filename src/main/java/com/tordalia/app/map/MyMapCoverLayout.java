/*
 * A RelativeLayout that builds its own MyMapView from the same attributes, adds it, then inflates
 * a toolbar layout over it and keeps its two buttons for callers. Only the two attribute
 * constructors do this. The context-only constructor leaves the map view and both buttons null.
 */
package com.tordalia.app.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.zjt.R;

// 页面地图覆盖一些功能按钮
public class MyMapCoverLayout extends RelativeLayout {
	private MyMapView mapView;
	private Button carBtn;
	private Button positionBtn;

	public MyMapCoverLayout(Context context) {
		super(context);

	}

	public MyMapCoverLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mapView = new MyMapView(context, attrs, defStyle);
		init();
	}

	public MyMapCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapView = new MyMapView(context, attrs);
		init();
	}

	private void init() {
		// The map is added before inflating, so the toolbar views come later in child order and
		// draw over the map.
		addView(mapView);
		// 添加其他按钮
		LayoutInflater.from(getContext()).inflate(R.layout.mymapviewcoverlayout_toolbar, this);
		positionBtn = (Button) this.findViewById(R.id.btn_positionme);
		carBtn = (Button) this.findViewById(R.id.btn_positioncar);
	}

	public MyMapView getMapView() {
		return mapView;
	}

	public Button getPositionBtn() {
		return positionBtn;
	}

	public Button getCarBtn() {
		return carBtn;
	}

	/**
	 * GONE also frees the button's space in the toolbar layout.
	 */
	public void disableCarBtn() {
		carBtn.setVisibility(View.GONE);
	}
}
