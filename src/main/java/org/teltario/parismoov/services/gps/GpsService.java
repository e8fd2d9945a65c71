/*
 * Tracks the device position with two LocationManager listeners: one on the provider that best
 * matches coarse criteria and one on the best match for fine criteria. The preferred fix is kept
 * in the shared singleton. registerLocationListener stores locationManager, so it must run before
 * unregisterGPSListener, and before getUserCurrentLocation whenever no fix has arrived yet.
 * registerRefresher runs a one-second timer that, on the activity's UI thread, registers the
 * listeners again after more than five seconds without any fix. Each accepted fix flips
 * receiverSignal and records its source in currentLocationProviderInfo for callers to read.
 */
package org.teltario.parismoov.services.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.maps.GeoPoint;

import java.util.Timer;
import java.util.TimerTask;

import org.teltario.parismoov.R;
import org.teltario.parismoov.exception.GpsIllegalStateException;

public class GpsService{
	
	private static GpsService gpsService = new GpsService();
	/**
	 * Milliseconds; used both as the silence threshold for re-registering and as the age gap that
	 * lets a newer fix replace the current one.
	 */
	private static final int REFRESH_DELAY = 5000;
	private LocationManager locationManager;
	private Location location;
	private String currentLocationProviderInfo;
	/**
	 * This initial timer is cancelled by the first registerRefresher call and replaced.
	 */
	Timer timer = new Timer();
	/**
	 * Its value has no meaning of its own; only a change between two reads shows that a new fix
	 * was accepted.
	 */
	boolean receiverSignal;
	/**
	 * Starts at 0, so the refresher's first tick, which runs immediately, always re-registers the
	 * listeners.
	 */
	long lastRegisteredLocation;
	public static final String LOW_ACCURACY_LOCATION_PROVIDER = "LOW_ACCURACY_LOCATION_PROVIDER";
	public static final String HIGH_ACCURACY_LOCATION_PROVIDER = "HIGH_ACCURACY_LOCATION_PROVIDER";
	public static final String LAST_KNOWN_LOCATION_NETWORK_PROVIDER = "LAST_KNOWN_LOCATION_NETWORK_PROVIDER";
	
	private GpsService() {
	}
	
	public static GpsService getInstance(){
		return gpsService;
	}
	
