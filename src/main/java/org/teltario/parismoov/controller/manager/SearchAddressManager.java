/*
 * Resolves the typed start and destination of a route search into Android Address objects and
 * nearby stations, then hands them to route computation. searchForAdressee is the entry point: it
 * clears earlier results, may block on a dialog when both favourite addresses lie within 100 m,
 * then resolves the start. Resolving the start normally spawns a worker thread that resolves the
 * destination and then calls NavitiaServices and RouteManager. Each side is tried, in order, as
 * the device location when its text is empty, a preset favourite address, a Velib station, a
 * filtered station, or a geocoding lookup whose results the user picks from a dialog. Results,
 * choices and favourites live in fields of one shared singleton, so UI code, dialog listeners and
 * worker threads all read and write the same state.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.helper.MenuHelper;
import org.teltario.parismoov.controller.processhandler.SearchContext;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.model.rest.RestGenericResponse;
import org.teltario.parismoov.model.rest.geocode.RestConvertorHelper;
import org.teltario.parismoov.model.rest.geocode.RestGeoCodeResponse;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.services.net.NetworkConnectionService;
import org.teltario.parismoov.services.rest.GeoCoderSearchService;
import org.teltario.parismoov.services.transport.InternalRouteSearchService;
import org.teltario.parismoov.services.transport.LookAroundServices;
import org.teltario.parismoov.services.transport.NavitiaServices;
import org.teltario.parismoov.services.transport.VelibServices;
import org.teltario.parismoov.utils.Tools;

public class SearchAddressManager {

	/**
	 * Eagerly created instance returned by getInstance; with the private constructor it is the
	 * only one, so every caller shares the search state below.
	 */
	static SearchAddressManager searchAddressManager = new SearchAddressManager();

	// Input member variables
	Address resultStartAddress;

	/**
	 * Resolved destination address, filled from a favourite, a station conversion, the device
	 * location or a dialog choice, and cleared by resetPreviousSearchValue; the start counterpart
	 * above follows the same rules.
	 */
	Address resultDestinationAddress;

	/**
	 * Stations near the resolved start, or a one-element list from a station lookup when the start
	 * is overridden; callSearchProcessForDestination rebuilds it from the typed start text when it
	 * is null or empty.
	 */
	List<Station> resultStartNearestStations;

	List<Station> resultDestinationNearestStations;

	/**
	 * Addresses last shown in a chooser dialog; each dialog listener indexes into it with the
	 * clicked position, so it must still hold the list the labels were built from when the user
	 * picks.
	 */
	List<Address> addressesChoice;

	/**
	 * Raw typed text, kept so the override path and the fallback station lists can look stations
	 * up by name after resolution.
	 */
	String inputStartSearch;
	String inputDestinationSearch;

	// Geolocation variables
	Address inputFavoriteStartAddress;
	/**
	 * Preset addresses set through the favourite setters; a non-null one replaces the lookup of
	 * its side's typed text unless that text is empty. initValues leaves these and the override
	 * flags untouched.
	 */
	Address inputFavoriteDestinationAddress;

	/**
	 * Activity used for dialogs, strings and runOnUiThread, and also the monitor that waitUI and
	 * notifyUI synchronize on.
	 */
	private Activity context;

	private Geocoder geocoder;

	/**
	 * When true, the start's nearest stations come from a station lookup of the typed start text
	 * rather than from stations around the resolved address.
	 */
	boolean isOverriddenStartAddress;
	
	boolean isOverriddenDestinationAddress;

	/**
	 * Compared with Location.getAccuracy, an accuracy radius in metres; a fix whose radius exceeds
	 * it is not used as an endpoint.
	 */
	private float TOO_LONG_DISTANCE = 751;

	private SearchAddressManager() {

	}

	public static SearchAddressManager getInstance() {
		return searchAddressManager;
	}

	/**
	 * Must run before any step that reads context, which every resolution path does.
	 */
	private void init(SearchContext searchContext) {
		context = searchContext.getContext();
		geocoder = new Geocoder(context);
	}

	private void initValues(String locationNameStart, String locationNameEnd) {

		// input research value
		inputStartSearch = locationNameStart;
		inputDestinationSearch = locationNameEnd;

		// Clears results of an earlier search but keeps favourites and override flags, so a preset
		// endpoint survives into the new search.
		resetPreviousSearchValue();

	}

	public void resetPreviousSearchValue() {
		// cross activity value
		resultStartNearestStations = null;
		resultDestinationNearestStations = null;
		resultStartAddress = null;
		resultDestinationAddress = null;
	}

	public void resetFavoriteStartSearch() {
		inputFavoriteStartAddress = null;
		isOverriddenStartAddress = false;
	}

	public void resetFavoriteDestinationSearch() {
		inputFavoriteDestinationAddress = null;
		isOverriddenDestinationAddress = false;
	}

	/**
	 * Swaps the favourites together with their override flags, so each flag stays with the address
	 * it was set for.
	 */
	public void invertFavoriteSearch() {
		Address addressTempKeeper = inputFavoriteDestinationAddress;
		boolean overideTempKeeper = isOverriddenDestinationAddress;

		inputFavoriteDestinationAddress = inputFavoriteStartAddress;
		isOverriddenDestinationAddress = isOverriddenStartAddress;

		inputFavoriteStartAddress = addressTempKeeper;
		isOverriddenStartAddress = overideTempKeeper;
	}

	/**
	 * 
	 * @param searchStart
	 * @param searchEnd
	 * @param searchContext
	 * @return boolean true if the search is over, false if we need to search
	 *         adressee
	 */
	public boolean searchForAdressee(String searchStart, String searchEnd,
			SearchContext searchContext) throws GpsIllegalStateException {

		init(searchContext);
		initValues(searchStart, searchEnd);

		// Runs before either side is resolved and may block this thread until the user answers,
		// because the dialog can clear both favourites before they are read.
		checkForGPSLocationOverlap();

		// Short-circuit: the destination is searched here only when the start returns false;
		// otherwise continuing to the destination is left to the start path, such as the worker in
		// callSearchProcessForStart or a dialog listener.
		return searchOverStartAdressee(searchStart, searchContext)
				|| searchForDestinationAdressee(searchEnd, searchContext);

	}

	/**
	 * Try to search for Adressee for start point.
	 * 
	 * @param searchStart
	 *            Start point imput string
	 * @param searchContext
	 * @return true if the adressee has been found else false
	 * @throws GpsIllegalStateException
	 */
	private boolean searchOverStartAdressee(String searchStart,
			SearchContext searchContext) throws GpsIllegalStateException {

		// Stays true on every path that handles the start itself, including a GPS failure; it
		// becomes false only when the text is a station that searchStation knows but
		// searchFilteredStation does not.
		boolean ret = true;
		// search process required
		if (Tools.isNullOrEmpty(searchStart)) {
			try {
				// Empty text means the device position is the start; a GpsIllegalStateException
				// from the lookup goes to manageGpsIllegalStateException below.
				Location currentLocation = LookAroundServices.getInstance()
						.getInitialePositionAddressWithoutExceptionManagement(
								context);
				// Define callback
				DialogInterface.OnClickListener positionListener = MenuHelper
						.getInstance(context)
						.createStartSelectionForTerminalLocationClickListener();

				// Check for location accuracy
				if (checkForTerminalLocationAccuracy(context, currentLocation,
						positionListener, true)) {
					// Reached only for an accurate fix, which has already set resultStartAddress;
					// an inaccurate one leaves the choice to the nearby-stations dialog and its
					// listener.
					callSearchProcessForStart(searchContext);
				}

			} catch (GpsIllegalStateException gpsIllegalStateException) {
				LookAroundServices.getInstance().manageGpsIllegalStateException(
						context);
			}

		} else if (inputFavoriteStartAddress != null) {
			// A favourite takes precedence over any non-empty typed text.
			resultStartAddress = inputFavoriteStartAddress;
			callSearchProcessForStart(searchContext);
		} else {

			// Velib stations are tried before the other station lookups, so a name known to both
			// resolves to the Velib station.
			VelibStation velibStation = VelibServices.getInstance().searchStation(searchStart);
			if (velibStation != null) { // Start is a velib station
				resultStartAddress = GpsConversionService.getInstance()
						.convertVelibStationToAddress(velibStation);
				callSearchProcessForStart(searchContext);

			} else {
				Station station = InternalRouteSearchService.getInstance()
						.searchFilteredStation(searchStart);
				if (station != null) { // Start is a station
					resultStartAddress = GpsConversionService.getInstance()
							.convertStationToAddress(station);
					callSearchProcessForStart(searchContext);

				} else if (InternalRouteSearchService.getInstance().searchStation(
						searchStart) == null) {
					// No station matches at all, so the text is geocoded and the user picks; the
					// chosen address continues the search from the dialog listener.
					displayAddressesForStart(searchStart, searchContext);

				} else {
					// The text names a station only the unfiltered lookup knows; returning false
					// makes searchForAdressee move on to the destination.
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Try to search for Adressee for destination point.
	 * 
	 * @param searchEnd
	 *            Imput string of destination point.
	 * @param searchContext
	 * @return true if adressee have been found else false.
	 * @throws GpsIllegalStateException
	 */
	private boolean searchForDestinationAdressee(String searchEnd,
			SearchContext searchContext) throws GpsIllegalStateException {

		// Same contract as the start: false only when the text is a station known to an unfiltered
		// lookup but not to searchFilteredStation.
		boolean ret = true;

		// search process required
		if (Tools.isNullOrEmpty(searchEnd)) {
			try {
				Location currentLocation = LookAroundServices.getInstance()
						.getInitialePositionAddressWithoutExceptionManagement(
								context);
				// Define callback
				DialogInterface.OnClickListener positionListener = MenuHelper
						.getInstance(context)
						.createDestinationSelectionForTerminalLocationClickListener();
				// submit to user selection
				if (checkForTerminalLocationAccuracy(context, currentLocation,
						positionListener, false)) {
					// Reached only for an accurate fix, which has already set
					// resultDestinationAddress.
					callSearchProcessForDestination();
				}

			} catch (GpsIllegalStateException gpsIllegalStateException) {
				LookAroundServices.getInstance().manageGpsIllegalStateException(
						context);
			}

		} else if (inputFavoriteDestinationAddress != null) {

			resultDestinationAddress = inputFavoriteDestinationAddress;
			callSearchProcessForDestination();
		} else {

			VelibStation velibStation = VelibServices.getInstance().searchStation(searchEnd);
			if (velibStation != null) {
				resultDestinationAddress = GpsConversionService.getInstance()
						.convertVelibStationToAddress(velibStation);
				callSearchProcessForDestination();

			} else {
				Station station = InternalRouteSearchService.getInstance()
						.searchFilteredStation(searchEnd);
				if (station != null) {
					resultDestinationAddress = GpsConversionService.getInstance()
							.convertStationToAddress(station);
					callSearchProcessForDestination();

				} else if (InternalRouteSearchService.getInstance().searchStation(
						searchEnd) == null
						&& VelibServices.getInstance().searchStation(searchEnd) == null) {
					// Unlike the start, geocoding here also requires that no Velib station matches
					// the text.
					displayAddressesForDestination(searchEnd, searchContext);

				} else {
					ret = false;

				}
			}
		}
		return ret;
	}

	////////////////
	/// GPS Check for location accuracy
	private boolean checkForTerminalLocationAccuracy(
			final Activity context,
			final Location currentLocation,
			final DialogInterface.OnClickListener clickListener,
			final boolean isStartInput) {

			long age = System.currentTimeMillis() - currentLocation.getTime();
	
			float accuracy = currentLocation.getAccuracy();
			boolean accurateEnough = false;
	
			// Example: accuracy 800 exceeds 751, so the user picks among stations near the fix and
			// false is returned; accuracy 50 builds an address from the fix and returns true.
			if (accuracy > TOO_LONG_DISTANCE) {
	
				GeoPoint geopoint = GpsConversionService.getInstance()
						.convertLocationToGeoPoint(currentLocation);
				MenuHelper.getInstance(context).displayStationsNearPosition(geopoint,
						context.getString(R.string.unaccurate_location_choice),
						clickListener);
			} else {
	
				String currentGpsStr = GpsConversionService.getInstance()
						.convertLocationToUserString(currentLocation);
				// The label joins the localized terminal-location string and, on a second line in
				// parentheses, the fix as a user-readable string.
				Address address = GpsConversionService.getInstance()
						.convertLocationToAddress(
								currentLocation,
								context.getString(R.string.terminal_gps_location)
										+ "\n" + "(" + currentGpsStr + ")");
				
				// The flag selects which result field the device position fills.
				if (isStartInput) {
					resultStartAddress = address;
				} else {
					resultDestinationAddress = address;
				}
	
				accurateEnough = true;
			}
	
		return accurateEnough;
	}

	/**
	 * Try check if GPS coordinate are not too close.
	 */
	private void checkForGPSLocationOverlap() {

		// Only runs when both favourites are set; a favourite on one side alone is never checked
		// here.
		if (inputFavoriteStartAddress != null
				&& inputFavoriteDestinationAddress != null) {

			Location startLocation = GpsConversionService.getInstance()
					.convertAddressToLocation(inputFavoriteStartAddress);
			Location destinationLocation = GpsConversionService.getInstance()
					.convertAddressToLocation(inputFavoriteDestinationAddress);

			// Example: favourites 80 m apart fall under the 100 m limit and trigger the dialog;
			// 150 m apart do not.
			if (startLocation.distanceTo(destinationLocation) < 100f) {
				try {

					Runnable askClearGPSRunnable = new Runnable() {
						@Override
						public void run() {

							DialogInterface.OnClickListener clearGPSListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Choosing station names clears both favourites so the typed
									// names get resolved instead; every button and the cancel path
									// call notifyUI, without which the waiting search thread would
									// not resume.
									inputFavoriteStartAddress = null;
									inputFavoriteDestinationAddress = null;

									notifyUI();
								}
							};

							DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									notifyUI();
								}
							};

							DialogInterface.OnClickListener useGPSListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									notifyUI();
								}
							};

							new AlertDialog.Builder(context)
									.setTitle(R.string.warning)
									.setMessage(R.string.too_close_location_warning)
									.setPositiveButton(
											R.string.use_station_name,
											clearGPSListener)
									.setNegativeButton(
											R.string.use_gps_location,
											useGPSListener)
									.setOnCancelListener(cancelListener)
									.create().show();
						}
					};

					// display alert on UI thread
					context.runOnUiThread(askClearGPSRunnable);
					// wait user answer
					waitUI();

				} catch (InterruptedException e) {
					// An interrupted wait is only logged; resolution then goes on with the
					// favourites as they are.
					e.printStackTrace();
				}
			}
		}


	}

	// functional methods blocking the search thread until user input
	/**
	 * Utility method. Use to wake up Geo search process
	 */
	private void notifyUI() {
		// Must lock the same object waitUI waits on; notify wakes one thread waiting on it.
		synchronized (context) {
			context.notify();
		}
	}

	/**
	 * Utility method. Use to set Geo search thread in sleep mode waiting for
	 * user action.
	 * 
	 * @throws InterruptedException
	 */
	private void waitUI() throws InterruptedException {
		synchronized (context) {
			// Blocks the calling thread until notifyUI; that thread must not be the UI thread,
			// since the dialog whose listeners call notifyUI is posted there.
			context.wait();
		}
	}

	private void displayAddressesForStart(String locationName,
			final SearchContext searchContext) {

		final DialogInterface.OnClickListener onClickListenerForStart = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the clicked row, whose order matches the labels built in
				// displayAddresses.
				resultStartAddress = addressesChoice.get(which);
				String addressStr = SearchAddressManager
						.getInstance().getAddressShortString(resultStartAddress);
				// Shows the chosen address in the start field before the search continues.
				RouteManager
						.getInstance().getStartPointMACT().setText(addressStr);
				try {
					// If continuing fails, for example with a GpsIllegalStateException, the search
					// is ended on the UI thread and the user is sent to the location settings.
					callSearchProcessForStart(searchContext);
				} catch (Exception e) {
					
					Runnable postSearchexecute = new Runnable() {
						@Override
						public void run() {
							RouteManager.getInstance().postSearchExecute();
							GpsService.getInstance().redirectToLocationPreference(context);
						}
					};

					context.runOnUiThread(postSearchexecute);
				}
			}
		};

		displayAddresses(locationName, onClickListenerForStart,
				context.getString(R.string.start_address), searchContext);

	}

	

	/**
	 * Geocodes a name for the user's saved places rather than for a route: the chosen address goes
	 * to the given UserGeoDataManager and no route search follows.
	 */
	public void searchAddress(String locationName,
			SearchContext searchContext,
			final UserGeoDataManager userGeoDataManager) {

		// Only context is set, not geocoder, since this path does not go through init.
		this.context = searchContext.getContext();

		// Click listener when item has been selected
		final DialogInterface.OnClickListener onClickListenerForStart = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final Address resultAddress = addressesChoice.get(which);
				userGeoDataManager.registerAddress(resultAddress);
			}
		};

		// Start search for geolocalisation data
		displayAddresses(locationName, onClickListenerForStart, "Adresse(s)",
				searchContext);
	}

	private void displayAddressesForDestination(String locationName,
			final SearchContext searchContext) {

		final DialogInterface.OnClickListener onClickListenerForDestination = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Same indexing as the start listener, but the choice goes straight into
				// callSearchProcessForDestination.
				resultDestinationAddress = addressesChoice.get(which);
				String addressStr = SearchAddressManager
						.getInstance().getAddressShortString(resultDestinationAddress);
				RouteManager
				.getInstance().getDestinationPointMACT().setText(addressStr);
				callSearchProcessForDestination();
			}
		};

		displayAddresses(locationName, onClickListenerForDestination,
				context.getString(R.string.destination_address), searchContext);

	}

	private void displayAddresses(String locationName,
			DialogInterface.OnClickListener onClickListener, String title,
			SearchContext searchContext) {

		// findLocation returns null without a network, after a lookup error or in offline mode,
		// and shows its own dialog for each case except the missing network.
		RestGeoCodeResponse geoCodeResponse = findLocation(locationName);

		addressesChoice = RestConvertorHelper
				.convertGeoCodeResponseToAddresses(geoCodeResponse);

		// No dialog when nothing was found or the search was cancelled while geocoding; messages
		// for empty results come from findLocation.
		if ((addressesChoice != null) && (addressesChoice.size() > 0)
				&& !searchContext.isCanceled()) {
			// Lancement de la boite de choix de localisation
			CharSequence[] nearCurrentPositionStation = new CharSequence[addressesChoice
					.size()];
			// Each label is built at the same index as its address, so the clicked position maps
			// back to the right entry.
			for (int i = 0; i < addressesChoice.size(); i++) {
				nearCurrentPositionStation[i] = getInstance().getAddressShortString(
						addressesChoice.get(i));
			}

			MenuHelper.getInstance(context).showDialogOnUiThread(title,
					null, false, nearCurrentPositionStation, onClickListener);
		}
	}

	public void callSearchProcessForStart(final SearchContext searchContext)
			throws GpsIllegalStateException {

		// get nearest station
		if (isOverriddenStartAddress) {
			Station station = TransportNetworkDataProvider.getInstance().searchStation(inputStartSearch);
			resultStartNearestStations = Arrays.asList(station);
		} else {
			Map<Float, Station> stations = null;
			// Otherwise stations around the resolved address are narrowed by getNearestStation.
			stations = LookAroundServices.getInstance()
					.getStationsFromAddress(resultStartAddress);
			resultStartNearestStations = LookAroundServices.getInstance()
					.getNearestStation(stations);
		}
		

		
		// Copied to a final local for the anonymous Runnable; the worker uses the text as it is
		// now, not later changes through setInputDestinationSearch.
		final String finalInputDestinationSearch = inputDestinationSearch;
		
		// A cancelled search stops after the start stations are computed and starts no worker.
		if (!searchContext.isCanceled()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Resolves the destination off the calling thread; true means that path
						// has continued or handled the search itself, false means the text is a
						// plain station name handled right here.
						boolean searchOverAdressee = searchForDestinationAdressee(
								finalInputDestinationSearch, searchContext);
						if (!searchOverAdressee) {
							List<Station> endStations = convertInputSearchToStationList(finalInputDestinationSearch);

							// Without a resolved destination address the route request uses the
							// first station built from the raw text, and
							// convertInputSearchToStationList always returns one.
							NavitiaServices.getInstance().getNavitiaRoutes(
									GpsConversionService.getInstance()
											.convertAddressToGeoPoint(
													resultStartAddress),
									(resultDestinationAddress != null ? GpsConversionService
											.getInstance().convertAddressToGeoPoint(
													resultDestinationAddress) :
														GpsConversionService
														.getInstance()
														.convertStationToGeoPoint(
																endStations.get(0)
															)
											)
											);

							RouteManager.getInstance().executeSearchRoute(
									resultStartNearestStations, endStations,
									resultStartAddress,
									resultDestinationAddress);
						}
					} catch (Exception e) {
						// A failure in the worker is logged, shown as no route found, and ends the
						// search.
						Log.e(getClass().getName(),
								"Exception in callSearchProcessForStart subprocess",
								e);
						MenuHelper.getInstance(context).showDialogOnUiThread(
								context.getString(R.string.no_result_found), null,
								true, null, null);
						RouteManager.getInstance().postSearchExecute();
					}
				}
			}).start();
		}
	}

	/**
	 * Returns a list of exactly one station: the one the network data provider finds for the text,
	 * or a new Station holding only the raw text when none is found.
	 */
	private List<Station> convertInputSearchToStationList(
			String inputSearch) {
		List<Station> endStations = new ArrayList<Station>();
		Station endStation = TransportNetworkDataProvider.getInstance()
				.searchStation(inputSearch);
		if (endStation == null) {
			endStation = new Station(inputSearch, null, null);
		}
		endStations.add(endStation);
		return endStations;
	}

	public void callSearchProcessForDestination() {
		// Mirrors the start: an overridden destination uses the station named by the typed text.
		if (isOverriddenDestinationAddress) {
			Station station = TransportNetworkDataProvider.getInstance().searchStation(inputDestinationSearch);
			resultDestinationNearestStations = Arrays.asList(station);
		} else {
			Map<Float, Station> stations = null;
			stations = LookAroundServices.getInstance()
					.getStationsFromAddress(resultDestinationAddress);
			resultDestinationNearestStations = LookAroundServices.getInstance()
					.getNearestStation(stations);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When the start was a plain station name, callSearchProcessForStart never ran and
				// no start stations exist, so they are rebuilt from the typed start text.
				if (Tools.isNullOrEmpty(resultStartNearestStations)) {
					resultStartNearestStations = convertInputSearchToStationList(inputStartSearch);
				}
				try {
					// The route starts at the resolved start address when there is one, else at
					// the first start station; the destination side always uses the resolved
					// destination address.
					NavitiaServices.getInstance().getNavitiaRoutes(
							(resultStartAddress != null ? GpsConversionService
									.getInstance().convertAddressToGeoPoint(
											resultStartAddress) : GpsConversionService
									.getInstance().convertStationToGeoPoint(
											resultStartNearestStations.get(0))),
							GpsConversionService.getInstance()
									.convertAddressToGeoPoint(
											resultDestinationAddress));

					// Lancement du calcul d'itin\u00e9raires
					RouteManager.getInstance().executeSearchRoute(
							resultStartNearestStations,
							resultDestinationNearestStations,
							resultStartAddress, resultDestinationAddress);
				} catch (Exception e) {
					Log.e(getClass().getName(),
							"Exception in callSearchProcessForDestination subprocess",
							e);
					MenuHelper.getInstance(context).showDialogOnUiThread(
							context.getString(R.string.no_result_found), null,
							true, null, null);
					RouteManager.getInstance().postSearchExecute();
				}
			}
		}).start();

	}

	/**
	 * Geocodes the name through GeoCoderSearchService, showing a dialog and ending the search for
	 * each failure it detects; without a network it returns null and shows nothing.
	 */
	private RestGeoCodeResponse findLocation(String locationName) {
		boolean networkConnectionError = false;
		RestGenericResponse geoCodeResponse = null;
		// Check for network connection
		if (NetworkConnectionService.getInstance().isNetworkAvailable(context)) {
	
			 try {
	
				 geoCodeResponse = GeoCoderSearchService.getInstance().getFromLocationName(
						 locationName);
			 } catch (Exception e) {
				 // Marks the error so the empty-result dialog below is not shown on top of the
				 // network one.
				 networkConnectionError = true;
				 Log.e(getClass().getName(),
						 context.getString(R.string.network_unavailable),
						 e);
				 MenuHelper
				 .getInstance(context)
				 .showDialogOnUiThread(
						 context.getString(R.string.network_unavailable),
						 context.getString(R.string.network_unavailable_warning),
						 true, null, null);
	
				 RouteManager.getInstance().postSearchExecute();
			 }
	
			 // Offline mode counts as an error: the response is dropped and the flag suppresses
			 // the empty-result dialog.
			 if (geoCodeResponse != null && "OFFLINE_MODE".equals(geoCodeResponse.status)) {
				 MenuHelper
				 .getInstance(context)
				 .showDialogOnUiThread(
						 "Mode hors ligne activ\u00E9.\n\n",
						 "Vous ne pouvez pas effectuer de recherche d'adresse lorsque vous avez activer le mode hors ligne.\n\n"
								 + "Vous pouvez r\u00E9activer la recherche en ligne dans le menu 'options > moyen de transport' ou avec les racourcis pr\u00E9sents dans la barre des moyens de transport.\n\n"
								 + "Sinon vous pouvez utiliser les stations propos\u00E9es par l'autocompl\u00E9tion pour rester dans le mode hors ligne.\n\n"
								 + "Nous vous prions de nous excuser pour la g\u00EAne occasionn\u00E9e, cette limitation devrait \u00EAtre supprim\u00E9e dans une prochaine version.",
								 true, null, null);
	
				 RouteManager.getInstance().postSearchExecute();
				 geoCodeResponse = null;
				 networkConnectionError = true;
			 }

			 // A query-limit response is reported and the search ended, yet the response is still
			 // returned to the caller.
			 if (geoCodeResponse != null
					 && "OVER_QUERY_LIMIT".equals(((RestGeoCodeResponse) geoCodeResponse).status)) {
				 MenuHelper
				 .getInstance(context)
				 .showDialogOnUiThread(
						 "Erreur retourn\u00E9e par le service de recherche d'adresses",
						 "La limite quotidienne authoris\u00E9e par le prestataire de recherche d'adresse \u00E0 \u00E9t\u00E9 d\u00E9pass\u00E9e.\n\n"
								 + " Cette limitation est temporaire, la recherche par adresse devrait \u00EAtre de nouveau disponible demain."
								 + " Vous pouvez toutefois continuer d'utiliser l'application en basant vos recherches sur les noms de stations propos\u00E9es par l'autocompl\u00E9tion.\n\n"
								 + " Nous sommes d\u00E9sol\u00E9 pour la g\u00EAne occasion\u00E9e, nous essayons de supprimer cette limitation dans une prochaine version de l'application.",
								 true, null, null);
	
				 RouteManager.getInstance().postSearchExecute();
			 } else if (!networkConnectionError
						&& (geoCodeResponse == null || RestConvertorHelper
							.isEmpty((RestGeoCodeResponse) geoCodeResponse))) {
				
					 // Reached for a null or empty response with no earlier error, such as a name
					 // the service does not know.
					 MenuHelper.getInstance(context).showDialogOnUiThread(
						 context.getString(R.string.no_result_found_for_)
								 + locationName,
						 context.getString(R.string.no_result_found_for_warning),
						 true, null, null);
				 RouteManager.getInstance().postSearchExecute();
			 }
		 }
		 return (RestGeoCodeResponse) geoCodeResponse;
	}

	/**
	 * Prefers the first address line, plus the second after a space when present; otherwise joins
	 * feature name, thoroughfare, postal code and sub-admin area, skipping nulls. Example: empty
	 * first line, feature F, thoroughfare T, postal P, no sub-admin area gives F T, P.
	 */
	public String getAddressShortString(Address address) {
		return !Tools.isNullOrEmpty(address.getAddressLine(0)) ? address
				.getAddressLine(0)
				+ (!Tools.isNullOrEmpty(address.getAddressLine(1)) ? " "
						+ address.getAddressLine(1) : "") : (address
				.getFeatureName() != null ? address.getFeatureName() : "")
				+ (address.getThoroughfare() != null ? " "
						+ address.getThoroughfare() : "")
				+ (address.getPostalCode() != null ? ", "
						+ address.getPostalCode() : "")
				+ (address.getSubAdminArea() != null ? " "
						+ address.getSubAdminArea() : "");
	}

	/**
	 * The conditional operator binds loosest, so a non-empty first line is returned alone;
	 * otherwise the same parts are joined with the postal code on a new line, giving F T, then P
	 * on the next line, for the earlier example.
	 */
	public String getAddressShortWithLineBreakString(Address address) {
		return !Tools.isNullOrEmpty(address.getAddressLine(0)) ? address
				.getAddressLine(0) : (address.getFeatureName() != null ? address
				.getFeatureName() : "")
				+ (address.getThoroughfare() != null ? " "
						+ address.getThoroughfare() : "")
				+ (address.getPostalCode() != null ? "\n"
						+ address.getPostalCode() : "")
				+ (address.getSubAdminArea() != null ? " "
						+ address.getSubAdminArea() : "");
	}

	public String getInputStartSearch() {
		return inputStartSearch;
	}

	public void setInputStartSearch(String inputStartSearch) {
		this.inputStartSearch = inputStartSearch;
	}

	public String getInputDestinationSearch() {
		return inputDestinationSearch;
	}

	public void setInputDestinationSearch(String inputDestinationSearch) {
		this.inputDestinationSearch = inputDestinationSearch;
	}

	/**
	 * Returns the favourite start address stored by setInputFavoriteStartAddress, not the resolved
	 * one.
	 */
	public Address getInputStartAddress() {
		return inputFavoriteStartAddress;
	}

	public void setInputFavoriteStartAddress(Address inputFavoriteStartAddress) {
		this.inputFavoriteStartAddress = inputFavoriteStartAddress;
	}

	/**
	 * Returns the favourite destination address, not the resolved one.
	 */
	public Address getInputDestinationAddress() {
		return inputFavoriteDestinationAddress;
	}

	public void setInputFavoriteDestinationAddress(
			Address inputFavoriteDestinationAddress) {
		this.inputFavoriteDestinationAddress = inputFavoriteDestinationAddress;
	}

	public Address getResultStartAddress() {
		return resultStartAddress;
	}

	public void setResultStartAddress(Address resultStartAddress) {
		this.resultStartAddress = resultStartAddress;
	}

	/**
	 * Resolved destination address, the same field the search paths fill.
	 */
	public Address getResultEndAddress() {
		return resultDestinationAddress;
	}

	public void setResultEndAddress(Address resultEndAddress) {
		this.resultDestinationAddress = resultEndAddress;
	}

	public boolean isOverriddenStartAddress() {
		return isOverriddenStartAddress;
	}

	/**
	 * Set before a search, it makes the start's stations come from the typed text;
	 * resetFavoriteStartSearch clears it.
	 */
	public void setOverriddenStartAddress(boolean isOverridden) {
		this.isOverriddenStartAddress = isOverridden;
	}

	public boolean isOverriddenDestinationAddress() {
		return isOverriddenDestinationAddress;
	}

	public void setOverriddenDestinationAddress(boolean isOverridden) {
		this.isOverriddenDestinationAddress = isOverridden;
	}

}
