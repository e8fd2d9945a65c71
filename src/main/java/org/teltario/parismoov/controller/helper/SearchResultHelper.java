package org.teltario.parismoov.controller.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;

/**
 * Helper that manages LineResultEntity conversions 
 *
 */
public class SearchResultHelper {

	/**
	 * Created eagerly when the class loads; getInstance always returns this one instance.
	 */
	static SearchResultHelper searchResultHelper = new SearchResultHelper();

	public static SearchResultHelper getInstance() {
		return searchResultHelper;
	}

	/**
	 * Builds a list of stations that appear in the responded path
	 * 
	 * @param lineResultEntity
	 * @return list of stations
	 */
	public List<Station> convertLineResultEntitytoStationsList(
			LineResultEntity lineResultEntity) {

		// For VELIB and AUTOLIB the result is just [ride-in, ride-out]. Otherwise it is the stop
		// stations, or the path rebuilt segment by segment, followed by the ride-out station.
		List<Station> result = new ArrayList<Station>();

		// Add the first station
		if ("VELIB".equals(lineResultEntity.getType())
				|| "AUTOLIB".equals(lineResultEntity.getType())) {
			result.add(lineResultEntity.getRideInStation());

		} else {

			if (lineResultEntity.getStopStations() != null) {

				// Stop stations, when given, take precedence over rebuilding the path from the
				// lines.
				result = lineResultEntity.getStopStations();
			} else {

				// Create the list of lines
				List<Line> lines = convertLineResultEntityToLines(lineResultEntity);

				// Create the sublist of stations separated by stop stations
				// (=>forks)
				List<Station> forkedStations = getLineResultEntityToForkStations(lineResultEntity);

				// Browse all of the sublists
				for (int i = 0; i < forkedStations.size() - 1; i++) {

					// Segment i runs on lines.get(i), so there must be at least as many forked
					// line ids as forked stations. Example: ride-in A, fork F, ride-out B gives
					// A→F on the main line and F→B on the forked line. Each sublist stops before
					// its end station, so F appears once and B is added after the loop.
					Station riddenInStation = forkedStations.get(i);
					Station rideOutStation = forkedStations.get(i + 1);

					// Get the correct ordered list of stations to be able to
					// create a sublist
					List<Station> allStationsWithCorrectOrder = getRouteOnCorrectWay(
							lines.get(i),
							riddenInStation, rideOutStation);

					// Create the sublist and add it to the results
					result.addAll(getStationSubList(allStationsWithCorrectOrder,
							riddenInStation, rideOutStation));
				}

			}

		}

		// Add last station which does not figure in the previous loop
		result.add(lineResultEntity.getRideOutStation());

		return result;
	}

	/**
	 * Create a sublist of stations separated by stop stations
	 * @param lineResultEntity
	 * @return list of stations
	 */
	private List<Station> getLineResultEntityToForkStations(
			LineResultEntity lineResultEntity) {
		// The order is ride-in, forks, ride-out; consecutive pairs bound the segments. With no
		// forks this is [ride-in, ride-out], one segment.
		List<Station> forkedStations = new ArrayList<Station>();

		// Add the first station
		forkedStations.add(lineResultEntity.getRideInStation());

		// Add the intermediate stations
		if (lineResultEntity.getForkedStationsWithoutChange() != null) {

			forkedStations.addAll(lineResultEntity
					.getForkedStationsWithoutChange());
		}

		// Add the last station
		forkedStations.add(lineResultEntity.getRideOutStation());
		return forkedStations;
	}

	/**
	 * convert a LineResultEntity into Lines
	 * @param lineResultEntity
	 * @return list of lines
	 */
	private List<Line> convertLineResultEntityToLines(
			LineResultEntity lineResultEntity) {
		List<Line> lines = new ArrayList<Line>();
		// Entry 0 is the entity's own line and forked lines follow in their given order, matching
		// the segment order of the fork stations.
		lines.add(TransportNetworkDataProvider.getInstance().getLine(
				lineResultEntity.getId()));

		if (lineResultEntity.getForkedLinesWithoutChange() != null) {

			// Add the forked lines
			for (String lineId : lineResultEntity.getForkedLinesWithoutChange()) {
				lines.add(TransportNetworkDataProvider.getInstance().getLine(
						lineId));
			}
		}
		return lines;
	}

	/**
	 * Create the sublist from the ridden in station up to, but not including,
	 * the last station
	 * @param line
	 * @param riddenInStation
	 * @param lastStation
	 * @return list of stations
	 */
	private List<Station> getStationSubList(List<Station> line,
			Station riddenInStation, Station lastStation) {

		List<Station> result = new ArrayList<Station>();
		Station flag = null;
		// Stations before the ride-in station are skipped, and if it is absent the result is
		// empty. If the end station is absent, everything from the ride-in station to the end of
		// the line is kept.
		for (Station station : line) {

			if (station.equals(riddenInStation)) {
				flag = riddenInStation;
			}

			if (flag == null) {
				continue;
			}
			if (station.equals(lastStation)) {
				break;
			}

			result.add(station);
		}

		return result;
	}

	/**
	 * Detect the route
	 * @param line
	 * @param riddenInStation
	 * @param lastStation
	 * @return list of stations
	 */
	private List<Station> getRouteOnCorrectWay(Line line,
			Station riddenInStation, Station lastStation) {

		// Only this copy is reversed, so the line's own station list keeps its order. If neither
		// station is found, the order is unchanged.
		List<Station> allStationsWithCorrectOrder = new ArrayList<Station>(
				line.getStations());

		// Only the order of the whole station list is tested: it is reversed
		// when the last station comes before the ridden in station
		for (Station station : line.getStations()) {
			if (station.equals(riddenInStation)) {
				break;
			}
			if (station.equals(lastStation)) {
				Collections.reverse(allStationsWithCorrectOrder);
				break;
			}
		}
		return allStationsWithCorrectOrder;
	}

}
