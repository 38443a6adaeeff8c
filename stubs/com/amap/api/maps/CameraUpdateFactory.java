/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): makes camera moves.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, current.zoom);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, Projection.clampZoom(zoom));
			}
		};
	}

	/** Centres the box and takes the closest zoom that shows all of it inside the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds b, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				double[] sw = Projection.world(b.southwest, 0), ne = Projection.world(b.northeast, 0);
				LatLng centre = Projection.unworld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 0);
				double dx = Math.abs(ne[0] - sw[0]), dy = Math.abs(sw[1] - ne[1]);
				double zx = dx == 0 ? Projection.MAX_ZOOM : Math.log(Math.max(1, width - 2 * padding) / dx) / Math.log(2);
				double zy = dy == 0 ? Projection.MAX_ZOOM : Math.log(Math.max(1, height - 2 * padding) / dy) / Math.log(2);
				return new CameraPosition(centre, Projection.clampZoom((float) Math.min(zx, zy)));
			}
		};
	}
}
