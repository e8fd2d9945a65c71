/*
 * A real MapActivity that shows the map screen and hands most of its work to the manager
 * singletons. onCreate inflates the layout and, only when the MapView is found, sets up ads,
 * theme, menu and zoom. Map content is loaded later, when the window is attached. The overlay
 * helpers and getters let the managers and overlays reach the MapView, the overlay item list and
 * the parent Main.
 */
package org.teltario.parismoov.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.AdManager;
import org.teltario.parismoov.controller.manager.GmapManager;
import org.teltario.parismoov.controller.manager.MapMenuManager;
import org.teltario.parismoov.controller.manager.MapPositionAndZoomManager;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.controller.overlay.MapMotionOverlay;
import org.teltario.parismoov.controller.overlay.RouteInfoOverlay;

public class GMapActivity extends MapActivity {

	MapView mapView;

	/**
	 * Kept for other classes through the getter and setter; nothing in this class reads it.
	 */
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	/**
	 * Stored only through its setter; this class never assigns it itself.
	 */
	private RouteInfoOverlay geoPointWithGestureOverlay;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.gmap);
		
		mapView = (MapView) findViewById(R.id.mapview);

		// If the MapView is missing, all setup is skipped, and later calls that use mapView would
		// throw NullPointerException.
		if (mapView != null) {
			mapView.setBuiltInZoomControls(false);
			mapView.setSatellite(false);
			
			AdManager.getInstance().createAndManageAdd(
					(LinearLayout) findViewById(R.id.addLayout1),this);

			configureGmapTheme();

			MapMenuManager.getInstance().manageMenu(this);

			MapPositionAndZoomManager.getInstance().initializeZoom(mapView);

		}

	}

	@Override
	public void onAttachedToWindow() {
		// GmapManager fills the map once the view is attached, before the superclass handles the
		// event.
		GmapManager.getInstance().displayMapContent(this);
		super.onAttachedToWindow();
	}

	public void addMapOverlay() {

		List<Overlay> mapOverlays = mapView.getOverlays();
		// Adds a new MapMotionOverlay on each call, so repeated calls stack several of them.
		mapOverlays.add(new MapMotionOverlay(this));
	}

	public void clearOverlay() {
		List<Overlay> mapOverlays = mapView.getOverlays();
		// Iterates over a copy so that removing from the live overlay list does not break the
		// loop. Every overlay is removed and the map is then redrawn.
		List<Overlay> overlays = new ArrayList<Overlay>(mapOverlays);

		for (Overlay overlay : overlays) {
			mapOverlays.remove(overlay);
		}

		mapView.invalidate();
	}

	public void invalidateMap() {
		mapView.invalidate();
	}

	private void configureGmapTheme() {
		// Background
		RelativeLayout backgroundHeader = (RelativeLayout) findViewById(R.id.headerBackground);

		if (backgroundHeader != null) {
			backgroundHeader
					.setBackgroundDrawable(ThemeManager.getInstance()
							.getBackgroundThemeForGmap(this));
		}

		// titleBarLayout
		View titleBarLayout = findViewById(R.id.titleBarLayout);
		// Semi-transparent black title bar (alpha AA) with white title text.
		titleBarLayout.setBackgroundColor(Color.parseColor("#AA000000"));

		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setTextColor(Color.parseColor("#FFFFFF"));

		Button mapAutoPromoteAd = (Button) findViewById(R.id.mapAutoPromoteAd);
		if (mapAutoPromoteAd != null) {

			// The official version hides the whole ads layout. Otherwise the promote button text
			// is white when hiddenLanscapeField exists, or uses the theme's route text colour.
			if (AdManager.getInstance().isOfficialVerion()) {
				findViewById(R.id.addsLayout).setVisibility(View.GONE);
			} else
			if (findViewById(R.id.hiddenLanscapeField) != null) {
				mapAutoPromoteAd.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				mapAutoPromoteAd.setTextColor(ThemeManager.getInstance()
						.getRouteTextColorTheme());
			}
		}

	}

	/**
	 * Required by MapActivity; false because this screen does not report a displayed route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	public ArrayList<OverlayItem> getmOverlays() {
		return mOverlays;
	}

	public void setmOverlays(ArrayList<OverlayItem> mOverlays) {
		this.mOverlays = mOverlays;
	}

	public Main getMainParent() {
		// Throws ClassCastException if the parent is not a Main, and returns null when the
		// activity has no parent.
		return ((Main) super.getParent());
	}

	public MapView getMapView() {
		return mapView;
	}

	public RouteInfoOverlay getGeoPointWithGestureOverlay() {
		return geoPointWithGestureOverlay;
	}

	public void setGeoPointWithGestureOverlay(
			RouteInfoOverlay geoPointWithGestureOverlay) {
		this.geoPointWithGestureOverlay = geoPointWithGestureOverlay;
	}

}
