package org.teltario.parismoov.services.transport;

import android.location.Address;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.model.rest.navitia.AddressNavitia;
import org.teltario.parismoov.model.rest.navitia.GPSCoord;
import org.teltario.parismoov.model.rest.navitia.Journeys;
import org.teltario.parismoov.model.rest.navitia.NetworkRoute;
import org.teltario.parismoov.model.rest.navitia.RestNavitiaResponse;
import org.teltario.parismoov.model.rest.navitia.Section;
import org.teltario.parismoov.model.rest.navitia.StopDateTime;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.result.WalkResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.utils.Tools;

/**
 * Singleton that turns a Navitia journey response into SearchResultEntity objects and hands them
 * to RouteManager.
 */
public class NavitiaConversionService {

	private static NavitiaConversionService navitiaConversionService = new NavitiaConversionService();

	private NavitiaConversionService() {

	}

	public static NavitiaConversionService getInstance() {
		return navitiaConversionService;
	}

	/**
	 * Convert NavitiaResult to SearchResultEntity
	 * 
	 * @param navitiaResponse
	 */
	public void convertToSearchResultEntity(
			RestNavitiaResponse navitiaResponse) {
		// With no response or no journeys, nothing is added to RouteManager.
		if (navitiaResponse == null || navitiaResponse.journeys == null)
			return;
		// for each journeys
		for (Journeys journeys : navitiaResponse.journeys) {
			// create the searchResultEntity
			SearchResultEntity searchResultEntity = new SearchResultEntity(
					"NAVITIA");
			// for each section track all sections
			for (int i = 0; journeys.sections != null
					&& i < journeys.sections.length; i++) {
				// Each section goes through all three handlers in order, and each handler acts
				// only on its own kind of section. A walk after the first looks at the last entry
				// of getSections() to decide whether to merge.
				Section section = journeys.sections[i];
				// A - Transfer section
				searchResultEntity = getTransferSection(searchResultEntity,
						section, i, journeys.sections);
				// B - WALK section
				searchResultEntity = getWalkSection(searchResultEntity,
						section, i, journeys.sections);
				// C - Public network section
				searchResultEntity = getNetworkSection(searchResultEntity,
						section);
			}
			searchResultEntity
					.setTotalTimeAndDistance(agregateTotalTimeAndDistances(searchResultEntity));
			// Every journey produces exactly one result entity, whatever its sections contain.
			RouteManager.getInstance().addResultSafely(searchResultEntity);
		}

	}

	/**
	 * Aggregate travel times and distances for the searchResultEntity
	 * 
	 * @param searchResultEntity
	 * @return
	 */
	private double[] agregateTotalTimeAndDistances(
			SearchResultEntity searchResultEntity) {
		// Index 0 sums lengths and index 1 sums durations in minutes. Transfers add (length,
		// duration) and public sections add (0, duration). So a 250 m, 3 min transfer plus a 12
		// min ride gives {250, 15}. With no pairs the result is {0, 0}.
		double[] result = { 0, 0 };
		if (searchResultEntity == null
				|| searchResultEntity.getTravelTimeAndDistance() == null) {
			return result;
		}
		for (double[] timeAndDistance : searchResultEntity
				.getTravelTimeAndDistance()) {
			result[0] = result[0] + timeAndDistance[0];
			result[1] = result[1] + timeAndDistance[1];
		}
		return result;
	}

