package org.teltario.parismoov.services.transport;

import android.app.Activity;
import android.location.Address;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.model.transport.AutolibStation;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.utils.Tools;

/**
 * This class is use to look around user position the nearest line
 * stations.
 * 
 */
public class LookAroundServices {

	/** The singleton priavte instance of this class. */
	private static LookAroundServices lookAroundServices = new LookAroundServices();

	/** The limit number of around station to keep. */
	public static int NB_AROUND_STATIONS_RETURNED = 3;

	/** The limit distance in meter of around station. */
	private final static Float SEARCH_DISTANCE_RADIUS_IN_METER = 700f;

	/** The list of attractive offers available. */
	private List<Offer> attractiveOffers;

	private LookAroundServices() {
	}

	/**
	 * Return the unique instance of this singleton.
	 * 
	 * @return the unique instance of this singleton.
	 */
	public static LookAroundServices getInstance() {
		return lookAroundServices;
	}

	/**
	 * Returns the NB_AROUND_STATIONS_RETURNED nearest transport stations
	 * sorting by distance on current user position.
	 * 
	 * @return a list of stations.
	 */
	public List<Station> getNearestStation(Map<Float, Station> stations) {

		// The stations map's iteration order decides which stations count as nearest; the TreeMaps
		// built in this class iterate by ascending distance. At most NB_AROUND_STATIONS_RETURNED
		// stations are returned, fewer when the map is smaller, and an empty map gives an empty
		// list.
		List<Station> result = new ArrayList<Station>();
		List<Station> stationList = new ArrayList<Station>(stations.values());
		for (int i = 0; i < NB_AROUND_STATIONS_RETURNED
				&& i <= stationList.size() - 1; i++) {
			result.add(stationList.get(i));
		}
		return result;
	}

	/**
	 * Returns the attractive offers nearest of the current selected/searched
	 * GeoPoint.
	 * 
	 * @param geoPoint
	 *            The GeoPoint user address origin or destination address.
	 * @return
	 */
	public List<Offer> getNearestAttractiveOffers(GeoPoint geoPoint) {
		Date today = getToday();
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		List<Offer> result = new ArrayList<Offer>();

		// Entries come nearest first, so the result keeps that order. Only offers strictly closer
		// than SEARCH_DISTANCE_RADIUS_IN_METER that also pass checkDate are kept.
		Map<Float, Offer> offersByDistance = getAttractiveOffersSortedOnDistance(geoPoint);
		for (Iterator<Map.Entry<Float, Offer>> it = offersByDistance.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<Float, Offer> entry = it.next();

			if (entry.getKey().floatValue() < SEARCH_DISTANCE_RADIUS_IN_METER) {
				Offer offer = entry.getValue();
				if (checkDate(today, dateFormat, offer)) {
					// The distance is stored as text rounded to whole meters, e.g. 349.6 becomes
					// "350".
					offer.setDistance(String.valueOf(Math.round(entry.getKey()
							.floatValue())));
					result.add(offer);
				}
			}
		}

		return result;
	}