    /**
     * Uses its own LocationManager, so it works before registerLocationListener has run.
     */
    public boolean isGPSactivated(Context context){
    	LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
	
	
	public GeoPoint getUserCurrentGeoPoint() throws GpsIllegalStateException{
		return GpsConversionService.getInstance().convertLocationToGeoPoint(getUserCurrentLocation());
	}
	
	
	public Location getUserCurrentLocation() throws GpsIllegalStateException{
		Location result;
		// A fix received by a listener takes priority; otherwise it falls back to the network
		// provider's last known location, and throws only when both are missing.
		if(location!=null){
			result = location;
		}else{
			result = getLastKnowLocation();
		}
		if(result == null){
			throw new GpsIllegalStateException("Terminal current position unavailable");
		}
		return result;
	}

	private Location getLastKnowLocation() {
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// The provider info is set before the result is known, so it changes even when null comes
		// back and the caller then throws.
		currentLocationProviderInfo=LAST_KNOWN_LOCATION_NETWORK_PROVIDER;
		return location;
	}
	
	public void registerLocationListener(Context context){
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// Passing false lets getBestProvider choose disabled providers too; both criteria may
		// resolve to the same provider.
		LocationProvider lowAccuracyLocationProvider = locationManager.getProvider(locationManager.getBestProvider(createCoarseCriteria(), false));
		LocationProvider highAccuracyLocationProvider = locationManager.getProvider(locationManager.getBestProvider(createFineCriteria(), false));
		
		// A minimum time of 900 ms and a distance of 0 m ask for updates about every 0.9 s, even
		// when the device is not moving.
		locationManager.requestLocationUpdates(lowAccuracyLocationProvider.getName(),
        900, 0,
        lowAccuracyLocationListener);                 
		
		locationManager.requestLocationUpdates(highAccuracyLocationProvider.getName(),
        900, 0,
        highAccuracyLocationListener); 
		
	}
    
	public void unregisterGPSListener() {
		locationManager.removeUpdates(lowAccuracyLocationListener);
		locationManager.removeUpdates(highAccuracyLocationListener);
	}
	
	public void registerRefresher(final Activity context){
		if(timer!=null){
			// A cancelled Timer cannot schedule again, so a new one is created below.
			timer.cancel();
			timer.purge();
		}
		
		TimerTask timerTask = new TimerTask() {	
			
			@Override
			public void run() {
				
				Runnable r = new Runnable() {
			        public void run() {
			        	manageLocationUpdate(context);
			        }
			    };
			    // TimerTask runs on the Timer's background thread; runOnUiThread moves the check
			    // and any re-registration onto the UI thread.
			    context.runOnUiThread(r);
			}
		};
		
		
		
		timer = new Timer();
		// First run with no delay, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}
	
	public void unregisterRefresher(){
		// Leaves the cancelled timer in the field; registerRefresher cancels it again and replaces
		// it.
		if(timer!=null){
			timer.cancel();
			timer.purge();
		}
	}
	

	private void manageLocationUpdate(Context context) {
		
		long currentDate = System.currentTimeMillis();
		// re-register the listeners when no location was received for a while
		if(currentDate-lastRegisteredLocation>REFRESH_DELAY){
			registerLocationListener(context);
		}
		
	}
	
	/**
	 * Coarse accuracy, with cost allowed and no altitude, bearing or speed required; it differs
	 * from createFineCriteria only in accuracy.
	 */
	private static Criteria createCoarseCriteria() {

		Criteria c = new Criteria();
	    c.setAccuracy(Criteria.ACCURACY_COARSE);
	    c.setAltitudeRequired(false);
	    c.setBearingRequired(false);
	    c.setSpeedRequired(false);
	    c.setCostAllowed(true);
	    return c;

	}
	
	private static Criteria createFineCriteria() {

		Criteria c = new Criteria();
	    c.setAccuracy(Criteria.ACCURACY_FINE);
	    c.setAltitudeRequired(false);
	    c.setBearingRequired(false);
	    c.setSpeedRequired(false);
	    c.setCostAllowed(true);
	    return c;

	}

	
	/**
	 * Both listeners act only on onLocationChanged, tagging the fix with a different source label;
	 * provider state changes are ignored.
	 */
	LocationListener lowAccuracyLocationListener = new LocationListener() {
        
		@Override
		public void onLocationChanged(Location location) {
            
			registerLocation(location, LOW_ACCURACY_LOCATION_PROVIDER);
        
		}
        
        @Override
        public void onProviderDisabled(String provider) {}
        
        @Override
        public void onProviderEnabled(String provider) {}
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        
    };
    
    LocationListener highAccuracyLocationListener = new LocationListener() {
        
		@Override
		public void onLocationChanged(Location location) {
            
			registerLocation(location, HIGH_ACCURACY_LOCATION_PROVIDER);
        
		}
        
        @Override
        public void onProviderDisabled(String provider) {}
        
        @Override
        public void onProviderEnabled(String provider) {}
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        
    };
    
    
	private void registerLocation(Location location, String locationProviderInfo) {
		long currentDate = System.currentTimeMillis();
		// Overwrites the fix's own timestamp with the arrival time, so isBetterLocation compares
		// reception times.
		location.setTime(currentDate);
		// Updated for every incoming fix, accepted or not, so the refresher stays quiet as long as
		// any fixes keep arriving.
		lastRegisteredLocation = currentDate;
		if(isBetterLocation(location, this.location)){
			this.location = location;
			receiverSignal = !receiverSignal;
			currentLocationProviderInfo = locationProviderInfo;
		}

	}
    
	
	
	
	  /** Determines whether one Location reading is better than the current Location fix
	     * @param location  The new Location that you want to evaluate
	     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	     */
	    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
	        if (currentBestLocation == null) {
	            // A new location is always better than no location
	            return true;
	        }

	        // Accepts a fix when the current one came from the network provider, when the new one
	        // came from GPS, or when it arrived more than 5000 ms later. Example: with a GPS fix
	        // stored at 10000 ms, a network fix at 13000 ms is rejected, and one at 16000 ms is
	        // accepted. getProvider is the platform's provider name, not this class's source
	        // labels.
	        return currentBestLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER) || location.getProvider().equals(LocationManager.GPS_PROVIDER) || location.getTime() - currentBestLocation.getTime()> REFRESH_DELAY;
	    }

		public String getCurrentLocationProviderInfo() {
			return currentLocationProviderInfo;
		}

		public void setCurrentLocationProviderInfo(String currentLocationProviderInfo) {
			this.currentLocationProviderInfo = currentLocationProviderInfo;
		}

		/**
		 * Callers compare this with a previously read value to detect a new fix; setReceiverSignal
		 * lets them reset it.
		 */
		public boolean getReceiverSignal() {
			return receiverSignal;
		}

		public void setReceiverSignal(boolean receiverSignal) {
			this.receiverSignal = receiverSignal;
		}

		
		/**
		 * Asks first: the Settings button opens the system location settings, and Cancel has a
		 * null listener, so it only closes the dialog.
		 */
		public void redirectToLocationPreference(final Context context){
			DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		        }
		    };
			
			AlertDialog.Builder alert = new AlertDialog.Builder(context); 
			alert.setTitle(R.string.terminal_location_unavailable)
	    	.setMessage(R.string.activate_terminal_location_config)
	    	.setPositiveButton(R.string.settings, onOKListener)
			.setNegativeButton(R.string.cancel, null).create()
	    	.show();
		}


		/**
		 * Opens the location settings directly, without the confirmation dialog.
		 */
		public void openLocationPreference(Context context) {
			context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			
		}
	
}
