package org.teltario.parismoov.controller.manager;

import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.utils.ApplicationContext;

/**
 * Gère les positions GPS et les différents niveaux de zoom.
 * 
 */

public class MapPositionAndZoomManager {

	/**
	 * Shared instance. The span bounds and the one-shot zoom criteria persist here between calls.
	 */
	static MapPositionAndZoomManager mapPositionAndZoomController = new MapPositionAndZoomManager();

	/**
	 * Bounding box in GeoPoint E6 units. initSpanMaxLagLong seeds it and checkSpanMaxLagLong
	 * widens it.
	 */
	int maxLatitude;
	int maxLongitude;
	int minLatitude;
	int minLongitude;

	/**
	 * Rows of 5 ints; initInfoBoxPosition allocates 20 rows.
	 */
	int[][] infoBoxPosition;

	/**
	 * One-shot criteria: manageZoom consumes them and then clears them.
	 */
	Integer zoomCriteria;

	GeoPoint zoomCriteriaGeoPoint;

	public MapPositionAndZoomManager() {
	}

	public static MapPositionAndZoomManager getInstance() {
		return mapPositionAndZoomController;
	}

	/**
	 * Zoom avant sur le centre de la carte
	 * 
	 * @param mapView
	 */
	public void zoomIn(MapView mapView) {
		int zoomLevel = mapView.getZoomLevel();
		zoomLevel++;
		setZoomLevel(mapView, zoomLevel);
	}

	/**
	 * Zoom arrière sur le centre de la carte
	 * 
	 * @param mapView
	 */
	public void zoomOut(MapView mapView) {
		int zoomLevel = mapView.getZoomLevel();
		zoomLevel--;
		setZoomLevel(mapView, zoomLevel);

	}

	/**
	 * Focus sur une portion sélectionnée de la carte en fonction d'un correctif.
	 * 
	 * Ce correctif permet de déplacer le point vers la droite de la page de façon à ce que l'utilisateur puisse voir le point central entre deux arrêts
	 * 
	 * @param mapView
	 */
	private void focusOnSelectedSpanWithRouteInfoOffset(MapView mapView) {
		// Both offsets enlarge the span and move the centre by half their value. Example:
		// latitudes 100 and 300 give centre (300+100+1000)/2 = 700 instead of 200, and span 1200
		// instead of 200. The longitude centre moves by 1000.
		final int ROUTE_INFO_OFFSET = 2000;
		final int MENU_INFO_OFFSET = 1000;

		MapController mapController = mapView.getController();
		mapController.animateTo(new GeoPoint((maxLatitude + minLatitude + MENU_INFO_OFFSET) / 2, (maxLongitude + minLongitude + ROUTE_INFO_OFFSET) / 2));
		mapController.zoomToSpan(maxLatitude - minLatitude + MENU_INFO_OFFSET, maxLongitude - minLongitude + ROUTE_INFO_OFFSET);
	}

	/**
	 * Focus la carte sur un centre défini à Paris.
	 * 
	 * @param mapView
	 */
	public void initializeZoom(MapView mapView) {
		// Coordinates are in E6 units. The zoom is set before the animation starts.
		GeoPoint parisGeoPoint = new GeoPoint(48861600, 2346670);
		MapController mapController = mapView.getController();

		setZoomLevel(mapView, 14);
		mapController.animateTo(parisGeoPoint, new Message());

	}

	/**
	 * Fixe le zoom sur une position GPS.
	 * 
	 * @param mapView
	 * @param geoPoint
	 */
	public void focusOnGeoPoint(MapView mapView, GeoPoint geoPoint) {
		mapView.getController().animateTo(geoPoint);
		// Level 17 is also used for offers and for zoomCriteriaGeoPoint.
		mapView.getController().setZoom(17);
		mapView.getController().animateTo(geoPoint);
	}

