/*
 * Requests public-transport itineraries between two positions on a background thread and passes
 * any itinerary found to NavitiaAsyncDataManager for the UI. The String overload converts position
 * strings to GeoPoints and then calls the GeoPoint overload. That overload starts a new thread per
 * call, which converts the points to lat/lon strings, queries NavitiaSearchService with the
 * current time and forwards only responses reporting ITINERARY_FOUND. Failures are logged on that
 * thread and never reach the caller.
 */
package org.teltario.parismoov.services.transport;

import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.util.Date;
import java.util.List;

import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.controller.manager.async.NavitiaAsyncDataManager;
import org.teltario.parismoov.model.rest.navitia.RestNavitiaResponse;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.rest.NavitiaSearchService;
import org.teltario.parismoov.utils.Tools;

public class NavitiaServices {

	private static NavitiaServices navitiaServices = new NavitiaServices();
	private List<VelibStation> velibStations;

	private NavitiaServices() {

	}

	public static NavitiaServices getInstance() {
		return navitiaServices;
	}

	/**
	 * The connection option is checked before any conversion, so nothing runs while it is off; the
	 * GeoPoint overload checks it again on its own thread.
	 */
	public void getNavitiaRoutes(String startGPSPosition,
			String destinationGPSPosition) {
		if (OptionsManager.getInstance().isConnectionActivated()) {
			// convert GPS positions
			final GeoPoint startGeoPoint = GpsConversionService.getInstance()
					.convertGpsStringToGeoPoint(startGPSPosition);
			final GeoPoint destinationGeoPoint = GpsConversionService
					.getInstance().convertGpsStringToGeoPoint(
							destinationGPSPosition);
			getNavitiaRoutes(startGeoPoint, destinationGeoPoint);
		}

	}

	/**
	 * Returns at once; each call starts its own thread, and nothing here cancels or orders earlier
	 * requests, so two quick calls can both deliver results.
	 */
	public void getNavitiaRoutes(final GeoPoint startGeoPoint,
			final GeoPoint destinationGeoPoint) {
		// create runnable to create it within thread
		Runnable r = new Runnable() {
			public void run() {
				try {
					if (OptionsManager.getInstance().isConnectionActivated()) {
						String startLat = GpsConversionService.getInstance()
								.convertGeoPointLatToString(startGeoPoint);
						String startLon = GpsConversionService.getInstance()
								.convertGeoPointLonToString(startGeoPoint);
						String destLat = GpsConversionService.getInstance()
								.convertGeoPointLatToString(destinationGeoPoint);
						String destLon = GpsConversionService.getInstance()
								.convertGeoPointLonToString(
										destinationGeoPoint);
						// search with navitiaSearch services
						RestNavitiaResponse navitiaResponse = (RestNavitiaResponse) NavitiaSearchService
								.getInstance().getRouteFromGpsCoordinates(
										startLat, startLon, destLat, destLon,
										new Date(System.currentTimeMillis()));
						// Only a response whose response_type equals ITINERARY_FOUND reaches the
						// UI; a null response, an empty type or any other type is dropped without
						// notice.
						if (navitiaResponse != null
								&& !Tools.isNullOrEmpty(navitiaResponse.response_type)
								&& RestNavitiaResponse.ITINERARY_FOUND
										.equals(navitiaResponse.response_type)) {
							// update data async in ui
							NavitiaAsyncDataManager.getInstance()
									.asyncNavitiaDataUpdate(navitiaResponse);
						}

					}
				} catch (Exception e) {
					// Any exception from conversion, the request or the hand-off is logged under
					// the tag "Navitia" and swallowed.
					Log.e("Navitia", "Navitia : ", e);
				}
			}
		};
		(new Thread(r)).start();
	}

}
