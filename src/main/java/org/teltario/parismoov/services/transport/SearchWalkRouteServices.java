/*
 * Builds walk-only route results. The searchRoute overloads pass a fresh SearchResultEntity(0)
 * through calculateDirectAddressesRoute and getRoute, which add a two-point straight walk from
 * start to end unless the entity already holds a walk of the same path type. The createDirectWalk
 * methods instead build entities with route type "WALK" that carry only start and end addresses,
 * taken from the arguments, from station lists or from SearchAddressManager.
 */
package org.teltario.parismoov.services.transport;

import android.location.Address;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.controller.manager.SearchAddressManager;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.result.WalkResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.utils.Tools;

public class SearchWalkRouteServices {

	static SearchWalkRouteServices searchWalkRouteServices = new SearchWalkRouteServices();

	private SearchWalkRouteServices() {

	}

	public static SearchWalkRouteServices getInstance() {
		return searchWalkRouteServices;
	}

	/**
	 * Converts both addresses to GeoPoints first; returns null, not an empty list, when
	 * calculateDirectAddressesRoute yields null, so callers must check for null.
	 */
	public List<SearchResultEntity> searchRoute(Address startAddress,
			Address endAddress, String resultPathType) {
		List<SearchResultEntity> result = null;
		GeoPoint startGeopoint = GpsConversionService.getInstance()
				.convertAddressToGeoPoint(startAddress);
		GeoPoint endGeopoint = GpsConversionService.getInstance()
				.convertAddressToGeoPoint(endAddress);
		SearchResultEntity resultEntity = calculateDirectAddressesRoute(
				startGeopoint, endGeopoint, new SearchResultEntity(0),
				resultPathType);
		if (resultEntity != null) {
			result = new ArrayList<SearchResultEntity>();
			result.add(resultEntity);
		}
		return result;
	}

	/**
	 * Same flow as the Address overload without the conversion step.
	 */
	public List<SearchResultEntity> searchRoute(GeoPoint startGeopoint,
			GeoPoint endGeopoint, String resultPathType) {
		List<SearchResultEntity> result = null;
		SearchResultEntity resultEntity = calculateDirectAddressesRoute(
				startGeopoint, endGeopoint, new SearchResultEntity(0),
				resultPathType);
		if (resultEntity != null) {
			result = new ArrayList<SearchResultEntity>();
			result.add(resultEntity);
		}
		return result;
	}

	/**
	 * getRoute returns the same object it was given, so this returns initSearchResultEntity itself
	 * when its walk list is non-null, and null otherwise.
	 */
	public SearchResultEntity calculateDirectAddressesRoute(
			GeoPoint startGeopoint, GeoPoint endGeopoint,
			SearchResultEntity initSearchResultEntity, String resultPathType) {
		SearchResultEntity searchResultEntity = null;
		SearchResultEntity result = getRoute(startGeopoint, endGeopoint,
				initSearchResultEntity, resultPathType);
		if (result.getWalkResultEntity() != null) {
			searchResultEntity = result;
		}
		return searchResultEntity;
	}

	/**
	 * Modifies and returns the entity passed in. A walk is added only when both points are
	 * non-null and no walk with the same resultPathType exists; for example, a second call with
	 * WALK_RESULT_START_PATH adds nothing.
	 */
	public SearchResultEntity getRoute(GeoPoint src, GeoPoint dest,
			SearchResultEntity searchResultEntity, String resultPathType) {
		if (src != null && dest != null
				&& !isRouteAlreadyCalculated(searchResultEntity, resultPathType)) {
			List<GeoPoint> result = createDirectRouteResult(src, dest);
			WalkResultEntity walkResultEntity = new WalkResultEntity();
			walkResultEntity.setRoute(result);
			walkResultEntity.setResultPathType(resultPathType);
			searchResultEntity.addWalkResultEntity(walkResultEntity);
		}
		return searchResultEntity;
	}