	/**
	 * Keeps the current zoom. Does nothing when there is no activity reference.
	 */
	public void focusOnGeoPoint(GeoPoint geoPoint) {
		GMapActivity gmapActivity = ApplicationContext.getGmapActivityReference();
		if (gmapActivity != null) {
			MapView mapView = gmapActivity.getMapView();
			mapView.getController().animateTo(geoPoint);
			mapView.getController().setCenter(geoPoint);
		}
	}

	/**
	 * Fixe le niveau du zoom.
	 * 
	 * @param mapView
	 * @param zoomLevel
	 */
	public void setZoomLevel(MapView mapView, int zoomLevel) {
		MapController mapController = mapView.getController();
		mapController.setZoom(zoomLevel);
	}

	/**
	 * Fixe le niveau du zoom.
	 * 
	 * @param zoomLevel
	 */
	public void setZoom(int zoomLevel) {
		GMapActivity gmapActivity = ApplicationContext.getGmapActivityReference();
		if (gmapActivity != null) {
			MapView mapView = gmapActivity.getMapView();
			MapController mapController = mapView.getController();
			mapController.setZoom(zoomLevel);
		}
	}

	/**
	 * Zoom sur la coordonnée du mapview fixée.
	 */
	public void zoomInFixing(int x, int y) {
		GMapActivity gmapActivity = ApplicationContext.getGmapActivityReference();
		MapView mapView = gmapActivity.getMapView();
		// Converted before zooming, because the same pixel maps to another point once the zoom
		// changes. Recentring before and after keeps that point at the view centre.
		GeoPoint geoPoint = mapView.getProjection().fromPixels(x, y);
		focusOnGeoPoint(geoPoint);
		zoomIn(gmapActivity.getMapView());
		focusOnGeoPoint(geoPoint);
	}

	/**
	 * Initialise le span
	 * 
	 * @param geoPoint
	 */
	public void initSpanMaxLagLong(GeoPoint geoPoint) {
		// Seeds a zero-size box at the point. Call this before checkSpanMaxLagLong when starting a
		// new span.
		maxLatitude = geoPoint.getLatitudeE6();
		maxLongitude = geoPoint.getLongitudeE6();
		minLatitude = geoPoint.getLatitudeE6();
		minLongitude = geoPoint.getLongitudeE6();

	}

	public void checkSpanMaxLagLong(GeoPoint geoPoint) {
		if (maxLatitude == 0) {
			maxLatitude = 0;
			maxLongitude = 0;
			minLatitude = 0;
			minLongitude = 0;
		}
		// A null point leaves the box unchanged.
		if (geoPoint != null) {
			maxLatitude = maxLatitude < geoPoint.getLatitudeE6() ? geoPoint.getLatitudeE6() : maxLatitude;
			maxLongitude = maxLongitude < geoPoint.getLongitudeE6() ? geoPoint.getLongitudeE6() : maxLongitude;
			minLatitude = minLatitude > geoPoint.getLatitudeE6() ? geoPoint.getLatitudeE6() : minLatitude;
			minLongitude = minLongitude > geoPoint.getLongitudeE6() ? geoPoint.getLongitudeE6() : minLongitude;
		}
	}

	/**
	 * Focus sur un POINT sélectionné de l'itinéraire
	 * 
	 * @param index
	 * @param isIndexBasedOnHiddenIndex
	 *            si vrai, l'index est basé sur une liste qui contient toutes les informations de l'itinéraire (adresse de départ et arrivée)
	 * @param mapView
	 */
	public void focusOnSelectedPoint(int index, boolean isIndexBasedOnHiddenIndex, MapView mapView) {
		SearchResultEntity searchResultEntity = RouteManager.getInstance().getCurrentRouteEntity();
		if (searchResultEntity != null) {
			List<GeoPoint> routPoints = convertRouteToGeoPoint(searchResultEntity, isIndexBasedOnHiddenIndex);
			String zoomActivationText;

			// An index one past the last route point selects the nearby offer.
			if (index == routPoints.size()) {
				// on recuperer le POI
				focusOnOffer(mapView);
				zoomActivationText = ApplicationContext.getString(R.string.zoom_centered_on)
					+ ApplicationContext.getString(R.string.nearby_attractive_offer) + "'" + ".";
			} else {
				// The names are built with the same rules as the points, so the same index refers
				// to the same stop.
				List<String> routeStrings = convertRouteToRouteNames(searchResultEntity, isIndexBasedOnHiddenIndex);

				focusOnGeoPoint(mapView, routPoints.get(index));
				zoomActivationText = ApplicationContext.getString(R.string.zoom_centered_on) + routeStrings.get(index) + "'" + ".";
			}
			MapMenuManager.getInstance().displayShortMessages(ApplicationContext.getGmapActivityReference(), zoomActivationText);

		}
	}

