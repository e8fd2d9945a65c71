/*
 * Keeps the known Autolib stations in memory and answers nearest-station, name and route questions
 * against them. Nearest-station search ranks stations by straight-line distance from a point and
 * keeps the closest three. createDirectAutolibRouteResult runs that search at both ends of an
 * existing transport result and builds every start and destination pairing. The lists are filled
 * from outside through the setters and shared by all callers of the single instance; until they
 * are set, searches return empty lists or null.
 */
package org.teltario.parismoov.services.transport;

import android.location.Address;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.AutolibStation;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;

public class AutolibServices {
	
	private static AutolibServices autolibServices = new AutolibServices();
	
	/**
	 * Upper bound on what getNearestAutolibStations returns; fewer come back when fewer stations
	 * are known.
	 */
	private static int NB_AROUND_STATIONS_RETURNED = 3;
	
	/**
	 * Distance and name searches use only this list; the filtered list is returned by its getter
	 * and merged in getAllAutolibStations.
	 */
	private List<AutolibStation> autolibStations;
	private List<AutolibStation> filteredAutolibStations;
	
	private AutolibServices() {
		
	}

	public static AutolibServices getInstance() {
		return autolibServices;
	}

	/**
	 * Walks the distance-sorted map in ascending order and stops after three entries, writing each
	 * rounded distance in metres onto the station itself, so a station 412.6 m away gets 413. The
	 * station objects are shared, so that distance reflects the latest search that picked them.
	 */
	public List<AutolibStation> getNearestAutolibStations(GeoPoint geoPoint) {
		
		List<AutolibStation> result = new ArrayList<AutolibStation>();
		Map<Float, AutolibStation> sortedStations = getAutolibStationsSortedOnDistance(geoPoint);
		
		Set<Entry<Float, AutolibStation>> set = sortedStations.entrySet();
		Iterator<Entry<Float, AutolibStation>> i = set.iterator();
		while(i.hasNext() && NB_AROUND_STATIONS_RETURNED > result.size()){
			Map.Entry<Float, AutolibStation> entry = i.next();
			
			AutolibStation nearestStation = entry.getValue();
			nearestStation.setDistanceTo(Math.round(entry.getKey()));
			
			result.add(nearestStation);
		}
		
		return result;
	}
	
	/**
	 * A TreeMap keyed by distance in metres makes iteration run nearest first. Two stations at
	 * exactly the same float distance share one key, and the later one in the list replaces the
	 * earlier. A null point or an unset list yields an empty map.
	 */
	private Map<Float, AutolibStation> getAutolibStationsSortedOnDistance(GeoPoint geoPoint) {

		Location loc = GpsConversionService.getInstance().convertGeoPointToLocation(geoPoint);
		Map<Float, AutolibStation> result = new TreeMap<Float, AutolibStation>();
		
		if (geoPoint != null && autolibStations != null) {
			for (AutolibStation station : autolibStations) {
				GeoPoint stationPoint = GpsConversionService.getInstance().convertGpsStringToGeoPoint(station.getGpsPosition());
				float distance = loc.distanceTo(GpsConversionService.getInstance().convertGeoPointToLocation(stationPoint));
				
				result.put(distance, station);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the first station whose name equals stationName exactly, case included, or null when
	 * none matches or no list is set.
	 */
	public AutolibStation searchStation(String stationName) {

		AutolibStation result = null;
		
		if (getAutolibStations() != null) {
			for (AutolibStation currentStation : getAutolibStations()) {
				if (stationName.equals(currentStation.getName())) {
					result = currentStation;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Uses only the first transport result, so the list must not be empty. A missing start or end
	 * address is taken from the first or last switch station. With three nearest stations at each
	 * end this yields 3 × 3 = 9 routes, and if either address stays null the list is empty.
	 */
	public List<SearchResultEntity> createDirectAutolibRouteResult(List<SearchResultEntity> transportResult) {

		List<SearchResultEntity> result = new ArrayList<SearchResultEntity>();
		
		SearchResultEntity searchResultEntity = transportResult.get(0);
		Address startAddress;
		if (searchResultEntity.getStartAddress() == null) {
			startAddress = GpsConversionService.getInstance().convertStationToAddress(searchResultEntity.getSwitchStation(0));
		} else {
			startAddress = searchResultEntity.getStartAddress();
		}
		Address endAddress;
		if (searchResultEntity.getEndAddress() == null) {
			endAddress = GpsConversionService.getInstance().convertStationToAddress(searchResultEntity.getSwitchStation(searchResultEntity.getSwitchStation().size() - 1));
		} else {
			endAddress = searchResultEntity.getEndAddress();
		}

		if (startAddress != null && endAddress != null) {
			List<AutolibStation> startAutolibStations = AutolibServices.getInstance().getNearestAutolibStations(GpsConversionService.getInstance().convertAddressToGeoPoint(startAddress));
			List<AutolibStation> destinationAutolibStations = AutolibServices.getInstance().getNearestAutolibStations(GpsConversionService.getInstance().convertAddressToGeoPoint(endAddress));

			for (AutolibStation startAutolibStation : startAutolibStations) {
				for (AutolibStation destinationAutolibStation : destinationAutolibStations) {
					result.add(createAutolibRoute(startAddress, endAddress, startAutolibStation, destinationAutolibStation));
				}
			}
		}
		
		return result;
	}

	/**
	 * Builds a two-station route with a single AUTOLIB line that boards at the start station and
	 * rides out at the destination, using the destination's name as the direction.
	 */
	private SearchResultEntity createAutolibRoute(
			Address startAddress,
			Address endAddress,
			AutolibStation startAutolibStation,
			AutolibStation destinationAutolibStation) {
		
		SearchResultEntity routeResult = new SearchResultEntity();
		routeResult.setStartAddress(startAddress);
		routeResult.setEndAddress(endAddress);
		
		List<Station> switchStation = new ArrayList<Station>();
		switchStation.add(startAutolibStation);
		switchStation.add(destinationAutolibStation);
		routeResult.setSwitchStation(switchStation);
		
		// Set number of station
		routeResult.setStationCount(2);
		
		LineResultEntity lineResultEntity = new LineResultEntity("AUTOLIB", "Trajet Autolib", startAutolibStation);
		lineResultEntity.setDirection(destinationAutolibStation.getName());
		lineResultEntity.setRideOutStation(destinationAutolibStation);
		lineResultEntity.setRouteType("AUTOLIB");
		
		routeResult.addLine(lineResultEntity);
		
		routeResult.setRouteType("AUTOLIB");
		
		return routeResult;
	}

	public List<AutolibStation> getAutolibStations() {
		return autolibStations;
	}
	
	public List<AutolibStation> getFilteredAutolibStations() {
		return filteredAutolibStations;
	}
	
	/**
	 * Copies both lists into a new one, plain stations first, so changing the result leaves the
	 * stored lists untouched; a station held in both lists appears twice.
	 */
	public List<AutolibStation> getAllAutolibStations() {
		
		List<AutolibStation> result = new ArrayList<AutolibStation>();
		if (autolibStations != null) {
			result.addAll(autolibStations);
		}
		if (filteredAutolibStations != null) {
			result.addAll(filteredAutolibStations);
		}
		
		return result;
	}

	public void setAutolibStations(List<AutolibStation> autolibStations) {
		this.autolibStations = autolibStations;
	}

	public void setFilteredAutolibStations(List<AutolibStation> autolibStations) {
		this.filteredAutolibStations = autolibStations;
	}

}
