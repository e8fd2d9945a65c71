/*
 * Draws one straight segment between two GeoPoints on a MapView, coloured by ThemeManager from the
 * line name and optionally half transparent. Both points are projected again on each draw call, so
 * the segment tracks the map as it moves.
 */
package org.teltario.parismoov.controller.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.utils.Tools;

/**
 * Utilise pour tracer le lignes des routes découvertes
 */
public class LineOverlay extends Overlay {

	/**
	 * début ligne
	 */
	private GeoPoint gp1;
	
	/**
	 * fin de la ligne
	 */
	private GeoPoint gp2;
	private String lineName;
	private boolean transparencyOverlay;
	
	public LineOverlay(GeoPoint gp1, GeoPoint gp2, String lineName, boolean transparencyOverlay) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.lineName=lineName;
		this.transparencyOverlay=transparencyOverlay;
		
	
	}

	/**
	 * Paints only on the non-shadow pass; errors are toasted and logged instead of reaching the
	 * map.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		try {
			Projection projection = mapView.getProjection();
			// Skip shadows.
			if (shadow == false) {

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				Point screenPts1 = new Point();

				// Converts latitude and longitude of the first geopoint to
				// pixel
				// coordinates in the point object(screenPts1)

				projection.toPixels(gp1, screenPts1);

				// Color is set before alpha because setColor also replaces the alpha, which would
				// undo the setting below.
				paint.setColor(ThemeManager.getInstance()
						.getLineColor(this.lineName));
								
				
				Point screenPts2 = new Point();
				projection.toPixels(gp2, screenPts2);
				

				// Line styles
				paint.setStrokeWidth(4);
				
				// Alpha 120 of 255 draws the line at roughly half opacity.
				if(this.transparencyOverlay){
					paint.setAlpha(120);
				}else{
					paint.setAlpha(255);
				}
				
				
				
				canvas.drawLine(screenPts1.x, screenPts1.y, screenPts2.x,
						screenPts2.y, paint);

			}
			super.draw(canvas, mapView, shadow);
		} catch (Exception e) {
			Tools.toast("Exception");
			Log.e("org.teltario", "Exception", e);
		} catch (OutOfMemoryError e) {
			Tools.toast(R.string.out_of_memory);
			Log.e("org.teltario", "OutOfMemoryError", e);
		}
	}
	
	
	

}