	/**
	 * Focus sur une portion (SPAN) sélectionnée de la carte
	 * 
	 * @param index
	 * @param isIndexBasedOnHiddenIndex
	 *            si vrai, l'index est basé sur une liste qui contient toutes les informations de l'itinéraire (adresse de départ et arrivée)
	 * @param mapView
	 */
	public void focusOnSelectedSpan(int index, boolean isIndexBasedOnHiddenIndex, MapView mapView) {
		SearchResultEntity searchResultEntity = RouteManager.getInstance().getCurrentRouteEntity();
		if (searchResultEntity != null) {
			List<GeoPoint> routPoints = convertRouteToGeoPoint(searchResultEntity, isIndexBasedOnHiddenIndex);

			// The last point has no successor, so the span moves back one and covers the last two
			// points. Example: with 4 points, index 3 becomes 2 and the span covers points 2 and
			// 3.
			if (index == routPoints.size() - 1) {
				index--;
			}
			if (index == routPoints.size()) {
				// On recupere le POI
				focusOnOffer(mapView);
			} else {
				// The start placeholder has no point, so the span moves on to the leg from the
				// next point.
				if (routPoints.get(index) == null) {
					index++;
				}
				// The box covers exactly the points at index and index + 1.
				initSpanMaxLagLong(routPoints.get(index));
				checkSpanMaxLagLong(routPoints.get(index + 1));
				focusOnSelectedSpanWithRouteInfoOffset(mapView);
				List<String> routeStrings = convertRouteToRouteNames(searchResultEntity, isIndexBasedOnHiddenIndex);
				String zoomActivationText = ApplicationContext.getString(R.string.zoom_activated_between) + routeStrings.get(index)
					+ ApplicationContext.getString(R.string.zoom_separator) + routeStrings.get(index + 1) + "'" + ".";
				MapMenuManager.getInstance().displayShortMessages(ApplicationContext.getGmapActivityReference(), zoomActivationText);
			}
		}
	}

	private void focusOnOffer(MapView mapView) {
		Offer offer = MapInformationManager.getInstance().getAttractiveOffer();
		GeoPoint geoPoint = GpsConversionService.getInstance().convertGpsStringToGeoPoint(offer.getGpsPosition());
		focusOnGeoPoint(mapView, geoPoint);
		setZoomLevel(mapView, 17);
	}

	private List<GeoPoint> convertRouteToGeoPoint(SearchResultEntity searchResultEntity, boolean isIndexBasedOnHiddenIndex) {
		List<GeoPoint> routPoints = new ArrayList<GeoPoint>();
		// With the hidden index, null placeholders keep the start at 0 and the end last, whichever
		// addresses are known. Example: no start address, 2 stations and an end address give
		// [null, s1, s2, end]; otherwise they give [s1, s2, end].
		if (searchResultEntity.getStartAddress() != null) {
			routPoints.add(GpsConversionService.getInstance().convertAddressToGeoPoint(searchResultEntity.getStartAddress()));
		} else if (isIndexBasedOnHiddenIndex) {
			routPoints.add(null);
		}

		for (Station station : searchResultEntity.getSwitchStation()) {
			routPoints.add(GpsConversionService.getInstance().getGeoPointFromStation(station));
		}
		if (searchResultEntity.getEndAddress() != null) {
			routPoints.add(GpsConversionService.getInstance().convertAddressToGeoPoint(searchResultEntity.getEndAddress()));
		} else if (isIndexBasedOnHiddenIndex) {
			routPoints.add(null);
		}
		return routPoints;
	}