	/**
	 * B - get Walk sections for a navitia Response
	 * 
	 * @param searchResultEntity
	 * @param section
	 * @param i
	 * @param sections
	 * @return
	 */
	private SearchResultEntity getWalkSection(
			SearchResultEntity searchResultEntity, Section section, int i,
			Section[] sections) {
		if (section.street_network != null) {
			// If it is the first walk section
			if (i == 0) {
				// A one-section journey takes only this branch, so it gets a start address and
				// start walk but no end address.
				WalkResultEntity walkResultEntity = convertWalkResultEntity(
						section, WalkResultEntity.WALK_RESULT_START_PATH);
				// Add walkResultEntity in the searchResultEntity
				searchResultEntity.addWalkResultEntity(walkResultEntity);
				// Set startAddres in the entity
				searchResultEntity.setStartAddress(converAddressNavitiaToAddress(
						section.origin, section));
				// Set startWalkTime and startWalkDistance in the
				// searchResultEntity entity
				searchResultEntity.setStartWalkDistance(walkResultEntity
						.getLength());
				searchResultEntity.setStartWalkTime(walkResultEntity
						.getDuration());
				// If it is the last walk section
			} else if (i == sections.length - 1) {
				// If it is aggregated
				if (searchResultEntity.getSections().get(
						searchResultEntity.getSections().size() - 1) instanceof WalkResultEntity) {
					// Update the last sections with parameters type
					WalkResultEntity previousWalkResultEntity = (WalkResultEntity) searchResultEntity
							.getSections().get(
									searchResultEntity.getSections().size() - 1);
					// The last walk is merged into the preceding walk entry, so only one END walk
					// remains. The end distance and time below are the merged totals.
					WalkResultEntity walkResultEntity = agregateWalkResultEntity(
							section, WalkResultEntity.WALK_RESULT_END_PATH,
							previousWalkResultEntity);
					// Set endAddres in the entity and its distance/time
					searchResultEntity
							.setEndAddress(converAddressNavitiaToAddress(
									section.destination, section));
					searchResultEntity.setEndWalkDistance(walkResultEntity
							.getLength());
					searchResultEntity.setEndWalkTime(walkResultEntity
							.getDuration());
					searchResultEntity.removePreviousTravelTimeAndDistance();
				} else {
					// Convert a new sections and add it in the searchresult
					// entity
					WalkResultEntity walkResultEntity = convertWalkResultEntity(
							section, WalkResultEntity.WALK_RESULT_END_PATH);
					searchResultEntity.addWalkResultEntity(walkResultEntity);
					// Set endAddress in the entity
					searchResultEntity
							.setEndAddress(converAddressNavitiaToAddress(
									section.destination, section));
					// Set endWalkTime and endWalkDistance in the
					// searchResultEntity entity
					searchResultEntity.setEndWalkDistance(walkResultEntity
							.getLength());
					searchResultEntity.setEndWalkTime(walkResultEntity.getDuration());
				}
			} else {
				// If it is aggregated
				if (searchResultEntity.getSections().get(
						searchResultEntity.getSections().size() - 1) instanceof WalkResultEntity) {
					// agregate section
					agregateWalkResultEntity(
							section,
							WalkResultEntity.WALK_RESULT_MID_PATH,
							(WalkResultEntity) searchResultEntity.getSections()
									.get(searchResultEntity.getSections().size() - 1));
					searchResultEntity.removePreviousTravelTimeAndDistance();
				} else {
					// Convert it and add it like a mid walk section
					WalkResultEntity walkResultEntity = convertWalkResultEntity(
							section, WalkResultEntity.WALK_RESULT_MID_PATH);
					searchResultEntity.addWalkResultEntity(walkResultEntity);
				}
			}
		}
		return searchResultEntity;
	}

	/**
	 * A - get Transfer sections for a navitia Response
	 * 
	 * @param searchResultEntity
	 * @param section
	 * @param i
	 * @param sections
	 * @return
	 */
	private SearchResultEntity getTransferSection(
			SearchResultEntity searchResultEntity, Section section, int i,
			Section[] sections) {
		// A transfer has no street network, so its length is estimated from its duration. Its
		// origin and destination must both carry a stop_point with coordinates.
		if ("TRANSFER".equals(section.type)) {
			WalkResultEntity walkResultEntity = new WalkResultEntity();
			// Calculate the time
			double duration = extractDuration(section.begin_date_time,
					section.end_date_time);
			walkResultEntity.setLength((int) TravelTimeService.getInstance()
					.calculateWalkDistanceInMeter(duration));
			walkResultEntity.setDuration((int) duration);
			walkResultEntity.setResultPathType(WalkResultEntity.WALK_RESULT_MID_PATH);
			walkResultEntity.addRoute(GpsConversionService
					.getInstance()
					.convertGPSCoordToGeoPoint(
							section.origin.stop_point.coord.lat,
							section.origin.stop_point.coord.lon));
			walkResultEntity
					.addRoute(GpsConversionService
							.getInstance()
							.convertGPSCoordToGeoPoint(
									section.destination.stop_point.coord.lat,
									section.destination.stop_point.coord.lon));
			searchResultEntity.addWalkResultEntity(walkResultEntity);
			searchResultEntity.addTravelTimeAndDistance(
					walkResultEntity.getLength(),
					walkResultEntity.getDuration());
		}
		return searchResultEntity;
	}

