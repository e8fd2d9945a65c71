/*
 * Finds itineraries between two stations by chaining rides along lines: direct rides, routes with
 * one change and routes with two changes are always searched, and longer chains of up to six lines
 * are tried one after another only while nothing has been found. Each route is a
 * SearchResultEntity that grows by cloning a partial route and appending LineResultEntity legs,
 * switch stations, a station count and the last line's pipe-separated direct-connection string,
 * which the next leg reads to decide whether it continues the previous ride. Line membership,
 * station lists and the station referential come from the TransportNetworkDataProvider singleton.
 * Result identifiers come from a counter held by the single shared instance and reset at the start
 * of each search.
 */
package org.teltario.parismoov.services.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.utils.Tools;

/**
 * A singleton: the only constructor is private, so the eagerly built searchRouteService returned
 * by getInstance is the only instance, and its identifier counter is shared by every caller.
 */
public class InternalRouteSearchService {

	// 1 - CONSTRUCTORS AND INSTANCE METHODS

	static InternalRouteSearchService searchRouteService = new InternalRouteSearchService();

	/**
	 * Counter behind result identifiers; manageSearchRouteSubRoutine sets it to 0, so within one
	 * search the ids run 1, 2, 3 and so on.
	 */
	int searchResultIdentifier;

	/**
	 * Pre-increments, so the first call after a reset returns 1 and the second returns 2.
	 */
	public int generateNewSearchResultIdentifier() {
		searchResultIdentifier++;
		return searchResultIdentifier;
	}

	private InternalRouteSearchService() {

	}

	public static InternalRouteSearchService getInstance() {
		return searchRouteService;
	}

	// 2 - FACADE PART

	protected List<SearchResultEntity> manageSearchRouteSubRoutine(Station startStation, Station destinationStation,
			List<Line> startPointLines, List<Line> destinationLine) throws CloneNotSupportedException {
		// Restarting the counter here ties identifiers to this one search rather than to the
		// lifetime of the singleton.
		searchResultIdentifier = 0;

		List<SearchResultEntity> result = new ArrayList<SearchResultEntity>();

		// Direct, two-line and three-line results are all gathered without any check, so a trip
		// with a direct ride still also gets its one- and two-change alternatives.
		result.addAll(searchDirectRoute(startStation, destinationStation, startPointLines));

		result.addAll(searchTwoLineRoute(startStation, destinationStation, startPointLines, destinationLine, null));

		result.addAll(searchThreeLineRoute(startStation, destinationStation, startPointLines, destinationLine, null));

		// The four-, five- and six-line searches each run only while the list is still empty, so
		// the first depth that finds anything is the last one tried.
		if (result.size() == 0) {
			result.addAll(searchFourLineRoute(startStation, destinationStation, startPointLines, destinationLine));
		}

		if (result.size() == 0) {
			result.addAll(searchFiveLineRoute(startStation, destinationStation, startPointLines, destinationLine));
		}
		if (result.size() == 0) {
			result.addAll(searchSixLineRoute(startStation, destinationStation, startPointLines, destinationLine));
		}

		return result;

	}

	// 3 - BASIC DECISION COMPONENT

	private boolean containsStation(Line line, Station station) {
		// Membership relies on Station.equals through List.contains.
		return line.getStations().contains(station);
	}

	private boolean equals(Station station1, Station station2) {
		return station1.equals(station2);
	}

	private boolean isPreviousRouteLine(Line line, SearchResultEntity searchResultEntity) {
		// A null partial route means nothing has been ridden yet, so no line is excluded;
		// otherwise a line whose id is already in the route is skipped, which keeps a chain from
		// boarding the same line twice.
		return searchResultEntity != null && searchResultEntity.getLinesIds().contains(line.getLineId());
	}

	// 4 - RESULT REGISTRATION COMPONENT

