/*
 * Holds the Vélib station lists and builds bike routes from them. Callers load stations through
 * the setters; before that, nearest-station searches and name lookups find nothing.
 * createDirectVelibRouteResult takes the start and end of an existing transport result and finds
 * the closest Vélib stations to each through a TreeMap keyed on distance. It then pairs them into
 * one-leg routes whose line id VELIB tells TravelTimeService to measure the ride between the two
 * bike stations.
 */
package org.teltario.parismoov.services.transport;

import android.location.Address;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.gps.GpsConversionService;

public class VelibServices {

	private static VelibServices velibService = new VelibServices();

	/**
	 * Caps how many nearby stations getNearestVeliStations returns for each point.
	 */
	private static int NB_AROUND_STATIONS_RETURNED = 3;

	/**
	 * Only this list is searched by distance and by name; filteredVelibStations is reached only
	 * through its getter and getAllVelibStations.
	 */
	private List<VelibStation> velibStations;
	private List<VelibStation> filteredVelibStations;

	private final static Float SEARCH_DISTANCE_RADIUS_IN_METER = 1000f;

	private VelibServices() {
	}

	public static VelibServices getInstance() {
		return velibService;
	}

	/**
	 * Returns up to three stations in increasing distance and sets each one's distance, rounded to
	 * whole meters. This writes to the shared station objects, so the value reflects the latest
	 * search.
	 */
	public List<VelibStation> getNearestVeliStations(GeoPoint geoPoint) {
		List<VelibStation> result = new ArrayList<VelibStation>();
		Map<Float, VelibStation> sortedStations = getVelibStationsSortedOnDistance(geoPoint);

		for (Iterator<Map.Entry<Float, VelibStation>> iterator = sortedStations.entrySet().iterator(); iterator.hasNext() && NB_AROUND_STATIONS_RETURNED > result.size();) {
			Map.Entry<Float, VelibStation> entry = iterator.next();
			VelibStation velibStation = entry.getValue();
			velibStation.setDistanceTo(Math.round(entry.getKey()));
			result.add(velibStation);
		}

		return result;

	}

	/**
	 * The TreeMap keeps keys in ascending float order, which puts the nearest station first.
	 * Stations at exactly the same distance share a key, so only the last one iterated is kept. A
	 * null geoPoint or no loaded stations gives an empty map.
	 */
	private Map<Float, VelibStation> getVelibStationsSortedOnDistance(GeoPoint geoPoint) {
		Location loc = GpsConversionService.getInstance().convertGeoPointToLocation(geoPoint);
		Map<Float, VelibStation> result = new TreeMap<Float, VelibStation>();
		if (geoPoint != null && velibStations != null) {
			Iterator<VelibStation> iterator = velibStations.iterator();
			float distance;
			while (iterator.hasNext()) {
				VelibStation velibStation = iterator.next();
				// Station positions are stored as GPS strings and are converted through GeoPoint
				// to Location for each comparison.
				GeoPoint geopoint = GpsConversionService.getInstance().convertGpsStringToGeoPoint(velibStation.getGpsPosition());
				distance = loc.distanceTo(GpsConversionService.getInstance().convertGeoPointToLocation(geopoint));
				result.put(distance, velibStation);
			}
		}

		return result;
	}

	/**
	 * Returns the first station in the unfiltered list whose name equals stationName exactly
	 * (case-sensitive), or null. stationName must not be null because equals is called on it.
	 */
	public VelibStation searchStation(String stationName) {
		VelibStation result = null;
		if (getVelibStations() != null) {
			Iterator<VelibStation> iterator = getVelibStations().iterator();
			VelibStation currentStation = null;
			while (iterator.hasNext()) {
				currentStation = iterator.next();
				if (stationName.equals(currentStation.getName())) {
					result = currentStation;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Only the first entry of transportResult is used, so the list must not be empty. With up to
	 * three stations on each side, the result holds at most nine routes, one per start and
	 * destination pair. If either address cannot be obtained, the result is empty.
	 */
	public List<SearchResultEntity> createDirectVelibRouteResult(List<SearchResultEntity> transportResult) {
		List<SearchResultEntity> result = new ArrayList<SearchResultEntity>();

		SearchResultEntity searchResultEntity = transportResult.get(0);
		Address startAddress;
		if (searchResultEntity.getStartAddress() == null) {
			// With no start address, the first switch station is converted to an address instead;
			// the end side uses the last switch station the same way.
			startAddress = GpsConversionService.getInstance().convertStationToAddress(searchResultEntity.getSwitchStation(0));
		}
		else {

			startAddress = searchResultEntity.getStartAddress();
		}

		Address endAddress;
		if (searchResultEntity.getEndAddress() == null) {
			endAddress = GpsConversionService.getInstance().convertStationToAddress(
					searchResultEntity.getSwitchStation(searchResultEntity.getSwitchStation().size() - 1));
		}
		else {

			endAddress = searchResultEntity.getEndAddress();
		}

		if (startAddress != null && endAddress != null) {
			List<VelibStation> startVelibStations = getInstance().getNearestVeliStations(GpsConversionService.getInstance().convertAddressToGeoPoint(startAddress));
			List<VelibStation> destinationVelibStations = getInstance().getNearestVeliStations(
					GpsConversionService.getInstance().convertAddressToGeoPoint(endAddress));
			for (VelibStation startVelibStation : startVelibStations) {
				for (VelibStation destinationVelibStation : destinationVelibStations) {
					result.add(createVelibRoute(startAddress, endAddress, startVelibStation, destinationVelibStation));
				}
			}
		}
		return result;
	}

	private SearchResultEntity createVelibRoute(Address startAddress, Address endAddress, VelibStation startVelibStation, VelibStation destinationVelibStation) {
		SearchResultEntity velibResultEntity = new SearchResultEntity();
		velibResultEntity.setStartAddress(startAddress);
		velibResultEntity.setEndAddress(endAddress);
		List<Station> switchStation = new ArrayList<Station>();
		switchStation.add(startVelibStation);
		switchStation.add(destinationVelibStation);
		velibResultEntity.setSwitchStation(switchStation);
		velibResultEntity.setStationCount(2);
		// The id VELIB makes TravelTimeService.calculateWayExactDistance measure between the
		// ride-in and ride-out stations.
		LineResultEntity lineResultEntity = new LineResultEntity("VELIB", "Trajet Vélib", startVelibStation);
		lineResultEntity.setDirection(destinationVelibStation.getName());
		lineResultEntity.setRideOutStation(destinationVelibStation);
		lineResultEntity.setRouteType("VELIB");
		velibResultEntity.addLine(lineResultEntity);
		velibResultEntity.setRouteType("VELIB");

		return velibResultEntity;
	}

	public List<VelibStation> getVelibStations() {
		return velibStations;
	}

	public List<VelibStation> getFilteredVelibStations() {
		return filteredVelibStations;
	}

	/**
	 * Returns a new list holding the unfiltered stations followed by the filtered ones, so
	 * changing it touches neither field. A list that was never set is skipped, so the result may
	 * be empty.
	 */
	public List<VelibStation> getAllVelibStations() {
		List<VelibStation> result = new ArrayList<VelibStation>();
		if (velibStations != null) {
			result.addAll(velibStations);
		}
		if (filteredVelibStations != null) {
			result.addAll(filteredVelibStations);
		}
		return result;
	}

	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show up in searches.
	 */
	public void setVelibStations(List<VelibStation> velibStations) {
		this.velibStations = velibStations;
	}

	public void setFilteredVelibStations(List<VelibStation> velibStations) {
		this.filteredVelibStations = velibStations;
	}
}
