// Stand-in for the Google Maps add-on, written for this app: converts between GeoPoints and the
// MapView's pixels for its current centre and zoom, on a Mercator world 256 * 2^zoom pixels wide.
package com.google.android.maps;

import android.graphics.Point;

/**
 * A class here; in the add-on, Projection is an interface that MapView.getProjection() returns an
 * implementation of.
 */
public class Projection {

	private static final double EQUATOR_METRES = 40075016.686;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize(mapView.zoomLevel);
		out.x = (int) Math.round((x(in) - x(mapView.center)) * size + mapView.getWidth() / 2.0);
		out.y = (int) Math.round((y(in) - y(mapView.center)) * size + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return fromOffset(x - mapView.getWidth() / 2.0, y - mapView.getHeight() / 2.0);
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / EQUATOR_METRES * worldSize(mapView.zoomLevel));
	}

	/**
	 * The point dx, dy pixels away from the centre.
	 */
	GeoPoint fromOffset(double dx, double dy) {
		double size = worldSize(mapView.zoomLevel);
		double lon = (x(mapView.center) + dx / size) * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y(mapView.center) + dy / size)))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	static double worldSize(int zoom) {
		return 256 * Math.pow(2, zoom);
	}

	/**
	 * Longitude as a fraction of the world's width, 0 at 180 W.
	 */
	static double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360;
	}

	/**
	 * Latitude as a fraction of the world's height, 0 at the top, 0.5 at the equator.
	 */
	static double y(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