	private SearchResultEntity registerDirectResult(Station startPoint, Line startPointLine, Station destination,
			SearchResultEntity searchResultEntity) throws CloneNotSupportedException {

		// Cloning with a fresh id leaves the partial route passed in untouched, so one prefix can
		// be extended by many independent results.
		SearchResultEntity entity;
		if (searchResultEntity != null) {
			entity = searchResultEntity.clone(generateNewSearchResultIdentifier());
		} else {
			entity = new SearchResultEntity(generateNewSearchResultIdentifier());
		}

		entity.setRouteType("ligne");
		LineResultEntity lineResultEntity = new LineResultEntity(startPointLine.getLineId(), startPointLine.getLineName(),
				startPoint);
		// The direction shown is the destination label computed by getLineDestination for the ride
		// from startPoint to destination, not the raw terminus.
		lineResultEntity.setDirection(getLineDestination(startPointLine, startPoint, destination));
		lineResultEntity.setRideOutStation(destination);
		entity.addLine(lineResultEntity);
		// Both ends are recorded as switch stations; chaining callers remove the last one before
		// extending the route.
		entity.addSwitchStation(startPoint);
		entity.addSwitchStation(destination);

		entity.addToStationCount(countRouteStations(startPointLine, startPoint, destination));

		// Stored so the next leg can test with isDirectConnection whether its line continues this
		// one without a change.
		entity.setPreviousSearchDirectConnection(startPointLine.getDirectConnection());
		return entity;
	}

	private void registerRouteIntersection(Station startPoint, Station intersectionStation, Station destination,
			Line startPointLine, Line destinationLine, SearchResultEntity searchResultEntity) {
		// When startPointLine's direct-connection string lists destinationLine's id, the two lines
		// are recorded as one ride that forks at the junction; otherwise they become two separate
		// legs.
		if (isDirectConnection(startPointLine.getDirectConnection(), destinationLine)) {
			recordDirectLinkIntersection(startPoint, intersectionStation, destination, startPointLine, destinationLine,
					searchResultEntity);
		} else {
			recordSimpleLinesIntersection(startPoint, intersectionStation, destination, startPointLine, destinationLine,
					searchResultEntity);
		}

	}

	private void recordDirectLinkIntersection(Station startPoint, Station intersectionStation, Station destination,
			Line startPointLine, Line destinationLine, SearchResultEntity searchResultEntity) {
		// A brand-new entity has no stored direct-connection string, so isDirectConnection returns
		// false and the else branch runs; the first branch only applies when chaining after a line
		// that connects directly to startPointLine.
		if (isDirectConnection(searchResultEntity.getPreviousSearchDirectConnection(), startPointLine)) {
			// Extends the route's last leg instead of adding a new one: both startPoint and the
			// junction become forked stations, and the ride now ends at destination.
			LineResultEntity previousLineResultEntity = searchResultEntity.getLines().get(
					searchResultEntity.getLines().size() - 1);
			previousLineResultEntity.addForkedStationWithoutChange(startPoint);
			previousLineResultEntity.addForkedStationWithoutChange(intersectionStation);
			previousLineResultEntity.addForkedLinesWithoutChange(startPointLine.getLineId());
			previousLineResultEntity.addForkedLinesWithoutChange(destinationLine.getLineId());
			previousLineResultEntity.setDirection(getLineDestination(destinationLine, intersectionStation, destination));
			previousLineResultEntity.setRideOutStation(destination);
			searchResultEntity.addSwitchStation(destination);
			searchResultEntity.setPreviousSearchDirectConnection(destinationLine.getDirectConnection());
			// The count sums both sections so the junction is counted on the first line and the
			// remaining stations on the second.
			searchResultEntity.addToStationCount(countRouteStations(startPointLine, startPoint, intersectionStation)
					+ countRouteStations(destinationLine, intersectionStation, destination));
		} else {
			// A single leg boards startPointLine at startPoint but shows the direction of
			// destinationLine, since the passenger stays aboard past the fork at
			// intersectionStation.
			LineResultEntity lineResultEntity1 = new LineResultEntity(startPointLine.getLineId(),
					startPointLine.getLineName(), startPoint);
			lineResultEntity1.setDirection(getLineDestination(destinationLine, intersectionStation, destination));
			lineResultEntity1.setRideOutStation(destination);
			lineResultEntity1.addForkedStationWithoutChange(intersectionStation);
			lineResultEntity1.addForkedLinesWithoutChange(destinationLine.getLineId());
			searchResultEntity.addLine(lineResultEntity1);
			searchResultEntity.addSwitchStation(startPoint);
			searchResultEntity.addSwitchStation(destination);
			searchResultEntity.setPreviousSearchDirectConnection(destinationLine.getDirectConnection());
			searchResultEntity.addToStationCount(countRouteStations(startPointLine, startPoint, intersectionStation)
					+ countRouteStations(destinationLine, intersectionStation, destination));
		}
	}