	/**
	 * Convert walk result entity from navitia to search result entity
	 * 
	 * @param section
	 * @return
	 */
	private WalkResultEntity convertWalkResultEntity(Section section,
			String pathType) {
		// Duration is derived from the street length at walking speed and cut to an int.
		WalkResultEntity walkResultEntity = new WalkResultEntity();
		walkResultEntity.setLength(section.street_network.length);
		walkResultEntity
				.setDuration((int) TravelTimeService.getInstance()
						.calculateTravelTimeInMinutes(
								section.street_network.length,
								"WALK"));
		walkResultEntity.setResultPathType(pathType);
		for (int i = 0; i < section.street_network.coordinates.length; i++) {
			GPSCoord coord = section.street_network.coordinates[i];
			walkResultEntity
					.addRoute(GpsConversionService.getInstance()
							.convertGPSCoordToGeoPoint(coord.lat, coord.lon));
		}
		return walkResultEntity;
	}

	/**
	 * Agregate walk result entity from navitia to search result entity
	 * 
	 * @param section
	 * @return
	 */
	private WalkResultEntity agregateWalkResultEntity(Section section,
			String pathType, WalkResultEntity previousWalkResultEntity) {
		// This mutates and returns the previous entity. It adds the new length and its walking
		// time, overwrites the path type and appends the new coordinates after the existing route.
		previousWalkResultEntity.setLength(previousWalkResultEntity.getLength()
				+ section.street_network.length);
		previousWalkResultEntity.setDuration(previousWalkResultEntity
				.getDuration()
				+ (int) TravelTimeService.getInstance()
						.calculateTravelTimeInMinutes(
								section.street_network.length,
								"WALK"));
		previousWalkResultEntity.setResultPathType(pathType);

		for (int i = 0; i < section.street_network.coordinates.length; i++) {
			GPSCoord coord = section.street_network.coordinates[i];
			previousWalkResultEntity
					.addRoute(GpsConversionService.getInstance()
							.convertGPSCoordToGeoPoint(coord.lat, coord.lon));
		}
		return previousWalkResultEntity;
	}

	/**
	 * Convert addressNaviatiaentity to Address
	 * 
	 * @param addressNaivtia
	 * @return
	 */
	private Address converAddressNavitiaToAddress(
			AddressNavitia addressNaivtia, Section section) {
		// With no Navitia address, the name comes from the first path item and the position from
		// the last street-network coordinate. Coordinates are strings, so a malformed one throws
		// NumberFormatException.
		Address address = new Address(Locale.FRANCE);
		if (addressNaivtia != null) {
			address.setAddressLine(0, addressNaivtia.name);
			address.setLatitude(Double.parseDouble(addressNaivtia.address.coord.lat));
			address.setLongitude(Double.parseDouble(addressNaivtia.address.coord.lon));
		} else {
			address.setAddressLine(0,
					section.street_network.path_items[0].name);
			address.setLatitude(Double.parseDouble(section.street_network.coordinates[section.street_network.coordinates.length-1].lat));
			address.setLongitude(Double.parseDouble(section.street_network.coordinates[section.street_network.coordinates.length-1].lon));
		}
		return address;
	}

	/**
	 * C - get Public network sections for a navitia Response
	 * 
	 * @param searchResultEntity
	 * @param section
	 * @return
	 */
	private SearchResultEntity getNetworkSection(
			SearchResultEntity searchResultEntity, Section section) {
		// Only sections with display information count as public transport.
		if (section.pt_display_informations != null) {
			Station startStation = convertStation(section.origin);
			Station destinationStation = convertStation(section.destination);
			List<Station> stopStations = convertStopStation(section.stop_date_times);
			LineResultEntity line = convertLine(section, startStation,
					destinationStation, stopStations);
			// Only the first public section adds its start station, and every section adds its
			// destination. So lines A→B and B→C give switch stations [A, B, C].
			if (Tools.isNullOrEmpty(searchResultEntity.getSwitchStation())) {
				searchResultEntity.addSwitchStation(startStation);
			}
			searchResultEntity.addSwitchStation(destinationStation);
			searchResultEntity.addLine(line);
			searchResultEntity
					.setRouteType(convertRouteType(section.pt_display_informations));
			// Each public section overwrites this value, so the stop count of the last one is
			// kept.
			searchResultEntity.setStationCount(stopStations.size());
			double duration = extractDuration(section.begin_date_time,
					section.end_date_time);
			// Public sections contribute no distance, only their duration in minutes.
			searchResultEntity.addTravelTimeAndDistance(new double[] { 0,
					duration });
		}
		return searchResultEntity;
	}