	/**
	 * False for a null entity or an empty walk list; otherwise true as soon as any walk's path
	 * type equals resultPathType, which must then be non-null because equals is called on it.
	 */
	private boolean isRouteAlreadyCalculated(
			SearchResultEntity searchResultEntity, String resultPathType) {
		boolean routeAlreadyCalculated = false;
		if (searchResultEntity == null
				|| Tools.isNullOrEmpty(searchResultEntity.getWalkResultEntity()))
			return routeAlreadyCalculated;
		for (WalkResultEntity walkResultEntity : searchResultEntity
				.getWalkResultEntity()) {
			if (resultPathType.equals(walkResultEntity.getResultPathType())) {
				routeAlreadyCalculated = true;
			}
		}
		return routeAlreadyCalculated;
	}

	/**
	 * The route is exactly two points, start then end, with no street geometry between them.
	 */
	private List<GeoPoint> createDirectRouteResult(GeoPoint src, GeoPoint dest) {
		List<GeoPoint> result = new ArrayList<GeoPoint>();
		result.add(src);
		result.add(dest);
		return result;
	}

	/**
	 * Three cases: both addresses set gives one entity; a null start gives one entity per start
	 * station, each ending at endAddress; a null end with a set start gives one per end station.
	 * Example: a null start with three start stations yields three entities. When both addresses
	 * are null the start branch runs and every end stays null; the station list of the branch
	 * taken must be non-null.
	 */
	public List<SearchResultEntity> createDirectWalkRouteResultEntity(
			Address startAddress, Address endAddress,
			List<Station> startStation, List<Station> endStation) {
		List<SearchResultEntity> result = new ArrayList();

		if (startAddress != null && endAddress != null) {
			SearchResultEntity walkSearchResultEntity = new SearchResultEntity();
			walkSearchResultEntity.setRouteType("WALK");
			walkSearchResultEntity.setStartAddress(startAddress);
			walkSearchResultEntity.setEndAddress(endAddress);
			result.add(walkSearchResultEntity);
		} else if (startAddress == null) {
			SearchResultEntity walkSearchResultEntity;
			for (Station station : startStation) {
				walkSearchResultEntity = new SearchResultEntity();
				walkSearchResultEntity.setRouteType("WALK");
				walkSearchResultEntity
						.setStartAddress(GpsConversionService.getInstance()
								.convertStationToAddress(station));
				walkSearchResultEntity.setEndAddress(endAddress);
				result.add(walkSearchResultEntity);
			}
		} else if (endAddress == null) {
			SearchResultEntity walkSearchResultEntity;
			for (Station station : endStation) {
				walkSearchResultEntity = new SearchResultEntity();
				walkSearchResultEntity.setRouteType("WALK");
				walkSearchResultEntity.setStartAddress(startAddress);
				walkSearchResultEntity
						.setEndAddress(GpsConversionService.getInstance()
								.convertStationToAddress(station));
				result.add(walkSearchResultEntity);
			}
		}
		return result;
	}

	/**
	 * transportResult is not read; the addresses come from SearchAddressManager, and the list
	 * holds one WALK entity when both are set and is otherwise empty, never null.
	 */
	public List<SearchResultEntity> createDirectWalkRouteResult(
			List<SearchResultEntity> transportResult) {
		List<SearchResultEntity> result = new ArrayList<SearchResultEntity>();
		Address startAddress = SearchAddressManager.getInstance()
				.getResultStartAddress();
		Address endAddress = SearchAddressManager.getInstance()
				.getResultEndAddress();

		if (startAddress != null && endAddress != null) {
			SearchResultEntity walkSearchResultEntity = new SearchResultEntity();
			walkSearchResultEntity.setStartAddress(startAddress);
			walkSearchResultEntity.setEndAddress(endAddress);
			walkSearchResultEntity.setRouteType("WALK");
			result.add(walkSearchResultEntity);
		}
		return result;
	}
}
