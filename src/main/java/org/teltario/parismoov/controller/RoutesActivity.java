/*
 * Passes the route-search views and the Activity to RouteManager from a single shared instance,
 * which then handles route entry and search.
 */
package org.teltario.parismoov.controller;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.RouteManager;

public class RoutesActivity {
	
	static RoutesActivity routesActivity = new RoutesActivity();
	
	/**
	 * Public, and overwritten on every onCreate with the latest Activity.
	 */
	public Activity context;
	
	public static RoutesActivity getInstance(){
		return routesActivity;
	}
	
	public void onCreate(Activity context) {

		this.context = context;
		
		// Route management
		Button searchButton = (Button) context.findViewById(R.id.searchRouteButton2); 
		// Uses searchRouteButton2 when the current layout has it, otherwise searchRouteButton. If
		// neither exists, null is passed on.
		if(searchButton == null){
			searchButton = (Button) context.findViewById(R.id.searchRouteButton);
		}
	
		RouteManager.getInstance().createAndManageRoute(
				(AutoCompleteTextView) context.findViewById(R.id.startPointAutoCompleteTextView),
				(AutoCompleteTextView) context.findViewById(R.id.destinationAutoCompleteTextView),
				(Button) context.findViewById(R.id.startPointButton),
				(Button) context.findViewById(R.id.destinationPointButton),
				searchButton,
				(Button) context.findViewById(R.id.clearRouteButton),
				(ListView) context.findViewById(android.R.id.list),
				context);
	
	}
}