	private void recordSimpleLinesIntersection(Station startPoint, Station intersectionStation, Station destination,
			Line startPointLine, Line destinationLine, SearchResultEntity searchResultEntity) {
		// Same test on the previous leg as in recordDirectLinkIntersection: when it holds, the
		// previous leg is stretched up to the junction and only the second line gets a new leg.
		if (isDirectConnection(searchResultEntity.getPreviousSearchDirectConnection(), startPointLine)) {
			LineResultEntity previousLineResultEntity = searchResultEntity.getLines().get(
					searchResultEntity.getLines().size() - 1);
			previousLineResultEntity.addForkedStationWithoutChange(startPoint);
			previousLineResultEntity.addForkedLinesWithoutChange(startPointLine.getLineId());
			previousLineResultEntity.setDirection(getLineDestination(startPointLine, startPoint, intersectionStation));
			previousLineResultEntity.setRideOutStation(intersectionStation);
			LineResultEntity lineResultEntity2 = new LineResultEntity(destinationLine.getLineId(),
					destinationLine.getLineName(), intersectionStation);
			lineResultEntity2.setDirection(getLineDestination(destinationLine, intersectionStation, destination));
			lineResultEntity2.setRideOutStation(destination);
			searchResultEntity.addLine(lineResultEntity2);
			searchResultEntity.addSwitchStation(intersectionStation);
			searchResultEntity.addSwitchStation(destination);
			searchResultEntity.setPreviousSearchDirectConnection(destinationLine.getDirectConnection());
			searchResultEntity.addToStationCount(countRouteStations(startPointLine, startPoint, intersectionStation)
					+ countRouteStations(destinationLine, intersectionStation, destination));
		} else {
			// Neither connection is direct, so the route gets two new legs with a real change at
			// intersectionStation, which is also recorded as a switch station.
			LineResultEntity lineResultEntity1 = new LineResultEntity(startPointLine.getLineId(),
					startPointLine.getLineName(), startPoint);
			lineResultEntity1.setDirection(getLineDestination(startPointLine, startPoint, intersectionStation));
			lineResultEntity1.setRideOutStation(intersectionStation);
			searchResultEntity.addLine(lineResultEntity1);
			searchResultEntity.addSwitchStation(startPoint);
			LineResultEntity lineResultEntity2 = new LineResultEntity(destinationLine.getLineId(),
					destinationLine.getLineName(), intersectionStation);
			lineResultEntity2.setDirection(getLineDestination(destinationLine, intersectionStation, destination));
			lineResultEntity2.setRideOutStation(destination);
			searchResultEntity.addLine(lineResultEntity2);
			searchResultEntity.addSwitchStation(intersectionStation);
			searchResultEntity.addSwitchStation(destination);
			searchResultEntity.setPreviousSearchDirectConnection(destinationLine.getDirectConnection());
			searchResultEntity.addToStationCount(countRouteStations(startPointLine, startPoint, intersectionStation)
					+ countRouteStations(destinationLine, intersectionStation, destination));
		}
	}

	// 5 - 2 LINE ROUTE SEARCH COMPONENT
	private SearchResultEntity initSearchResultEntity(SearchResultEntity initSearchResultEntity)
			throws CloneNotSupportedException {
		// Same clone-or-create rule as registerDirectResult but adds no leg; searchTwoLineRoute
		// gets one new entity for each match it finds.
		SearchResultEntity searchResultEntity;
		if (initSearchResultEntity != null) {
			searchResultEntity = initSearchResultEntity.clone(generateNewSearchResultIdentifier());
		} else {
			searchResultEntity = new SearchResultEntity(generateNewSearchResultIdentifier());
		}

		searchResultEntity.setRouteType("ligne");
		return searchResultEntity;
	}

