/*
 * Rebuilds the map overlays of a GMapActivity from the current route held by RouteManager, or
 * shows default content when there is no route. displayMapContent clears the overlays, then either
 * draws the transport network, address markers and offer, or draws walk segments, route segments,
 * station markers and an info overlay for the route. It always adds the activity's own overlay and
 * the user position overlay last. Segments are drawn by chaining points: each draw helper takes
 * the new point and the previous one and returns the new point as the next "previous". Item
 * overlays are filled with addOverlayWithoutPopulating and then populated once before being added.
 */
package org.teltario.parismoov.controller.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.adapter.RouteInfoDetailedAdapter;
import org.teltario.parismoov.controller.adapter.RoutesChoiceAdapter;
import org.teltario.parismoov.controller.helper.SearchResultHelper;
import org.teltario.parismoov.controller.overlay.AddressMarkerOverlay;
import org.teltario.parismoov.controller.overlay.LineOverlay;
import org.teltario.parismoov.controller.overlay.PositionOverlay;
import org.teltario.parismoov.controller.overlay.RouteInfoOverlay;
import org.teltario.parismoov.controller.overlay.RouteOverlay;
import org.teltario.parismoov.controller.overlay.StationOverlay;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.result.WalkResultEntity;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.transport.MeasureCalculationServices;
import org.teltario.parismoov.services.transport.SearchWalkRouteServices;
import org.teltario.parismoov.services.transport.TravelTimeService;
import org.teltario.parismoov.utils.Tools;

public class GmapManager {
	
	/**
	 * Eagerly created single instance; its context field is shared by every caller of getInstance.
	 */
	static GmapManager gmapManager = new GmapManager();
	
	public static GmapManager getInstance() {
		return gmapManager;
	}
	
	/**
	 * Set by displayMapContent(GMapActivity); every other method reads it, so that overload must
	 * run before the no-argument one or any public drawing method.
	 */
	GMapActivity context ;
	
	/**
	 * Stores the activity before drawing, then dismisses the progress dialog of its parent once
	 * drawing ends.
	 */
	public void displayMapContent(GMapActivity context) {
		this.context = context;
		displayMapContent();
		context.getMainParent().getProgressDialog().dismiss();
	}
	public void displayMapContent() {
		// Overlays are cleared first so each redraw starts from an empty list rather than stacking
		// on earlier ones.
		context.clearOverlay();
		SearchResultEntity route  = RouteManager.getInstance().getCurrentRouteEntity() ;
		if ( route != null ) {
			displayRouteInfosAndOverlays(route);
		}else {
			displayMapWithoutRouteContent();
		}
		// Added after the route or default content, so it comes later in the overlay list than
		// those overlays.
		context.addMapOverlay(); 
		// The position overlay is added last of all.
		drawUserCurrentLocation();
	}
	
	private void displayMapWithoutRouteContent() {
		// false keeps the network lines without the transparency used when a route is shown on
		// top.
		drawTransportNetworkOnMap(false);
		MapMenuManager.getInstance().hideInfoHandlerButton();
		MapMenuManager.getInstance().feedDefaultTitleContent();
		MapInformationManager.getInstance().reset();
		RoutesChoiceAdapter.getInstance().hideRouteSequenceSelector(context);
		drawAddressMarkerOverlay();
		drawAttractiveOfferWithoutRoute();
		// Zoom is reset to its initial state only here; the route path sets zoom from a starting
		// point instead.
		MapPositionAndZoomManager.getInstance().initializeZoom(context.getMapView());
		
	}
	
	private void displayRouteInfosAndOverlays(SearchResultEntity searchResultEntity) {
		// true draws the network with transparency so the route segments drawn afterwards stand
		// out.
		drawTransportNetworkOnMap(true);
			
		GeoPoint init = getInitGeoPointForZoom(searchResultEntity) ;
		// Zoom is set before drawing, while the walk and route drawing below also call
		// checkSpanMaxLagLong for each point they draw.
		MapPositionAndZoomManager.getInstance().manageZoom(init, context.getMapView());
		drawWalkOverlay(searchResultEntity);
		drawRouteOverlay(searchResultEntity);
		drawInfoOverlay(searchResultEntity);
		displayRouteInfo(searchResultEntity);;
	}
	

