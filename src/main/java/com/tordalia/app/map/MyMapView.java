package com.tordalia.app.map;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.MapView;

/**
 * The Baidu map view that MyMapCoverLayout lays its buttons over.
 */
public class MyMapView extends MapView {
	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