	private List<SearchResultEntity> searchDirectRoute(Station startPoint, Station destination,
			List<Line> startPointLines) throws CloneNotSupportedException {
		List<SearchResultEntity> resultSet = new ArrayList<SearchResultEntity>();
		for (Line startPointLine : startPointLines) {
			// isRouteOnTheWrongWay also fails when startPoint is not on the line, so only lines
			// holding both stations and allowed in that direction give a result.
			if (containsStation(startPointLine, destination)
					&& !isRouteOnTheWrongWay(startPointLine, startPoint, destination)) {
				resultSet.add(registerDirectResult(startPoint, startPointLine, destination, null));
			}
		}
		return resultSet;
	}

	private List<SearchResultEntity> searchTwoLineRoute(Station startPoint, Station destination,
			List<Line> startPointLines, List<Line> destinationLines, SearchResultEntity initSearchResultEntity)
			throws CloneNotSupportedException {

		List<SearchResultEntity> resultSet = new ArrayList<SearchResultEntity>();
		for (Line startPointLine : startPointLines) {
			// Both lines are checked against the partial route, so a chained search never reuses a
			// line from its prefix.
			if (!isPreviousRouteLine(startPointLine, initSearchResultEntity)) {
				for (Station currentStation : startPointLine.getStations()) {
					for (Line destinationLine : destinationLines) {
						// The junction must lie on both lines, the lines must differ by id, the
						// junction may be neither end of the trip, and each leg must be travelable
						// in its direction.
						if (containsStation(destinationLine, currentStation)
								&& !destinationLine.getLineId().equals(startPointLine.getLineId())
								&& !equals(currentStation, startPoint)
								&& !equals(currentStation, destination)
								&& !isRouteOnTheWrongWay(startPointLine, startPoint, currentStation)
								&& !isRouteOnTheWrongWay(destinationLine, currentStation, destination)
								&& !isPreviousRouteLine(destinationLine, initSearchResultEntity)) {

							// A new entity for each match lets one prefix branch into several
							// results; every match uses up one identifier.
							SearchResultEntity searchResultEntity = initSearchResultEntity(initSearchResultEntity);

							registerRouteIntersection(startPoint, currentStation, destination, startPointLine,
									destinationLine, searchResultEntity);
							resultSet.add(searchResultEntity);
						}
					}
				}
			}
		}
		return resultSet;
	}

	private List<SearchResultEntity> searchThreeLineRoute(Station startPoint, Station destination,
			List<Line> startPointLines, List<Line> destinationLineNames, SearchResultEntity initSearchResultEntity)
			throws CloneNotSupportedException {
		List<SearchResultEntity> resultSet = new ArrayList<SearchResultEntity>();

		for (Line startPointLine : startPointLines) {
			List<Station> currentLine = startPointLine.getStations();
			for (Station currentStation : currentLine) {
				// Every station reachable forward on a start line is tried as the first junction,
				// including ones far past any useful change, so this search grows with line length
				// times lines per station.
				if (!equals(currentStation, startPoint) && !isRouteOnTheWrongWay(startPointLine, startPoint, currentStation)) {

					SearchResultEntity searchResultEntity = registerDirectResult(startPoint, startPointLine,
							currentStation, initSearchResultEntity);

					// On retire la dernière station du parcours et on enchaîne une recherche
					searchResultEntity.getSwitchStation().remove(searchResultEntity.getSwitchStation().size() - 1);

					// The lines serving the junction include startPointLine, but
					// isPreviousRouteLine in the chained search skips any line already in the
					// entity's line ids.
					resultSet.addAll(searchTwoLineRoute(currentStation, destination, TransportNetworkDataProvider
							.getInstance().searchStationLine(currentStation), destinationLineNames, searchResultEntity));

				}
			}
		}
		return resultSet;
	}

