/*
 * Holds station markers for the map and draws each one as a black-ringed white dot, with its name
 * beside it when labels are enabled and the zoom is close enough. Items go into a private list,
 * and ItemizedOverlay reads them back through size and createItem when populate is called. Callers
 * can add many items with addOverlayWithoutPopulating and then call populateMap once, or use
 * addOverlay to add and populate one item at a time. Touches are not consumed, and drawing reads
 * the list directly instead of using the default marker rendering.
 */
package org.teltario.parismoov.controller.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.Tools;

public class StationOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Backing store for the items; size and createItem must agree with it whenever populate runs.
	 */
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public StationOverlay(GMapActivity context) {
		super(null);
	}

	/**
	 * Skips populate, so a batch of stations costs one populate instead of one per item;
	 * populateMap must follow before the items are used.
	 */
	public void addOverlayWithoutPopulating(OverlayItem overlay) {
		mOverlays.add(overlay);
	}

	public void populateMap() {
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	public int size() {
		return mOverlays.size();
	}

	/**
	 * Returns the live list, so changes made through it reach ItemizedOverlay only after populate
	 * is called again.
	 */
	public ArrayList<OverlayItem> getOverlayItems() {
		return mOverlays;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// Returning false leaves touch events for the map and other overlays.
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// super.draw is not called, so the default item markers are never drawn.
		if (!shadow) {
			try {
				for (OverlayItem overlayItem : mOverlays) {
					GeoPoint geoPoint = overlayItem.getPoint();
					// We need to convert geopoint in plain point
					Projection projection = mapView.getProjection();

					Paint paintWhite = new Paint();
					paintWhite.setAntiAlias(true);
					paintWhite.setStrokeWidth(6);
					paintWhite.setStrokeCap(Paint.Cap.ROUND);
					paintWhite.setColor(Color.WHITE);
					Paint paintBlack = new Paint();
					paintBlack.setAntiAlias(true);
					paintBlack.setStrokeWidth(8);
					paintBlack.setStrokeCap(Paint.Cap.ROUND);
					paintBlack.setColor(Color.BLACK);

					Point point = new Point();
					projection.toPixels(geoPoint, point);
					// The 6-wide white dot is drawn over the 8-wide black one, leaving a one-pixel
					// black ring.
					canvas.drawPoint(point.x, point.y, paintBlack);
					canvas.drawPoint(point.x, point.y, paintWhite);

					// RER items are labelled from zoom 13 and all others from zoom 15; at zoom 13,
					// for example, only RER names appear.
					if (OptionsManager.getInstance().isStationsNameDisplayed() && (((mapView.getZoomLevel() > 14 && !"RER".equals(overlayItem.getSnippet()))) || ((mapView.getZoomLevel() > 12 && "RER".equals(overlayItem
							.getSnippet()))))) {

						Paint paintWhiteWithShadow = new Paint();
						paintWhiteWithShadow.setAntiAlias(true);
						paintWhiteWithShadow.setStrokeWidth(10 * ApplicationContext.getDrawResolutionFactor());
						paintWhiteWithShadow.setTextSize(14 * ApplicationContext.getPoliceResolutionFactor());
						paintWhiteWithShadow.setStrokeCap(Paint.Cap.BUTT);
						paintWhiteWithShadow.setColor(Color.WHITE);
						paintWhiteWithShadow.setShadowLayer(3, 1, 1, Color.BLACK);
						paintWhiteWithShadow.setFakeBoldText(true);

						// The text starts 5 pixels right of the dot so it does not cover it.
						canvas.drawText(overlayItem.getTitle(), point.x + 5, point.y, paintWhiteWithShadow);

					}
				}
			} catch (Exception e) {
				Tools.toast("Exception");
				Log.e("org.teltario", "Exception", e);
			} catch (OutOfMemoryError e) {
				Tools.toast(R.string.out_of_memory);
				Log.e("org.teltario", "OutOfMemoryError", e);
			}
		}
	}

}
