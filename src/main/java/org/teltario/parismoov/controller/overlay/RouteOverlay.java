/*
 * Draws one straight segment of an itinerary on the map between two geographic points, with a
 * stroke width and colour chosen from its path type. On each non-shadow draw pass, both points are
 * projected to screen pixels with the view's current projection, a paint is built, and the line is
 * drawn. Walking segments also get a small dot at each end. Colour is fixed for the walk types,
 * follows the satellite setting for plain relief, and otherwise comes from the theme colour of the
 * line name.
 */
package org.teltario.parismoov.controller.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.MapMenuManager;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.Tools;

public class RouteOverlay extends Overlay {

	// PATH TYPE
	public static String PATH_TYPE_WALK = "WALK";
	public static String PATH_TYPE_ROUTE = "ROUTE";
	public static String PATH_TYPE_VELIB = "VELIB";
	public static String PATH_TYPE_AUTOLIB = "AUTOLIB";
	public static String PATH_TYPE_BACKGROUND_RELIEF = "BACKGROUND_RELIEF";
	public static String PATH_TYPE_WALK_BACKGROUND_RELIEF = "WALK_BACKGROUND_RELIEF";
	public static String PATH_TYPE_VELIB_BACKGROUND_RELIEF = "VELIB_BACKGROUND_RELIEF";
	public static String PATH_TYPE_AUTOLIB_BACKGROUND_RELIEF = "AUTOLIB_BACKGROUND_RELIEF";

	private GeoPoint gp1;
	private GeoPoint gp2;

	private String lineName;

	private String pathType;

	/**
	 * Path types are compared with equals called on the constant, so a null or unknown pathType
	 * never throws and falls to the last branch of each choice.
	 */
	public RouteOverlay(GeoPoint gp1, GeoPoint gp2, String lineName, String pathType) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.lineName = lineName;

		this.pathType = pathType;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		try {
			// The projection is read on every draw, so pixel positions follow the current pan and
			// zoom.
			Projection projection = mapView.getProjection();
			if (!shadow) {

				Paint paint = new Paint();

				paint.setAntiAlias(true);

				Point point = new Point();
				projection.toPixels(gp1, point);

				paint.setColor(getLineColor());
				Point point2 = new Point();
				projection.toPixels(gp2, point2);

				// Widths are multiplied by the resolution factor: plain relief 11, both walk types
				// 7, everything else 8. With a factor of 1.5, for example, a route line is 12
				// pixels wide.
				if (PATH_TYPE_BACKGROUND_RELIEF.equals(pathType)) {
					paint.setStrokeWidth(11 * ApplicationContext.getDrawResolutionFactor());
				}

				else if (PATH_TYPE_WALK.equals(pathType)) {
					paint.setStrokeWidth(7 * ApplicationContext.getDrawResolutionFactor());
				} else if (PATH_TYPE_WALK_BACKGROUND_RELIEF.equals(pathType)) {
					paint.setStrokeWidth(7 * ApplicationContext.getDrawResolutionFactor());
				} else {
					paint.setStrokeWidth(8 * ApplicationContext.getDrawResolutionFactor());
				}

				// The end dots are drawn before the line, so the line is painted over their
				// centres.
				if (PATH_TYPE_WALK.equals(pathType)) {
					drawPoint(canvas, point);
					drawPoint(canvas, point2);
				}
				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);

			}
			// super.draw runs for both passes; only the non-shadow pass draws the segment.
			super.draw(canvas, mapView, shadow);
		} catch (Exception e) {
			Tools.toast("Exception");
			Log.e("org.teltario", "Exception", e);
		} catch (OutOfMemoryError e) {
			Tools.toast(R.string.out_of_memory);
			Log.e("org.teltario", "OutOfMemoryError", e);
		}
	}

	/**
	 * The round cap makes the single point render as a disc 7 pixels across; this width is not
	 * multiplied by the resolution factor.
	 */
	private void drawPoint(Canvas canvas, Point point) {
		Paint paintWhite = new Paint();
		paintWhite.setAntiAlias(true);
		paintWhite.setStrokeWidth(7);
		paintWhite.setStrokeCap(Paint.Cap.ROUND);
		paintWhite.setColor(Color.parseColor("#999DC9E0"));
		canvas.drawPoint(point.x, point.y, paintWhite);
	}

	/**
	 * The satellite test must come before the plain relief test, or relief would always be white.
	 * The VELIB and AUTOLIB relief types match none of the fixed cases and use the theme colour of
	 * lineName.
	 */
	private int getLineColor() {
		if (PATH_TYPE_WALK.equals(pathType)) {
			return Color.parseColor("#C09DC9E0");
		} else if (PATH_TYPE_WALK_BACKGROUND_RELIEF.equals(pathType)) {
			return Color.parseColor("#D9FFA9");
		} else if (MapMenuManager.getInstance().isSatteliteActivated() && PATH_TYPE_BACKGROUND_RELIEF.equals(pathType)) {
			return Color.GRAY;
		} else if (PATH_TYPE_BACKGROUND_RELIEF.equals(pathType)) {
			return Color.WHITE;
		} else {
			return ThemeManager.getInstance().getLineColor(lineName);
		}

	}
}
