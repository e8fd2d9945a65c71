/*
 * Turns distances into travel minutes and back, using average speeds and wait times per mode read
 * from OptionsManager, and formats minute counts for display. Speeds sit in static fields that
 * getInstance reloads from the options on every call, so a caller that keeps the instance sees the
 * speeds from the latest getInstance call. For a search result, calculateTravelTimesAndDistances
 * walks its switch stations pair by pair. It measures each leg either along the line's stations or
 * as a straight line, converts that to minutes for the leg's travel type and adds the mode's wait
 * time. agregateTravelTimeAndDistance then sums the legs.
 */
package org.teltario.parismoov.services.transport;

import android.content.Context;
import android.location.Location;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.utils.Tools;

public class TravelTimeService {

	static TravelTimeService travelTimeService = new TravelTimeService();

	/**
	 * Speeds are in km/h and these are only starting values; getInstance overwrites all six.
	 */
	private static int METRO_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedMetro();
	private static int RER_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedRER();
	private static int TRAMWAY_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedTramway();
	private static int WALK_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedWalk();

	private static int VELIB_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedWalk();
	private static int AUTOLIB_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedWalk();

	private TravelTimeService() {
	}

	public static TravelTimeService getInstance() {
		// Refresh the speeds from the current options on each access
		METRO_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedMetro();
		RER_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedRER();
		TRAMWAY_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedTramway();
		WALK_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedWalk();
		VELIB_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedVelib();
		AUTOLIB_SPEED_IN_KMH = OptionsManager.getInstance().getAverageSpeedAutolib();
		return travelTimeService;
	}

	/**
	 * Uses the RER speed for any distance: 3 km at 30 km/h gives round(3 / 30 * 60) = 6 minutes.
	 * The division is done in double, so a speed of zero yields Infinity, which Math.round turns
	 * into Long.MAX_VALUE.
	 */
	public long calculateTravelTimeInMinutes(double distanceInKm) {
		return Math.round(distanceInKm / RER_SPEED_IN_KMH * 60);
	}

	/**
	 * Takes meters, unlike the one-argument overload, which takes kilometers.
	 */
	public double calculateTravelTimeInMinutes(double distanceInMeter, String travelType) {

		double distanceInKm = distanceInMeter / 1000;
		return calculateTravelTimeInMinutesForKm(distanceInKm, travelType);
	}

	/**
	 * Inverse of the walk time: 10 minutes at 5 km/h gives round(10 / 60 * 5 * 1000) =
	 * round(833.3) = 833 meters, returned as a whole number in a double.
	 */
	public double calculateWalkDistanceInMeter(double timeInMinutes) {
		return Math.round(timeInMinutes / 60 * WALK_SPEED_IN_KMH * 1000);
	}

	/**
	 * Travel types match case-sensitively, and "ligne" selects the metro speed. An unmatched or
	 * null type leaves the result at 0. The value is rounded to whole minutes.
	 */
	public double calculateTravelTimeInMinutesForKm(double distanceInKm, String travelType) {
		double result = 0;
		if ("ligne".equals(travelType)) {
			result = Math.round(distanceInKm / METRO_SPEED_IN_KMH * 60);
		}
		if ("RER".equals(travelType)) {
			result = Math.round(distanceInKm / RER_SPEED_IN_KMH * 60);
		}
		if ("TRAMWAY".equals(travelType)) {
			result = Math.round(distanceInKm / TRAMWAY_SPEED_IN_KMH * 60);
		}
		if ("WALK".equals(travelType)) {
			result = Math.round(distanceInKm / WALK_SPEED_IN_KMH * 60);
		}
		if ("VELIB".equals(travelType)) {
			result = Math.round(distanceInKm / VELIB_SPEED_IN_KMH * 60);
		}
		if ("AUTOLIB".equals(travelType)) {
			result = Math.round(distanceInKm / AUTOLIB_SPEED_IN_KMH * 60);
		}
		return result;
	}

	/**
	 * The "min" unit is fixed text, not a string resource.
	 */
	public String formatShortTimeInMinutesWithUnit(double time) {
		return new StringBuilder().append(formatTimeInMinutes(time)).append(" ").append("min").toString();
	}

	public String formatLongTimeInMinutesWithUnit(double time, Context context) {
		String result = null;
		// Below 2 the singular string resource is used, otherwise the plural; the choice is made
		// on the unrounded value.
		if (time < 2.0) {
			result = new StringBuilder().append(formatTimeInMinutes(time)).append(" ").append(context.getString(R.string.minute)).toString();
		}
		else {
			result = new StringBuilder().append(formatTimeInMinutes(time)).append(" ").append(context.getString(R.string.minutes)).toString();
		}
		return result;
	}

	/**
	 * Uses the French locale with no fraction digits, so the value is rounded to a whole number
	 * with NumberFormat's default half-even rounding (2.5 gives "2"), and thousands get the French
	 * grouping separator.
	 */
	public String formatTimeInMinutes(double time) {
		NumberFormat formatter = NumberFormat.getInstance(Locale.FRANCE);
		formatter.setMaximumFractionDigits(0);
		formatter.setMinimumFractionDigits(0);
		return formatter.format(time);
	}

