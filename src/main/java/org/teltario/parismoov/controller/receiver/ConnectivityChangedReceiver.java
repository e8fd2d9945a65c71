/*
 * Handles system broadcasts. For the GPS enable change action it refreshes the GPS status shown by
 * OptionsDeckManager. Then, whatever the action, it checks the active network and, when one is
 * connected or connecting, registers the location listener through GpsService and redraws the map
 * view of the GMapActivity kept in ApplicationContext, if one is set.
 */
package org.teltario.parismoov.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.manager.OptionsDeckManager;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.utils.ApplicationContext;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

	public static final String GPS_ENABLED_CHANGE_ACTION = "android.location.GPS_ENABLED_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			//Enable or disable the GPS icon
			if (intent.getAction().equals(GPS_ENABLED_CHANGE_ACTION)) {
				OptionsDeckManager.getInstance().enableGPSStatus();
			}

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A null active network means there is no default network, which counts as
			// disconnected, so nothing is registered or redrawn.
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			if (isConnected) {
				//Started Requesting location updates	
				GpsService.getInstance().registerLocationListener(context);

				// Map update
				GMapActivity gmapActivity = ApplicationContext.getGmapActivityReference();
				if (gmapActivity != null) {
					View map = gmapActivity.getMapView();
					if (map != null) {
						map.invalidate();
					}
				}
			}
		} catch (Exception e) {
			Log.e("Terminal data connectivity unavailable", "Terminal data connectivity unavailable", e);
		}
	}
}
