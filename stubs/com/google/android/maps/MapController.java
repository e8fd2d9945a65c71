// Stand-in for the Google Maps add-on, written for this app: moves and zooms its MapView at once,
// with no animation.
package com.google.android.maps;

import android.os.Message;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Keeps the level between MapView.MIN_ZOOM and MapView.MAX_ZOOM and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.pendingSpan = null;
		mapView.postInvalidate();
		return mapView.zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.postInvalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * The message is not sent.
	 */
	public void animateTo(GeoPoint point, Message message) {
		setCenter(point);
	}

	/**
	 * Takes the highest level at which the spans, around the current centre, fit in the view. A
	 * view with no size yet gets it once it has one.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		if (width == 0 || height == 0) {
			mapView.pendingSpan = new int[] { latSpanE6, lonSpanE6 };
			return;
		}
		int lat = mapView.center.getLatitudeE6();
		double spanX = lonSpanE6 / 360E6;
		double spanY = Projection.y(new GeoPoint(lat - latSpanE6 / 2, 0)) - Projection.y(new GeoPoint(lat + latSpanE6 / 2, 0));
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM && (spanX * Projection.worldSize(zoom) > width || spanY * Projection.worldSize(zoom) > height)) {
			zoom--;
		}
		setZoom(zoom);
	}

	/**
	 * Moves the centre by x, y pixels.
	 */
	public void scrollBy(int x, int y) {
		setCenter(mapView.getProjection().fromOffset(x, y));
	}
}