	/**
	 * Extract duration between two dates
	 * 
	 * @param begin_date_time
	 * @param end_date_time
	 * @return
	 */
	private double extractDuration(String begin_date_time, String end_date_time) {
		// Returns whole minutes, truncated, because the long millisecond difference is divided as
		// an integer before becoming a double. For example 08:00:00 to 08:12:59 gives 12. A null
		// or unparsable date is caught and gives 0.
		double resulte = 0;
		try {
			Date startDate = convertNavitiaDateToDate(begin_date_time);
			Date endDate = convertNavitiaDateToDate(end_date_time);
			resulte = (endDate.getTime() - startDate.getTime()) / (1000 * 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}

	/**
	 * Convert Line from navitia to search result entity
	 * 
	 * @param section
	 * @param startStation
	 * @param destinationStation
	 * @return
	 */
	private LineResultEntity convertLine(Section section, Station startStation,
			Station destinationStation, List<Station> stopStations) {
		// The line code serves as both the identifier and the "ligne <code>" label.
		LineResultEntity line = new LineResultEntity(
				section.pt_display_informations.code, "ligne "
						+ section.pt_display_informations.code, startStation);
		line.setDirection(section.pt_display_informations.headsign);
		line.setRouteType(convertRouteType(section.pt_display_informations));
		line.setRideOutStation(destinationStation);
		line.setStopStations(stopStations);
		line.setTime((int) extractDuration(section.begin_date_time,
				section.end_date_time));
		line.setRouteType(convertRouteType(section.pt_display_informations));
		return line;
	}

	/**
	 * Convert station like startStation and endStation
	 * 
	 * @param address
	 * @return
	 */
	private Station convertStation(AddressNavitia address) {
		// The stop point position takes precedence over the address position. If neither is
		// present, the station has no GPS position.
		Station station = new Station(address.name);
		if (address.stop_point != null) {
			station.setGpsPosition(GpsConversionService.getInstance()
					.convertGPSCoordToString(address.stop_point.coord.lat,
							address.stop_point.coord.lon));
		} else if (address.address != null) {
			station.setGpsPosition(GpsConversionService.getInstance()
					.convertGPSCoordToString(address.address.coord.lat,
							address.address.coord.lon));
		}
		return station;
	}

	/**
	 * Convert network Route from navitia to search result entity
	 * 
	 * @param pt_display_informations
	 * @return
	 */
	private String convertRouteType(NetworkRoute pt_display_informations) {
		// Only a Bus on the Transilien network reports the network value. Every other section
		// reports its physical mode.
		if ("Bus".equalsIgnoreCase(pt_display_informations.physical_mode)
				&& "Transilien"
						.equalsIgnoreCase(pt_display_informations.network)) {
			return pt_display_informations.network;
		}
		return pt_display_informations.physical_mode;
	}

	/**
	 * Convert StopStations from navitia to search result entity
	 * 
	 * @param stopDateTimes
	 * @return
	 */
	private List<Station> convertStopStation(StopDateTime[] stopDateTimes) {
		List<Station> result = new ArrayList();
		if (stopDateTimes != null) {
			Station s;
			for (StopDateTime stopDateTime : stopDateTimes) {
				s = new Station(stopDateTime.stop_point.name);
				s.setGpsPosition(GpsConversionService.getInstance()
						.convertGPSCoordToString(
								stopDateTime.stop_point.coord.lat,
								stopDateTime.stop_point.coord.lon));
				result.add(s);
			}
		}
		return result;
	}

	public Date convertNavitiaDateToDate(String date) throws ParseException {
		// Parses the compact form yyyyMMdd'T'HHmmss in the default time zone. A new formatter is
		// made on each call, so no SimpleDateFormat instance is shared between threads.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		return dateFormat.parse(date);
	}

	public String convertDateToNavitiaDate(Date date) {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		DateFormat timeFormat = new SimpleDateFormat("HHmm");
		// The output is precise to the minute only, unlike the seconds-precision format that is
		// parsed above.
		return dateFormat.format(date) + "T" + timeFormat.format(date);
	}
}
