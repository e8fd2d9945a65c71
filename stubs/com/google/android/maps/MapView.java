// Stand-in for the Google Maps add-on, written for this app. It draws no tiles, only a plain
// background, then its overlays; it keeps the centre and zoom level that its Projection and
// MapController work with, offers touches to the overlays and pans on a drag that none takes.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = MIN_ZOOM;

	/**
	 * {latitude, longitude} span in E6 asked for before the view had a size.
	 */
	int[] pendingSpan;

	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private float lastX;
	private float lastY;

	/**
	 * No checks here; the add-on's MapView throws unless its context is a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setBuiltInZoomControls(boolean on) {
		// no controls of its own: the app has its zoom buttons
	}

	/**
	 * Only darkens the background; the add-on's MapView switches to satellite imagery.
	 */
	public void setSatellite(boolean on) {
		satellite = on;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingSpan != null) {
			controller.zoomToSpan(pendingSpan[0], pendingSpan[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(70, 80, 70) : Color.rgb(235, 232, 222));
		long when = getDrawingTime();
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true, when);
			overlay.draw(canvas, this, false, when);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		boolean taken = false;
		for (int i = list.size() - 1; i >= 0 && !taken; i--) {
			taken = list.get(i).onTouchEvent(event, this);
		}
		if (!taken && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			controller.scrollBy(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