	private List<SearchResultEntity> searchFourLineRoute(Station startPoint, Station destination,
			List<Line> startPointLines, List<Line> destinationLines) throws CloneNotSupportedException {
		List<SearchResultEntity> resultSet = new ArrayList<SearchResultEntity>();

		// Candidate midpoints are stations reachable with one change from the start lines and also
		// with one change from the destination lines, which keeps this search smaller than
		// searching the whole referential.
		Set<Station> routeMidPointLine = searchCommonStation(startPointLines, destinationLines);

		for (Station routeMidPoint : routeMidPointLine) {

			// 1 a chercher la liste des lignes comprenant routeMidPoint
			List<Line> routeMidPointLines = TransportNetworkDataProvider.getInstance().searchStationLine(routeMidPoint);

			// 1 b a chercher les routes initiales comprenant routeMidPoint
			List<SearchResultEntity> searchResultEntities = searchTwoLineRoute(startPoint, routeMidPoint,
					startPointLines, routeMidPointLines, null);

			// Each one-change prefix to the midpoint is then extended by a one-change search from
			// the midpoint, giving up to four lines in all.
			for (SearchResultEntity initSearchResultEntity : searchResultEntities) {

				// The prefix is cloned again before its last switch station is removed, so the
				// entities returned by the first search stay unchanged; the chained search clones
				// once more, so final ids need not be consecutive.
				SearchResultEntity searchResultEntity = initSearchResultEntity(initSearchResultEntity);

				// On retire la dernière station du parcours et on enchaîne une recherche
				searchResultEntity.getSwitchStation().remove(searchResultEntity.getSwitchStation().size() - 1);

				// On enchaine sur une simple recherche de 2 lignes
				resultSet.addAll(searchTwoLineRoute(routeMidPoint, destination,
						routeMidPointLines, destinationLines, searchResultEntity));
			}
		}
		return resultSet;
	}

	private List<SearchResultEntity> searchFiveLineRoute(Station startPoint, Station destination,
			List<Line> startPointLines, List<Line> destinationLines) throws CloneNotSupportedException {
		List<SearchResultEntity> resultSet = new ArrayList<SearchResultEntity>();

		// Every station in the referential is tried as a midpoint, so this runs a three-line
		// search for each station in the network.
		Set<Station> routeMidPointLine = TransportNetworkDataProvider.getInstance().getStationsRefential();
		for (Station routeMidPoint : routeMidPointLine) {

			// 1 a chercher la liste des lignes comprenant routeMidPoint
			List<Line> routeMidPointLines = TransportNetworkDataProvider.getInstance().searchStationLine(routeMidPoint);

			// 1 b a chercher les routes initiales comprenant routeMidPoint
			List<SearchResultEntity> searchResultEntities = searchThreeLineRoute(startPoint, routeMidPoint,
					startPointLines, routeMidPointLines, null);

			// A prefix of up to three lines is extended by a two-line search, giving up to five
			// lines.
			for (SearchResultEntity initSearchResultEntity : searchResultEntities) {

				SearchResultEntity searchResultEntity = initSearchResultEntity(initSearchResultEntity);

				// On retire la dernière station du parcours et on enchaîne une recherche
				searchResultEntity.getSwitchStation().remove(searchResultEntity.getSwitchStation().size() - 1);

				// On enchaine sur une simple recherche de 2 lignes
				resultSet.addAll(searchTwoLineRoute(routeMidPoint, destination,
						routeMidPointLines, destinationLines, searchResultEntity));
			}
		}
		return resultSet;
	}

