/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map behind a MapView. It keeps its
 * markers, lines and camera, moves the camera on request and tells the camera listener (onCameraChange
 * at once, onCameraChangeFinish once the view has its size), and hands marker and map taps (see
 * MapView) to the click listeners.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	OnCameraChangeListener cameraListener;
	OnMarkerClickListener markerListener;
	OnMapClickListener mapClickListener;
	OnMapLoadedListener loadedListener;
	InfoWindowAdapter infoWindowAdapter;
	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			view.refresh();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(camera, view.getWidth(), view.getHeight()));
		view.cameraMoveDone();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Moves the camera without a finish notice (a drag in progress). */
	void setCamera(CameraPosition cp) {
		camera = cp;
		view.refresh();
		if (cameraListener != null) {
			cameraListener.onCameraChange(cp);
		}
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, redraw);
		markers.add(m);
		view.refresh();
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options);
		polylines.add(line);
		view.refresh();
		return line;
	}

	/** The markers that lie inside the view. */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> out = new ArrayList<Marker>();
		for (Marker m : markers) {
			if (!m.isRemoved() && getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition())) {
				out.add(m);
			}
		}
		return out;
	}

	public void clear() {
		for (Marker m : new ArrayList<Marker>(markers)) {
			m.remove();
		}
		markers.clear();
		polylines.clear();
		view.refresh();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		loadedListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
		view.refresh();
	}
}