	private void drawAttractiveOfferWithoutRoute() {
		// A fresh info overlay holding at most the attractive offer, used so the offer can appear
		// even with no route.
		RouteInfoOverlay infoOverlay = new RouteInfoOverlay(context);
		drawAttractiveOffer(infoOverlay);
		List<Overlay> mapOverlays = context.getMapView().getOverlays();
		infoOverlay.populateMap();
		mapOverlays.add(infoOverlay);
		// The activity is given this overlay for gesture handling, as with the route info overlay.
		context.setGeoPointWithGestureOverlay(infoOverlay);
		
	}


	private void drawAttractiveOffer(RouteInfoOverlay forkStationsOverlay) {
		Offer offer = MapInformationManager.getInstance().getAttractiveOffer() ;
		// Without an offer the overlay stays empty of offer data.
		if ( offer != null ) {
			forkStationsOverlay.setOffer(offer);;
		}
	}

	public void drawAddressMarkerOverlay() {
		Class<AddressMarkerOverlay> overlyClass = AddressMarkerOverlay.class ;
		List<Overlay> mapOverlays = context.getMapView().getOverlays();
		// Existing markers are removed first so repeated calls do not stack duplicate start or
		// destination markers.
		removeOverlayByType (overlyClass, mapOverlays);
		
		Address startAddress = SearchAddressManager.getInstance().getInputStartAddress();
		// Each marker is drawn only when its address was chosen by the user; either may be present
		// alone.
		if ( startAddress != null) {
		String addressType = GpsConversionService.getInstance().convertAddressToUserString(startAddress);
		// The snippet names the station typed in the start field, wrapped in the string resources
		// around it.
		String station = RouteManager.getInstance().getStartPointMACT().getText().toString();
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.walk);
		mapOverlays.add ( 
				new AddressMarkerOverlay(  startAddress, 
						bmp,  
						context.getString(R.string.map_selection	) + "("+addressType+")", 
						context.getString(R.string.start_walking_to_station)+station+"'", 
						context));
		}
		
		
		Address destinationAdress = SearchAddressManager.getInstance().getInputDestinationAddress();
		if ( destinationAdress != null) {
			String addressType = GpsConversionService.getInstance().convertAddressToUserString(destinationAdress);
			String station =  RouteManager.getInstance().getDestinationPointMACT().getText().toString();
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.race_flag);
			mapOverlays.add ( 
					new AddressMarkerOverlay(  destinationAdress, 
							bmp,  
							context.getString(R.string.map_selection	) + "("+addressType+")", 
							context.getString(R.string.reach_destination_from_station)+station+"'", 
							context));
			}
			
	
		}
	

	/**
	 * Matching overlays are gathered into a separate list and removed afterwards, since removing
	 * from the list inside its for-each loop would throw ConcurrentModificationException.
	 */
	private void removeOverlayByType (Class<?> clazz, List<Overlay> overlays) {
		
		List<Overlay> tempList = new ArrayList<Overlay>();
		for ( Overlay overlay : overlays) {
			if ( overlay != null ) {
				// Matches when clazz is the overlay's own class or a subclass of it; null entries
				// are skipped.
				if ( overlay.getClass().isAssignableFrom(clazz) ) { 
					tempList.add(overlay);
				}
			}
			
		}
		
		overlays.removeAll(tempList);
	}
		

	
	private void drawUserCurrentLocation() {
		List<Overlay> mapOverlays = context.getMapView().getOverlays();
		PositionOverlay infoOverlay = new PositionOverlay(context);
		mapOverlays.add(infoOverlay);
	}
	
	private void displayRouteInfo(SearchResultEntity searchResultEntity) {
		RouteInfoDetailedAdapter.getInstance().feedDetailedInfoLayout(searchResultEntity,context);
		RouteInfoDetailedAdapter.getInstance().feedTitleInfoLayout(searchResultEntity,context);
		MapMenuManager.getInstance().closeInfo();
		

	}
	/**
	 * Items are added in this order: start walk, line changes, end walk, then the offer;
	 * populateMap runs once after all are in.
	 */
	private void drawInfoOverlay(SearchResultEntity searchResultEntity) {
	
		List<Overlay> mapOverlays = context.getMapView().getOverlays();
		RouteInfoOverlay infoOverlay = new RouteInfoOverlay(context);
		List<WalkResultEntity> walkResultResult = searchResultEntity.getWalkResultEntity();
		drawWalkStartPathInfo(searchResultEntity, infoOverlay, walkResultResult);
		// Line-change markers need lines, so a walk-only result gets only walk markers.
		if ( !Tools.isNullOrEmpty(searchResultEntity.getLines()) ) {
			drawRoutePathInfo(searchResultEntity, infoOverlay);
		}
		
		drawWalkEndPathInfo(searchResultEntity, infoOverlay, walkResultResult);
		drawAttractiveOffer(infoOverlay);
		infoOverlay.populateMap();
		mapOverlays.add(infoOverlay);
		context.setGeoPointWithGestureOverlay(infoOverlay);
		
	}
	
	

	private void drawRoutePathInfo(SearchResultEntity searchResultEntity,
			RouteInfoOverlay forkStationsOverlay) {
		boolean isDirectionDisplayed = OptionsManager.getInstance().isDirectionsDisplayed();
		List<Station> switchStation = searchResultEntity.getSwitchStation() ;
		LineResultEntity nextLine = null ;
		// Each switch station i that has a line i gets a "take line" label; a station past the
		// last line gets the end-walk label if there is an end address, else a destination label.
		// Example: 3 switch stations and 2 lines give labels take, take, then walk or destination.
		for ( int i = 0; i < switchStation.size();i++) {
			Station station = switchStation.get(i);
			String additionnalInfo = "";
			if ( i < searchResultEntity.getLines().size()) {
				nextLine = searchResultEntity.getLine(i);
				String lineName = nextLine.getName();
				// For any locale setting other than 1, the word "ligne" in line names is replaced
				// by "line".
				if ( OptionsManager.getInstance().getPhoneLocaleDefaultSettings() != 1) {
					lineName = lineName.replace("ligne", "line");
				}
				// The direction suffix is appended only when the directions option is on;
				// otherwise the label ends after the line break.
				additionnalInfo = context.getString(R.string.take)+lineName+"\n"+ (isDirectionDisplayed ? context.getString(R.string.direction)+" : "+ nextLine.getDirection() : "");
				drawForkStation(forkStationsOverlay, station,additionnalInfo);
			}else if ( searchResultEntity.getEndAddress() != null ) {
				// The opening parenthesis here is closed by the one appended to the time string.
				String distance = "("+MeasureCalculationServices.getInstance().formatDistance(searchResultEntity.getEndWalkDistance(), MeasureCalculationServices.METER_UNIT);
				String time = TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(searchResultEntity.getEndWalkTime())+")";
				additionnalInfo = context.getString(R.string.walk_route)+ distance + " ~ "+ time;
				drawForkStation(forkStationsOverlay, station,additionnalInfo);
		}else {
			drawForkStation(forkStationsOverlay, station,context.getString(R.string.destination));
		}
			 
			
		} 
		
	}
	

	private void drawWalkEndPathInfo(SearchResultEntity searchResultEntity,
			RouteInfoOverlay forkStationsOverlay,
			List<WalkResultEntity> walkResultResult) {
		if ( ! Tools.isNullOrEmpty(walkResultResult)  ) {
			for(WalkResultEntity walkResultEntity : walkResultResult) {
				// For the end path, the first point of the walk is marked; calculateWalkPath
				// requests this walk with the destination address as its first argument.
				if ( WalkResultEntity.WALK_RESULT_END_PATH.equals(walkResultEntity.getResultPathType())) {
					String address = SearchAddressManager.getInstance().getAddressShortWithLineBreakString(searchResultEntity.getEndAddress()) ;
					drawWalkGeoPoint(forkStationsOverlay, walkResultEntity.getRoute().get(0),address,context.getString(R.string.destination));
				}
				// For a walk-only result, the last point of the single walk is marked as
				// destination.
				if ( WalkResultEntity.WALK_ONLY_RESULT.equals(walkResultEntity.getResultPathType())) {
					String address = SearchAddressManager.getInstance().getAddressShortWithLineBreakString(searchResultEntity.getEndAddress()) ;
					drawWalkGeoPoint(forkStationsOverlay, walkResultEntity.getRoute().get(walkResultEntity.getRoute().size()-1),address,context.getString(R.string.destination));
				}
						
			}
		}
	}

	private void drawWalkStartPathInfo(SearchResultEntity searchResultEntity,
			RouteInfoOverlay forkStationsOverlay,
			List<WalkResultEntity> walkResultResult) {
		if ( ! Tools.isNullOrEmpty(walkResultResult)  ) {
			for(WalkResultEntity walkResultEntity : walkResultResult) {
				// The start label shows walk distance in meters and short time, formatted as
				// "(distance ~ time)".
				if ( WalkResultEntity.WALK_RESULT_START_PATH.equals(walkResultEntity.getResultPathType())) {
					String address = SearchAddressManager.getInstance().getAddressShortWithLineBreakString(searchResultEntity.getStartAddress()) ;
					String distance = "("+MeasureCalculationServices.getInstance().formatDistance(searchResultEntity.getStartWalkDistance(), MeasureCalculationServices.METER_UNIT);
					String time = TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(searchResultEntity.getStartWalkTime())+")";
					drawWalkGeoPoint(forkStationsOverlay, walkResultEntity.getRoute().get(0),address,context.getString(R.string.start_walking) +" "  +   distance + " ~ "+ time);
				}
				if ( WalkResultEntity.WALK_ONLY_RESULT.equals(walkResultEntity.getResultPathType())) {
					String address = SearchAddressManager.getInstance().getAddressShortWithLineBreakString(searchResultEntity.getStartAddress()) ;
					// For a walk-only result, the same walk also supplies the start marker at its
					// first point.
					drawWalkGeoPoint(forkStationsOverlay, walkResultEntity.getRoute().get(0),address,context.getString(R.string.start_walking));
				}
				
				// Mid-path walks between lines get a fixed label and the raw length and duration
				// values as text.
				if ( WalkResultEntity.WALK_RESULT_MID_PATH.equals(walkResultEntity.getResultPathType())) {
					String address = "Changement.. " ;
					String distance = walkResultEntity.getLength()+" en "+walkResultEntity.getDuration();
					
					drawWalkGeoPoint(forkStationsOverlay, walkResultEntity.getRoute().get(0),address, distance);
				}
						
			}
		}
		
	}
	private void drawTransportNetworkOnMap (boolean transparencyOverlay) {
		// Drawn only when the network option is on; otherwise nothing is added here.
		if ( OptionsManager.getInstance().isNetworkDisplayed() ) {
			List<Line> metropolitanReferential = TransportNetworkDataProvider.getInstance().getMetropolitanReferential();
			
			for ( Line line : metropolitanReferential) {
				// Reset for each line so no segment joins the last station of one line to the
				// first of the next.
				GeoPoint currentGeoPoint = null;
				List<Station> stations = line.getStations();
				for ( Station station : stations ) {
					GeoPoint  geoPoint = GpsConversionService.getInstance().convertStationToGeoPoint(station);
					// The first station of a line only seeds the chain; a segment is drawn from
					// the second station on.
					currentGeoPoint = drawLinePath(geoPoint, currentGeoPoint, line.getLineName(),transparencyOverlay);
					
				}
			}			
		}
		
	}
	
	private void drawRouteOverlay(SearchResultEntity searchResultEntity) {
		// A walk-only result has no lines, so neither station markers nor route segments are
		// drawn.
		if ( !Tools.isNullOrEmpty(searchResultEntity.getLines()) ) {
			
			List<Overlay> mapOverlays = context.getMapView().getOverlays();
			StationOverlay stationsOverlay = new StationOverlay(context);
			
			for (LineResultEntity line : searchResultEntity.getLines() ) {
				GeoPoint currentGeoPoint = null;
				List<Station> stations = SearchResultHelper.getInstance().convertLineResultEntitytoStationsList(line);
				for ( Station station : stations ) {
					
					drawStation(stationsOverlay, station, line.getTravelType()) ;
					
					GeoPoint  geoPoint = GpsConversionService.getInstance().convertStationToGeoPoint(station);
					MapPositionAndZoomManager.getInstance().checkSpanMaxLagLong(geoPoint);
					// The background segment is added before the route segment for the same pair
					// of points, so it is earlier in the overlay list; its return value is not
					// needed because the next call returns the same point.
					drawRoutePath(geoPoint, currentGeoPoint, line.getName(), RouteOverlay.PATH_TYPE_BACKGROUND_RELIEF);
					currentGeoPoint = drawRoutePath(geoPoint, currentGeoPoint, line.getName(), RouteOverlay.PATH_TYPE_ROUTE);;
				}
			}
			// Stations were added without populating, so the overlay is populated once here before
			// being shown.
			stationsOverlay.populateMap();
			mapOverlays.add(stationsOverlay);
		}
		
	}
		
	private void drawWalkOverlay(SearchResultEntity searchResultEntity) {
		GeoPoint currentGeoPoint;
		RouteInfoOverlay forkStationsOverlay = new RouteInfoOverlay(context);
		// The walk segments come from calculateWalkPath, which may return a new entity carrying
		// the computed walks.
		SearchResultEntity resultEntity = calculateWalkPath (searchResultEntity);
		List<WalkResultEntity> walkResultResult = resultEntity.getWalkResultEntity();
		if ( walkResultResult != null ) {
			for(WalkResultEntity walkResultEntity : walkResultResult) {
				// Reset for each walk so separate walks are not joined by a segment.
				currentGeoPoint = null;
				for ( GeoPoint  geoPoint : walkResultEntity.getRoute() ) {
					MapPositionAndZoomManager.getInstance().checkSpanMaxLagLong(geoPoint);
					currentGeoPoint = drawRoutePath(geoPoint, currentGeoPoint, "", RouteOverlay.PATH_TYPE_WALK);;
				}
						
			}
		}
		
		
		forkStationsOverlay.populateMap();
		context.getMapView().getOverlays().add(forkStationsOverlay);
	}
	/**
	 * Chains service calls: each result is fed into the next call, so the end walk is computed on
	 * the entity that already holds the start walk. With switch stations, walks join each address
	 * to the first or last station; without them, one walk joins the two addresses, and only if
	 * both exist. If nothing applies, the input entity is returned as is.
	 */
	private SearchResultEntity calculateWalkPath(SearchResultEntity searchResultEntity) {
		Address startAddress = searchResultEntity.getStartAddress();
		Address endAddress = searchResultEntity.getEndAddress();
		SearchResultEntity resultEntity = searchResultEntity ;
		if ( !Tools.isNullOrEmpty(searchResultEntity.getSwitchStation())) {
			Station startStation = searchResultEntity.getSwitchStation().get(0);
			// With a single switch station, start and end station are the same station.
			Station endStation = searchResultEntity.getSwitchStation().get(searchResultEntity.getSwitchStation().size()-1);
			if ( startAddress != null ) {
				GeoPoint ag = GpsConversionService.getInstance().convertAddressToGeoPoint(startAddress);
				GeoPoint sg = GpsConversionService.getInstance().convertStationToGeoPoint(startStation);
				resultEntity  = SearchWalkRouteServices.getInstance().calculateDirectAddressesRoute(ag, sg,resultEntity, WalkResultEntity.WALK_RESULT_START_PATH);
			}
			
			if ( endAddress != null ) {
				GeoPoint ge = GpsConversionService.getInstance().convertAddressToGeoPoint(endAddress);
				GeoPoint se = GpsConversionService.getInstance().convertStationToGeoPoint(endStation);
				resultEntity  = SearchWalkRouteServices.getInstance().calculateDirectAddressesRoute(ge, se,resultEntity, WalkResultEntity.WALK_RESULT_END_PATH);
			}
			
			
		}else {
			if ( startAddress != null && endAddress!= null ) {
				GeoPoint ag = GpsConversionService.getInstance().convertAddressToGeoPoint(startAddress);
				GeoPoint ge = GpsConversionService.getInstance().convertAddressToGeoPoint(endAddress);
				resultEntity  = SearchWalkRouteServices.getInstance().calculateDirectAddressesRoute(ag, ge,resultEntity, WalkResultEntity.WALK_ONLY_RESULT);
			}
		}
		return resultEntity ;
	}
	
	private GeoPoint drawStation(StationOverlay itemizedoverlay,Station station,String line) {
		int[] gpsXYPosition = GpsConversionService.getInstance().convertGpsPosition(station.getGpsPosition());
		// The converted array holds the two GeoPoint coordinates in the order the constructor
		// expects.
		GeoPoint currentGeoPoint = new GeoPoint(gpsXYPosition[0], gpsXYPosition[1]);
		OverlayItem overlayitem = new OverlayItem(currentGeoPoint, station.getName(), line);
		
		// Populating is deferred to the caller, which populates once after all items are added.
		itemizedoverlay.addOverlayWithoutPopulating(overlayitem);
		
		return currentGeoPoint ;
	}
	
	
	private GeoPoint drawForkStation(RouteInfoOverlay itemizedoverlay,Station station,String additioncalInfo) {
		int[] gpsXYPosition = GpsConversionService.getInstance().convertGpsPosition(station.getGpsPosition());
		GeoPoint currentGeoPoint = new GeoPoint(gpsXYPosition[0], gpsXYPosition[1]);
		OverlayItem overlayitem = new OverlayItem(currentGeoPoint, station.getName(), additioncalInfo);
		
		itemizedoverlay.addOverlayWithoutPopulating(overlayitem);
		
		return currentGeoPoint ;
	}
	
	private GeoPoint drawWalkGeoPoint(RouteInfoOverlay itemizedoverlay,GeoPoint currentGeoPoint, String title, String additioncalInfo) {
		
		OverlayItem overlayitem = new OverlayItem(currentGeoPoint, title, additioncalInfo);
		
		itemizedoverlay.addOverlayWithoutPopulating(overlayitem);
		
		return currentGeoPoint ;
	}
	
	
	/**
	 * Returns geoPointA so the caller can pass it back as geoPointB for the next point. With no
	 * previous point only the station point is registered; otherwise a segment from the previous
	 * point to this one is added as well.
	 */
	private GeoPoint drawRoutePath(GeoPoint geoPointA, GeoPoint geoPointB, String lineName, String pathType) {
		
		GeoPoint lineGeoPoint1 = null ;
		GeoPoint lineGeoPoint2 = null ;
		if ( geoPointB == null ) {
			lineGeoPoint2 = geoPointA;
			MapInformationManager.getInstance().registerStationGeoPoint(lineGeoPoint2);
		}else {
			lineGeoPoint1 = geoPointB;
			lineGeoPoint2 = geoPointA;
			
			MapInformationManager.getInstance().registerStationGeoPoint(lineGeoPoint2);
			context.getMapView().getOverlays().add(new RouteOverlay(lineGeoPoint1, lineGeoPoint2, lineName,pathType));
		}
		return geoPointA ;
	}
	
	/**
	 * Same chaining as drawRoutePath, but draws network segments and registers no points.
	 */
	private GeoPoint drawLinePath(GeoPoint geoPointA, GeoPoint geoPointB, String lineName, boolean transparencyOverlay) {
		
		GeoPoint lineGeoPoint1 = null ;
		GeoPoint lineGeoPoint2 = null ;
			if ( geoPointB == null ) {
				lineGeoPoint2 = geoPointA;
			}else {
				lineGeoPoint1 = geoPointB;
				lineGeoPoint2 = geoPointA;
				context.getMapView().getOverlays().add(new LineOverlay(lineGeoPoint1, lineGeoPoint2, lineName,transparencyOverlay));
			}
			
			
		return geoPointA ;
	}
	
	
	private GeoPoint getInitGeoPointForZoom(SearchResultEntity searchResultEntity) {
		GeoPoint init = null;
		// The first switch station is preferred as zoom start; a walk-only result falls back to
		// the start address.
		if ( searchResultEntity.getSwitchStation().size() > 0 ) {
			init = GpsConversionService.getInstance().convertStationToGeoPoint(searchResultEntity.getSwitchStation(0));
		}else {
			init = GpsConversionService.getInstance().convertAddressToGeoPoint(searchResultEntity.getStartAddress());
		}
		
		return init;
	}
	
	
		

}