	public long calculateTravelTimeInSecond(Station startStation, Station destinationStation) {
		double distanceInKm = calculateTravelDistanceInMeter(startStation, destinationStation) / 1000f;

		// Always uses the RER speed: 1500 m at 50 km/h gives round(1.5 / 50 * 3600) = 108 seconds.
		return Math.round(distanceInKm / TravelTimeService.RER_SPEED_IN_KMH * 3600);
	}

	/**
	 * Straight-line distance in meters between the two stations' GPS positions, as computed by
	 * Location.distanceTo.
	 */
	public float calculateTravelDistanceInMeter(Station startStation, Station destinationStation) {
		Location location = GpsConversionService.getInstance().getLocationFromStation(startStation);

		return GpsConversionService.getInstance().getLocationFromStation(destinationStation).distanceTo(location);
	}

	/**
	 * Each returned array is {distance in meters, minutes including wait} for one leg between
	 * consecutive switch stations, and leg i uses line i - 1. A null or empty station list returns
	 * a single {0, 0}; a single station returns an empty list. exactResult chooses distance along
	 * the line's stations over straight-line distance.
	 */
	public List<double[]> calculateTravelTimesAndDistances(SearchResultEntity sre, boolean exactResult) {
		List<double[]> results = new ArrayList<double[]>();
		List<Station> stations = sre.getSwitchStation();
		if (Tools.isNullOrEmpty(stations)) {
			results.add(new double[] { 0.0, 0.0 });
			return results;
		}
		Station s1 = stations.get(0);

		for (int i = 1; i < stations.size(); i++) {
			Station s2 = stations.get(i);
			double distanceInMeter = 0;
			if (exactResult) {
				// Calling getInstance() here also reloads the speeds from the options before each
				// leg.
				distanceInMeter = getInstance().calculateWayExactDistance(s1, s2, sre.getLine(i - 1));
			}
			else {
				distanceInMeter = getInstance().calculateWayApproximatedDistance(s1, s2);
			}
			double travelTime = getInstance().calculateTravelTimeInMinutes(distanceInMeter, sre.getLine(i - 1).getTravelType());
			// WALK has no branch in getAverageWaitTime, so walking legs add no wait.
			double waitTime = getAverageWaitTime(sre.getLine(i - 1).getTravelType());
			results.add(new double[] { distanceInMeter, travelTime + waitTime });
			// The next leg starts at the station where this one ended.
			s1 = s2;
		}
		return results;
	}

	/**
	 * Returns the configured wait for the mode, which is added straight to the travel minutes;
	 * unmatched types give 0.
	 */
	private double getAverageWaitTime(String travelType) {
		double result = 0;
		if ("ligne".equals(travelType)) {
			result = OptionsManager.getInstance().getAverageWaitTimeMetro();
		}
		if ("RER".equals(travelType)) {
			result = OptionsManager.getInstance().getAverageWaitTimeRER();
		}
		if ("TRAMWAY".equals(travelType)) {
			result = OptionsManager.getInstance().getAverageWaitTimeTramway();
		}
		if ("VELIB".equals(travelType)) {
			result = OptionsManager.getInstance().getAverageWaitTimeVelib();
		}
		if ("AUTOLIB".equals(travelType)) {
			result = OptionsManager.getInstance().getAverageWaitTimeAutolib();
		}
		return result;
	}

	public double calculateWayExactDistance(Station start, Station stop, LineResultEntity lineResult) {
		double result = 0;
		// Vélib and Autolib routes carry these ids, so their distance is taken from the ride-in and
		// ride-out stations.
		if ("VELIB".equals(lineResult.getId()) || "AUTOLIB".equals(lineResult.getId())) {
			result = calculateTravelDistanceInMeter(lineResult.getRideInStation(), lineResult.getRideOutStation());
		}
		else {
			// a line with a trip duration (minutes) is not in the network data: straight-line distance
			if (lineResult.getTime() != null) {
				result = calculateTravelDistanceInMeter(start, stop);
			}
			else {
				Line line = TransportNetworkDataProvider.getInstance().getLine(lineResult.getId());
				Station previousStation = null;
				// Sum the distances between consecutive stations of the line, from the first of start/stop to the other
				for (Station currentStation : line.getStations()) {
					// Adding before the endpoint check means the segment into the second endpoint
					// is counted before the loop breaks.
					if (previousStation != null) {
						result += calculateTravelDistanceInMeter(previousStation, currentStation);
						previousStation = currentStation;
						if (currentStation.equals(start) || currentStation.equals(stop)) {
							break;
						}
					}

					// Whichever of start or stop appears first on the line opens the sum. For line
					// stations A, B, C, D with start B and stop D: B sets previousStation, C adds
					// B–C, and D adds C–D and breaks. If neither station is found, the result
					// stays 0.
					if (currentStation.equals(start)) {
						previousStation = start;
					}
					if (currentStation.equals(stop)) {
						previousStation = stop;
					}
				}
			}
		}
		return result;
	}

	public double calculateWayApproximatedDistance(Station start, Station stop) {

		return calculateTravelDistanceInMeter(start, stop);
	}

	/**
	 * Sums the legs component by component into {total meters, total minutes}; an empty list gives
	 * {0, 0}.
	 */
	public double[] agregateTravelTimeAndDistance(List<double[]> travelTimesAndDistances) {
		double[] result = new double[2];
		result[0] = 0;
		result[1] = 0;
		for (double[] doubles : travelTimesAndDistances) {
			result[0] += doubles[0];
			result[1] += doubles[1];
		}
		return result;

	}

}
