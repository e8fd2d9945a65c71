package org.teltario.parismoov.controller.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.teltario.parismoov.R;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.services.sensor.SensorService;
import org.teltario.parismoov.utils.Tools;

/** The Class PositionOverlay displays current position */
public class PositionOverlay extends Overlay {
	
	/** The compass bmp. */
	Bitmap compassBmp;
	
	/** The compass enlighted bmp. */
	Bitmap compassEnlightedBmp;
	
	/** The paint for the accuracy circle */
	Paint accuracyPaint = new Paint();
	
	/** The paint for others points */
	Paint paint = new Paint();
	
	/** The matrix. */
	Matrix matrix = new Matrix();
	
	/** The animation count. */
	int animationCount = 0;
	
	/** The context. */
	Context context;
	
	/**
	 * Instantiates a new position overlay.
	 *
	 * @param context the context
	 */
	public PositionOverlay(final Context context) {
		// The context is kept because init only receives it as a parameter.
		this.context = context;
		init(context);
	}
	
	/**
	 * Initialize variables (bitmaps, paints,..)
	 * 
	 * @param context
	 *            the context
	 */
	private void init(final Context context) {
		// OutOfMemoryError is an Error, not an Exception, so it needs its own catch. On either
		// failure, any bitmap not yet assigned stays null.
		try {
			compassBmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.position_compass);
			compassEnlightedBmp = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.position_compass_enlighted);
			paint.setStrokeWidth(1f);
			paint.setARGB(255, 255, 255, 255);
			paint.setStyle(Paint.Style.STROKE);
			accuracyPaint.setAntiAlias(true);
			accuracyPaint.setStrokeWidth(1.0f);
			accuracyPaint.setStrokeCap(Paint.Cap.ROUND);
			accuracyPaint.setColor(Color.parseColor("#7EADEE"));
		} catch (Exception e) {
			Tools.toast("Exception");
			Log.e("org.teltario", "Exception", e);
		} catch (OutOfMemoryError e) {
			Tools.toast(R.string.out_of_memory);
			Log.e("org.teltario", "OutOfMemoryError", e);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas,
	 * com.google.android.maps.MapView, boolean, long)
	 */
	@Override
	public boolean draw(final Canvas canvas, final MapView mapView,
			final boolean shadow, final long when) {
		// The map draws each overlay twice a frame; only the normal pass draws, so the blink
		// advances once a frame.
		if (shadow) {
			return false;
		}
		try {
			final Point point = new Point();
			final Location location = GpsService.getInstance()
					.getUserCurrentLocation();
			final GeoPoint userGeoPoint = GpsConversionService.getInstance()
					.convertLocationToGeoPoint(location);
			mapView.getProjection().toPixels(userGeoPoint, point);
			drawAccuracy(mapView, canvas, point, location);
			// Reset first so the rotation is only the current sensor angle, not added to the
			// rotations of earlier frames.
			matrix.reset();
			matrix.postRotate(SensorService.getInstance().getAngle());
			// The blink cycle is 32 frames: counts 0 to 14 show the plain compass, 15 to 31 show
			// the enlighted one, and 31 wraps back to 0.
			if (animationCount < 15) {
				final Bitmap rotatedBitmap = Bitmap.createBitmap(compassBmp, 0,
						0, compassBmp.getWidth(), compassBmp.getHeight(),
						matrix, false);
				canvas.drawBitmap(rotatedBitmap, point.x
						- rotatedBitmap.getWidth() / 2, point.y
						- rotatedBitmap.getWidth() / 2, paint);
				animationCount = animationCount + 1;
			} else {
				final Bitmap rotatedBitmap = Bitmap.createBitmap(
						compassEnlightedBmp, 0, 0, compassEnlightedBmp
								.getWidth(), compassEnlightedBmp.getHeight(),
						matrix, false);
				canvas.drawBitmap(rotatedBitmap, point.x
						- rotatedBitmap.getWidth() / 2, point.y
						- rotatedBitmap.getWidth() / 2, paint);
				if (animationCount > 30) {
					animationCount = 0;
				} else {
					animationCount = animationCount + 1;
				}
			}
				
			// Asks for another frame so the blink keeps advancing. When GpsIllegalStateException
			// is thrown this is skipped, so the animation pauses until a position is known.
			mapView.postInvalidate();
		} catch (GpsIllegalStateException gpsIll) {
			// Ignored: no position to draw.
		} catch (Exception e) {
			Tools.toast("Exception");
			Log.e("org.teltario", "Exception", e);
		} catch (OutOfMemoryError e) {
			Tools.toast(R.string.out_of_memory);
			Log.e("org.teltario", "OutOfMemoryError", e);
		}
		// Redraw is driven by postInvalidate, not by the return value.
		return false;
	}
	
	/**
	 * Draw accuracy circle.
	 * 
	 * @param mapView
	 *            the map view
	 * @param canvas
	 *            the canvas
	 * @param point
	 *            the point
	 * @param location
	 *            the location
	 */
	private void drawAccuracy(final MapView mapView, final Canvas canvas,
			final Point point, final Location location) {
		// The radius is the accuracy in meters converted with the pixel scale at the equator.
		final float pix = mapView.getProjection().metersToEquatorPixels(
				location.getAccuracy());
		// A faint fill, then an opaque outline in the same color. Alpha goes back to 255 after,
		// because the paint is reused on every frame.
		accuracyPaint.setAlpha(30);
		accuracyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(point.x, point.y, pix, accuracyPaint);
		accuracyPaint.setStyle(Paint.Style.STROKE);
		accuracyPaint.setAlpha(255);
		canvas.drawCircle(point.x, point.y, pix, accuracyPaint);
		accuracyPaint.setTextSize(12);
		
	}
	
}
