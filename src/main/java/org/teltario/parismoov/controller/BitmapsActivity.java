/*
 * Passes the map image view, zoom controls, map selector spinner and the Activity to
 * BitmapsManager from a single shared instance, which then handles map display.
 */
package org.teltario.parismoov.controller;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ZoomControls;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.BitmapsManager;

public class BitmapsActivity {
	
	static BitmapsActivity bitmapsActivity = new BitmapsActivity();
	
	Activity context;
	
	public static BitmapsActivity getInstance(){
		return bitmapsActivity;
	}
	
	/**
	 * The views are looked up in the Activity passed in and are not checked for null here.
	 */
	public void onCreate(Activity context) { 
		this.context = context;
		BitmapsManager.getInstance().createAndManageMap(
				(ImageView) context.findViewById(R.id.mapImageView),
				(ZoomControls) context.findViewById(R.id.zoomControls1),
				(Spinner) context.findViewById(R.id.mapSelector), context);
	}
}