	private List<SearchResultEntity> searchSixLineRoute(Station startPoint, Station destination,
			List<Line> startPointLines, List<Line> destinationLines) throws CloneNotSupportedException {
		List<SearchResultEntity> resultSet = new ArrayList<SearchResultEntity>();

		// Same midpoint sweep as the five-line search, but the second half is itself a three-line
		// search, giving up to six lines.
		Set<Station> routeMidPointLine = TransportNetworkDataProvider.getInstance().getStationsRefential();
		for (Station routeMidPoint : routeMidPointLine) {

			// 1 a chercher la liste des lignes comprenant routeMidPoint
			List<Line> routeMidPointLines = TransportNetworkDataProvider.getInstance().searchStationLine(routeMidPoint);

			// 1 b a chercher les routes initiales comprenant routeMidPoint
			List<SearchResultEntity> searchResultEntities = searchThreeLineRoute(startPoint, routeMidPoint,
					startPointLines, routeMidPointLines, null);

			for (SearchResultEntity initSearchResultEntity : searchResultEntities) {

				SearchResultEntity searchResultEntity = initSearchResultEntity(initSearchResultEntity);

				// On retire la dernière station du parcours et on enchaîne une recherche
				searchResultEntity.getSwitchStation().remove(searchResultEntity.getSwitchStation().size() - 1);

				// On enchaine sur une recherche de 3 lignes
				resultSet.addAll(searchThreeLineRoute(routeMidPoint, destination,
						routeMidPointLines, destinationLines, searchResultEntity));
			}
		}
		return resultSet;
	}

	// 6 - DETAILS ROUTE SEARCH COMPONENT

	private Set<Station> searchCommonStation(List<Line> startPointLineNames, List<Line> destinationLineNames) {
		// Both sets are new HashSets built by searchAllStationNamesForTwoLineRoute, so retainAll
		// changes no caller's data; the result is their intersection.
		Set<Station> s1 = searchAllStationNamesForTwoLineRoute(startPointLineNames);
		Set<Station> s2 = searchAllStationNamesForTwoLineRoute(destinationLineNames);

		s2.retainAll(s1);
		return s2;
	}

	/**
	 * Collects every station of every other line that crosses a given line. For example, if line A
	 * has a1 and a2 and line B has a2 and b1, the result for A is {a2, b1}; A's own stations
	 * appear only when another line serves them.
	 */
	private Set<Station> searchAllStationNamesForTwoLineRoute(List<Line> initialPointLines) {
		Set<Station> result = new HashSet<Station>();
		for (Line initialPointLine : initialPointLines) {
			for (Station station : initialPointLine.getStations()) {
				for (Line currentStationLine : TransportNetworkDataProvider.getInstance().searchStationLine(station)) {
					if (!currentStationLine.getLineId().equals(initialPointLine.getLineId())) {
						result.addAll(currentStationLine.getStations());
					}
				}
			}
		}
		return result;
	}

	private String getLineDirection(Line line, Station start, Station end) {
		String direction = "[erreur direction]";
		// Whichever of start or end comes first in the stored order decides the way: start first
		// means travelling toward the last station, whose name is returned. For stations [X, Y,
		// Z], start Y and end Z give "Z", while start Z and end X give "X"; if neither station is
		// found, the error label is returned.
		for (Station station : line.getStations()) {
			if (equals(station, start)) {
				direction = line.getStations().get(line.getStations().size() - 1).getName();
				break;
			} else if (equals(station, end)) {
				direction = line.getStations().get(0).getName();
				break;
			}
		}
		return direction;
	}

	/**
	 * Adds to previouslyCheckStation the stations of this ride, from start up to but not including
	 * end, and returns true as soon as the way meets a station already in the list, so a caller
	 * passing the same list for each leg can detect legs that overlap.
	 */
	public boolean isInconsistentSubWay(Line line, Station start, Station end, List<Station> previouslyCheckStation) {

		boolean inconsistent = false;

		boolean record = false;
		String routeDirection = getLineDirection(line, start, end);
		List<Station> way = new ArrayList<Station>(line.getStations());
		// The way is compared by terminus name: when the direction is the first station, the copy
		// is reversed so the loop walks in travel order.
		if (routeDirection.equals(way.get(0).getName())) {
			Collections.reverse(way);
		}
		for (Station station : way) {

			if (previouslyCheckStation.contains(station)) {
				inconsistent = true;
				break;
			} else {
				// Reaching start switches recording on, and a second occurrence of start would
				// switch it off again.
				if (equals(station, start)) {
					if (record) {
						record = false;
					} else {
						record = true;
					}
				}
				if (equals(station, end)) {
					break;
				} else if (record) {
					previouslyCheckStation.add(station);
				}
			}
		}

		return inconsistent;
	}

