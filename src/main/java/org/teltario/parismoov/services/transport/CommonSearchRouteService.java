/*
 * Turns station names or station lists into route results by resolving stations, looking up the
 * lines serving each, and delegating the path search to InternalRouteSearchService. The name-based
 * search also asks NavitiaServices for routes between the two GPS positions before running the
 * internal search.
 */
package org.teltario.parismoov.services.transport;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;

/**
 * This CommonSearchRouteService class allows to provide a centralize
 * method to cross data between the different web services and the internal data.
 *
 */
public class CommonSearchRouteService {

	static CommonSearchRouteService commonSearchRouteService = new CommonSearchRouteService(); 
	
	public static CommonSearchRouteService getInstance() {		
		return commonSearchRouteService;
	}
	
	private CommonSearchRouteService() {
		
	}
	
	/**
	 * @param startStationName
	 * @param destinationStationName
	 * @return
	 * @throws CloneNotSupportedException
	 */
	public List<SearchResultEntity> searchRoute(String startStationName, String destinationStationName) throws CloneNotSupportedException {
				
		// Both names must resolve to stations, because their GPS positions are read further down
		// with no null check.
		Station startStation = InternalRouteSearchService.getInstance().searchStation(startStationName);
		Station destinationStation  = InternalRouteSearchService.getInstance().searchStation(destinationStationName);
		
		List<Line> startPointLine = TransportNetworkDataProvider.getInstance().searchStationLine(startStation);
		List<Line> destinationLine = TransportNetworkDataProvider.getInstance().searchStationLine(destinationStation);
		
		// Get routes from Web
		// TODO Analyse solutions
		NavitiaServices.getInstance().getNavitiaRoutes(startStation.getGpsPosition(), destinationStation.getGpsPosition());

		// The returned list comes from the internal search alone, given both stations and the
		// lines serving each.
		return InternalRouteSearchService.getInstance().manageSearchRouteSubRoutine(startStation, destinationStation, startPointLine, destinationLine);
	}
	
	/**
	 * Runs the internal search for every start and destination pair and concatenates the results
	 * in start-major order, so two starts and three destinations give six searches. Lines are
	 * looked up again for each pair, even when the same station repeats.
	 */
	public List<SearchResultEntity> searchRoute(List<Station> startStations, List<Station> destinationStations, long timer) throws CloneNotSupportedException {
		
		List<SearchResultEntity> result = new ArrayList<SearchResultEntity>();
		
		for (Station startStation : startStations) {
			for (Station destinationStation : destinationStations) {
				// TODO To Optimize => use Map !
				List<Line> startPointLine = TransportNetworkDataProvider.getInstance().searchStationLine(startStation);
				List<Line> destinationLine = TransportNetworkDataProvider.getInstance().searchStationLine(destinationStation);
				
				result.addAll(InternalRouteSearchService.getInstance().manageSearchRouteSubRoutine(startStation, destinationStation, startPointLine, destinationLine));
			}
		}
		
		return result;
	}
}