	/**
	 * Must follow the same insertion rules as convertRouteToGeoPoint, or the names no longer line
	 * up with the points.
	 */
	private List<String> convertRouteToRouteNames(SearchResultEntity searchResultEntity, boolean isIndexBasedOnHiddenIndex) {
		List<String> routeStrings = new ArrayList<String>();
		if (searchResultEntity.getStartAddress() != null) {
			routeStrings.add(ApplicationContext.getString(R.string.initial_gps_location));
		} else if (isIndexBasedOnHiddenIndex) {
			routeStrings.add(null);
		}

		for (Station station : searchResultEntity.getSwitchStation()) {
			routeStrings.add(station.getName());
		}
		if (searchResultEntity.getEndAddress() != null) {
			routeStrings.add(ApplicationContext.getString(R.string.destination));
		} else if (isIndexBasedOnHiddenIndex) {
			routeStrings.add(null);
		}
		return routeStrings;
	}

	public void manageZoom(GeoPoint currentGeoPoint, MapView mapView) {

		GeoPoint zoomCriteriaGP = getInstance().getZoomCriteriaGeoPoint();
		Integer zoomCriteria = getInstance().getZoomCriteria();

		// Priority order: an explicit point, then a span index, then the current position.
		if (zoomCriteriaGP != null) {
			getInstance().focusOnGeoPoint(mapView, zoomCriteriaGP);
			getInstance().setZoomLevel(mapView, 17);
			getInstance().setZoomCriteriaGeoPoint(null);
		} else if (zoomCriteria != null) {

			// The criteria index is always read against the list with placeholders.
			getInstance().focusOnSelectedSpan(zoomCriteria, true, mapView);
			getInstance().setZoomCriteria(null);
		} else {
			getInstance().focusOnGeoPoint(mapView, currentGeoPoint); // uniquement si aucun point n'a ete specifie
			getInstance().setZoomLevel(mapView, 15);
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// Accesseurs, Mutateurs
	// ////////////////////////////////////////////////////////////////////
	public int getMaxLatitude() {
		return maxLatitude;
	}

	public void setMaxLatitude(int maxLatitude) {
		this.maxLatitude = maxLatitude;
	}

	public int getMaxLongitude() {
		return maxLongitude;
	}

	public void setMaxLongitude(int maxLongitude) {
		this.maxLongitude = maxLongitude;
	}

	public int getMinLatitude() {
		return minLatitude;
	}

	public void setMinLatitude(int minLatitude) {
		this.minLatitude = minLatitude;
	}

	public int getMinLongitude() {
		return minLongitude;
	}

	public void setMinLongitude(int minLongitude) {
		this.minLongitude = minLongitude;
	}

	public int[][] getInfoBoxPosition() {
		return infoBoxPosition;
	}

	public void setInfoBoxPosition(int[][] infoBoxPosition) {
		this.infoBoxPosition = infoBoxPosition;
	}

	public void addInfoBoxPosition(int[] position, int index) {
		// initInfoBoxPosition must run first and the index must be below 20. The given array is
		// stored as the row.
		this.infoBoxPosition[index] = position;
	}

	public void initInfoBoxPosition() {
		infoBoxPosition = new int[20][5];

	}

	public Integer getZoomCriteria() {
		return zoomCriteria;
	}

	public void setZoomCriteria(Integer zoomCriteria) {
		this.zoomCriteria = zoomCriteria;
	}

	public GeoPoint getZoomCriteriaGeoPoint() {
		return zoomCriteriaGeoPoint;
	}

	public void setZoomCriteriaGeoPoint(GeoPoint zoomCriteriaGeoPoint) {
		this.zoomCriteriaGeoPoint = zoomCriteriaGeoPoint;
	}

}