	/**
	 * Builds the label shown as a leg's direction. Walking the line in travel order from end to
	 * the terminus, it joins each non-empty station destination followed by "|". For a way [A, B,
	 * C, D] with end B, labels on C and D give "labelC|labelD|", and with no labels the result is
	 * "D".
	 */
	private String getLineDestination(Line line, Station start, Station end) {
		StringBuilder destination = new StringBuilder();
		String routeDirection = getLineDirection(line, start, end);

		List<Station> way = new ArrayList<Station>(line.getStations());

		if (routeDirection.equals(way.get(0).getName())) {
			Collections.reverse(way);
		}

		boolean recordDestination = false;
		for (Station station : way) {
			if (equals(station, end)) {
				recordDestination = true;
			}
			if (recordDestination) {
				// The end station's own destination label is included, since recording starts at
				// end before this check.
				if (!Tools.isNullOrEmpty(station.getDestination())) {
					destination.append(station.getDestination()).append("|");
				}
			}
		}
		if (Tools.isNullOrEmpty(destination)) {
			destination.append(way.get(way.size() - 1).getName());
		}

		return destination.toString();
	}

	private boolean isRouteOnTheWrongWay(Line line, Station start, Station end) {
		// A missing station counts as the wrong way; a line with a way restriction may only be
		// ridden toward the terminus whose name matches that restriction.
		return !containsStation(line, start)
				|| !containsStation(line, end)
				|| (!Tools.isNullOrEmpty(line.getWayRestriction()) && !line.getWayRestriction().equals(
						getLineDirection(line, start, end)));
	}

	/**
	 * The stored connection is a pipe-separated list of line ids; with "3|7" a line whose id is
	 * "7" matches. Null or empty strings never match.
	 */
	public boolean isDirectConnection(String previousSearchDirectConnection, Line line) {
		boolean result = false;
		if (!Tools.isNullOrEmpty(previousSearchDirectConnection)) {
			for (String string : previousSearchDirectConnection.split("\\|")) {
				if (string.equals(line.getLineId())) {
					result = true;
				}
			}

		}
		return result;
	}

	/**
	 * Counts stations from whichever of the two comes first up to but excluding the other, so the
	 * order of the arguments does not matter. For [A, B, C, D] with B and D, counting starts at B,
	 * counts B and C, and stops at D, returning 2. If only one of them is on the line, counting
	 * runs from it to the end of the list.
	 */
	private int countRouteStations(Line line, Station startPoint, Station destination) {
		int i = 0;
		boolean startCount = false;
		for (Station station : line.getStations()) {

			if (equals(station, startPoint) || equals(station, destination)) {
				if (startCount) {
					startCount = false;
				} else {
					startCount = true;
				}
			}
			if (startCount) {
				i++;
			}
		}
		return i;
	}

	// 7 - RESEARCH DATA COMPONENT

	public Set<Station> getStationsRefential() {
		// The methods from here on forward straight to the provider singleton and return whatever
		// it returns.
		return TransportNetworkDataProvider.getInstance().getStationsRefential();
	}

	public Set<Station> getFilteredStationsRefential() {
		return TransportNetworkDataProvider.getInstance().getFilteredStationsRefential();
	}

	public Set<Station> getFullStationsRefential() {
		return TransportNetworkDataProvider.getInstance().getFullStationsRefential();
	}

	public Station searchStation(String stationName) {
		return TransportNetworkDataProvider.getInstance().searchStation(stationName);
	}

	public Station searchFilteredStation(String stationName) {
		return TransportNetworkDataProvider.getInstance().searchFilteredStation(stationName);
	}

	public Station searchAllOfflineStation(String stationName) {
		// Uses the same provider lookup as searchStation, so both methods give the same result for
		// a given name.
		return TransportNetworkDataProvider.getInstance().searchStation(stationName);
	}
}
