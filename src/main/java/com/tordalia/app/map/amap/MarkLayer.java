package com.tordalia.app.map.amap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The marks of one map keyed by id. print puts them on the map; the other calls change the marks
 * and the markers already shown.
 */
public class MarkLayer {
	private final AMap map;
	private final LinkedHashMap<String, Mark> marks = new LinkedHashMap<String, Mark>();

	public MarkLayer(AMap map) {
		this.map = map;
	}

	public void addPoi(String id, Mark mark) {
		marks.put(id, mark);
	}

	public Mark getPoi(String id) {
		return marks.get(id);
	}

	public Collection<Mark> values() {
		return marks.values();
	}

	/** Takes the marks and their markers off the map. */
	public void clear() {
		for (Mark m : marks.values()) {
			if (m.marker != null) {
				m.marker.remove();
			}
		}
		marks.clear();
	}

	public void clearChecked() {
		for (Mark m : marks.values()) {
			m.setChecked(false);
		}
	}

	/** Shows each mark's current icon (checked or not). */
	public void refresh() {
		for (Mark m : marks.values()) {
			if (m.marker != null) {
				m.marker.setIcon(BitmapDescriptorFactory.fromBitmap(m.currentBitmap()));
			}
		}
	}

	/** Puts every mark on the map afresh. */
	public void print() {
		for (Mark m : marks.values()) {
			if (m.marker != null) {
				m.marker.remove();
			}
			m.addTo(map);
		}
	}

	public Mark find(Marker marker) {
		for (Mark m : marks.values()) {
			if (m.marker == marker) {
				return m;
			}
		}
		return null;
	}

	public void hideInfoWindows() {
		for (Mark m : marks.values()) {
			if (m.marker != null && m.marker.isInfoWindowShown()) {
				m.marker.hideInfoWindow();
			}
		}
	}

	/** Moves the camera so that all marks show; nothing when there are none. */
	public void fitCamera(int padding) {
		if (marks.isEmpty()) {
			return;
		}
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (Mark m : marks.values()) {
			b.include(m.getPosition());
		}
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), padding));
	}
}