	/**
	 * Checkks whether the offers start date is already started.
	 * 
	 * @param today
	 *            today date
	 * @param dateFormat
	 *            used to formated
	 * @param offer
	 *            offer to check.
	 * @return true if start date is already started or for noe start date
	 *         filled; false otherwise.
	 */
	private boolean checkDate(Date today, DateFormat dateFormat, Offer offer) {
		// A null today (see getToday) or an offer without a date keeps the offer. Only dates
		// strictly before today are rejected; a date equal to today passes because both are parsed
		// as midnight.
		if ((today != null) && (offer.getDate() != null)) {
			try {
				// A date that cannot be parsed falls through to the catch, and the offer is kept.
				Date date = dateFormat.parse(offer.getDate());
				if (date.getTime() < today.getTime()) {
					return false;
				}
			} catch (ParseException e) {
				// Should never happen
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns today date with hours, mins, sec, == 0.
	 * 
	 * @return today date.
	 */
	private Date getToday() {
		Date result = null;
		try {
			// Formatting to yyyyMMdd and parsing back drops the time of day, giving midnight of
			// the current local day, so checkDate compares whole days. On a parse failure the
			// result stays null.
			Date today = new Date(System.currentTimeMillis());
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String todayStr = dateFormat.format(today);
			DateFormat parseDateFormat = new SimpleDateFormat("yyyyMMdd");
			result = parseDateFormat.parse(todayStr);
		} catch (ParseException e) {
			// Should never happen
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the attractive offers sorted on their distance to the given
	 * GeoPoint.
	 * 
	 * @param geoPoint
	 * @return
	 */
	private Map<Float, Offer> getAttractiveOffersSortedOnDistance(
			GeoPoint geoPoint) {
		Location loc = GpsConversionService.getInstance()
				.convertGeoPointToLocation(geoPoint);
		// Offers at exactly the same float distance share one key, so the later one replaces the
		// earlier. A null geoPoint gives an empty map; otherwise attractiveOffers must have been
		// set through setAttractiveOffers.
		Map<Float, Offer> result = new TreeMap<Float, Offer>();

		if (geoPoint != null) {
			for (Offer offer : attractiveOffers) {
				GeoPoint geopoint = GpsConversionService.getInstance()
						.convertGpsStringToGeoPoint(offer.getGpsPosition());
				float distance = loc.distanceTo(GpsConversionService
						.getInstance().convertGeoPointToLocation(geopoint));

				result.put(distance, offer);
			}
		}

		return result;
	}

	/**
	 * 
	 * Returns user current position address.
	 * 
	 * @param context
	 *            used to strings.
	 * 
	 * @return The Address of user current position or null if an error occured
	 *         during acquisition.
	 */
	public Address getInitialePositionAddress(Activity context) {

		Address address = null;
		try {
			final Location currentLocation = GpsService.getInstance()
					.getUserCurrentLocation();
			String currentGpsStr = GpsConversionService.getInstance()
					.convertLocationToUserString(currentLocation);
			// The address label is the terminal_gps_location string followed by the coordinates in
			// parentheses.
			address = GpsConversionService
					.getInstance()
					.convertLocationToAddress(
							currentLocation,
							context.getString(R.string.terminal_gps_location)
									+ " " + "(" + currentGpsStr + ")");
		} catch (final Exception e) {
			// Any failure, not only GpsIllegalStateException, schedules the GPS settings
			// redirection and leaves the returned address null.
			getInstance().manageGpsIllegalStateException(context);
		}
		return address;
	}

	/**
	 * 
	 * Returns user current position address.
	 * 
	 * @param context
	 *            used to strings.
	 * 
	 * @return The Location of user current position or throws if an error occured
	 *         during acquisition.
	 */
	public Location getInitialePositionAddressWithoutExceptionManagement(Activity context) throws GpsIllegalStateException {
		// GpsIllegalStateException propagates to the caller, unlike in getInitialePositionAddress,
		// which handles every failure itself.
		return GpsService.getInstance().getUserCurrentLocation();
	}

	/**
	 * Displays gps error message in a dialog and asks the user to setup its
	 * device parameters (activate GPS, ...).
	 * 
	 */
	public void manageGpsIllegalStateException(final Activity context) {
		// The work is posted with runOnUiThread, so this method can be called off the UI thread.
		// postSearchExecute runs before the redirection.
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				RouteManager.getInstance().postSearchExecute();
				GpsService.getInstance().redirectToLocationPreference(context);
			}
		};
		context.runOnUiThread(runnable);
	}

	/**
	 * 
	 * Returns the transport stations ordered on their distance to the given
	 * GeoPoint.
	 * 
	 * @param geoPoint
	 *            The current user position origin or destination.
	 * 
	 * @return The stations keyed and ordered by distance.
	 */
	public Map<Float, Station> getStationsFromGeoPoint(GeoPoint geoPoint) {
		return getTransportStationFromLocation(GpsConversionService.getInstance()
				.convertGeoPointToLocation(geoPoint));
	}

	/**
	 * 
	 * Returns the transport stations ordered on their distance to the given
	 * address.
	 * 
	 * @param address
	 *            The origin or destination address (GeoPoint).
	 * @return The stations keyed and ordered by distance.
	 */
	public Map<Float, Station> getStationsFromAddress(Address address) {

		return getStationsFromGeoPoint(GpsConversionService.getInstance()
				.convertAddressToGeoPoint(address));
	}

	/**
	 * Returns the stations ordering on user terminal current location.
	 * 
	 * @return A list of stations with stations name and position.
	 * @throws GpsIllegalStateException
	 *             Throws if an error occured during the user device
	 *             acquisition.
	 */
	public Map<Float, Station> getStationsOrderOnCurrentPosition()
			throws GpsIllegalStateException {
		return getAllStationFromLocation(GpsService.getInstance()
				.getUserCurrentLocation());
	}

	/**
	 * Returns ordering line station regardless the limit distance attribute.
	 * 
	 * 
	 * @param location
	 *            station ordering location.
	 * @return The list of station regardless the distance limit.
	 */
	public Map<Float, Station> getAllStationFromLocation(Location location) {
		// Velib and Autolib stations are appended to the provider's list only when their lists are
		// non-null and non-empty. A null location gives an empty map, and no distance limit is
		// applied.
		Map<Float, Station> result = new TreeMap<Float, Station>();
		if (location != null) {
			List<Station> stations = TransportNetworkDataProvider.getInstance()
					.getStationsRefentialWithLineCompletion();
			List<VelibStation> stationsVelib = VelibServices.getInstance()
					.getVelibStations();
			if (!Tools.isNullOrEmpty(stationsVelib)) {
				stations.addAll(stationsVelib);
			}
			List<AutolibStation> stationsAutolib = AutolibServices
					.getInstance().getAutolibStations();
			if (!Tools.isNullOrEmpty(stationsAutolib)) {
				stations.addAll(stationsAutolib);
			}
			for (Station station : stations) {
				float distance = location
						.distanceTo(GpsConversionService.getInstance()
								.getLocationFromStation(station));
				// setDistanceTo gets the distance truncated to whole meters, e.g. 12.9 becomes 12,
				// while the map key keeps the float. Stations at the same float distance share a
				// key, and only the last one stays.
				station.setDistanceTo((int) distance);
				result.put(distance, station);
			}
		}

		return result;
	}

	public Map<Float, Station> getTransportStationFromLocation(
			Location location) {
		// Same as getAllStationFromLocation but with network stations only; a null location gives
		// an empty map and no radius limit is applied.
		Map<Float, Station> result = new TreeMap<Float, Station>();
		if (location != null) {
			List<Station> stations = TransportNetworkDataProvider.getInstance()
					.getStationsRefentialWithLineCompletion();
			for (Station station : stations) {
				float distance = location
						.distanceTo(GpsConversionService.getInstance()
								.getLocationFromStation(station));
				station.setDistanceTo((int) distance);
				result.put(distance, station);
			}
		}

		return result;
	}

	public List<Offer> getAttractiveOffers() {
		return attractiveOffers;
	}

	public void setAttractiveOffers(List<Offer> attractiveOffers) {
		this.attractiveOffers = attractiveOffers;
	}

}
