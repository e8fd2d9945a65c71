/*
 * Turns touches on a Google MapView into map actions: a lone tap opens, after a delay, a menu for
 * routing from or to the tapped point; a quick second tap zooms in at that spot; a two-finger
 * pinch zooms around the midpoint between the fingers. onTouchEvent sends each action to a
 * handler, and the handlers share the gesture mode, the move flag, the down position, two tap
 * timestamps, isSelectionAction and the geoPoint of the last finger-up. The menu check runs on a
 * new thread that sleeps DOUBLE_TAP_DELAY and then posts to the UI thread. The menu's listeners
 * build addresses and nearby stations from geoPoint and pass them to RouteManager.searchRoute.
 */
package org.teltario.parismoov.controller.overlay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Address;
import android.location.Location;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.helper.MenuHelper;
import org.teltario.parismoov.controller.manager.GmapManager;
import org.teltario.parismoov.controller.manager.MapPositionAndZoomManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.SearchAddressManager;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.exception.TouchEventIllegalStateException;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.services.net.MailService;
import org.teltario.parismoov.services.transport.LookAroundServices;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.Tools;

/**
 * Only the gesture handlers below write the touch state; the delayed-menu thread and the dialog
 * listeners read it later.
 */
public class MapMotionOverlay extends Overlay {

	GMapActivity context;

	boolean isSelectionAction = true; // cleared by multi-touch gestures so no menu is shown after them

	/**
	 * Element 4 of the info box entry focused by the last tap on a box; a tap on a box with a
	 * different value restarts the focus cycle.
	 */
	int zoomIndex;
	
	/**
	 * Step of the info box tap cycle: 1 after focusOnSelectedPoint, 2 after focusOnSelectedSpan,
	 * and 0 after the span of the previous entry.
	 */
	int zoomSequence;

	/**
	 * Pixel midpoint of the first two fingers, overwritten on each pinch event rather than
	 * reallocated.
	 */
	PointF focusPoint = new PointF();

	/**
	 * Pixel position of the first finger at ACTION_DOWN, used as the origin of the 10 pixel drag
	 * threshold.
	 */
	float startX;
	float startY;
	/**
	 * Volatile because the delayed-menu thread reads it after sleeping.
	 */
	volatile boolean move;
	/**
	 * Map coordinate of the last finger-up; the menu and all three dialog listeners read it, so
	 * each new tap replaces the point they act on.
	 */
	GeoPoint geoPoint;

	int mode = NONE;

	static final int NONE = 0; // initial state
	static final int DRAG = 1; // drag state
	static final int ZOOM = 2; // zoom state

	/**
	 * Finger spacing at the last applied zoom step, so each step's scale is measured from the
	 * previous one.
	 */
	float firstDist;

	/**
	 * Scale per pinch event is round((newDist/firstDist - 1) * 1.7); spreading the fingers from
	 * 100 to 160 pixels gives round(1.02) = 1 level in, while 100 to 125 gives round(0.425) = 0,
	 * so nothing changes and the growth keeps adding up against the same firstDist.
	 */
	double ZOOM_FACTOR = 1.7;

	/**
	 * -1 marks a consumed tap: after a double tap or after the menu step, the next down is never
	 * within the delay of it.
	 */
	volatile long lastTouchTime;
	volatile long previousTouchTime;

	/**
	 * Milliseconds that separate a double tap from two lone taps, and also how long the menu
	 * thread waits.
	 */
	int DOUBLE_TAP_DELAY = 330;

	public MapMotionOverlay(GMapActivity context) {
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, final MapView mapview) {

		try {
			// ACTION_MASK strips the pointer index bits so POINTER_DOWN and POINTER_UP match
			// whichever finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				motionEventManagedFirstPointDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				motionEventManagedMove(event);
				break;
			case MotionEvent.ACTION_UP:
				motionEventManagedFirstPointUp(event);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				motionEventManagedSecondPointDown(event);
				isSelectionAction = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				motionEventManagedSecondPointUp(event);
				break;
			}
		} catch (TouchEventIllegalStateException e) {
			Log.d(getClass().getName(),
					"[ WARN ] Map motion - touch event illegal state exception");
		} catch (Exception e) {
			Log.e(getClass().getName(),
					"[ ERROR ] Map motion - motion capture exception", e);
		}
		super.onTouchEvent(event, mapview);
		// In DRAG the event is left unconsumed so the MapView pans the map itself; in NONE or ZOOM
		// it is consumed.
		return mode == DRAG ? false : true;
	}

	private void motionEventManagedFirstPointUp(MotionEvent event) {
		startX = 0;
		startY = 0;
		geoPoint = context.getMapView().getProjection()
				.fromPixels((int) event.getX(), (int) event.getY());
		// Worked case: down at time T gives lastTouchTime T, and this thread later sees T minus
		// the earlier value above 330 and shows the menu unless the finger moved. If a second down
		// comes at T+200, previousTouchTime becomes T and lastTouchTime -1, so both threads see -1
		// - T and stay silent.
		Runnable delayedMenuRunnable = new Runnable() {
			public void run() {
				try {
					Thread.sleep(DOUBLE_TAP_DELAY);
				} catch (InterruptedException e) {
					Log.e(getClass().getName(), "Thread Interrupted Exception");
				}
				if (((lastTouchTime - previousTouchTime) > DOUBLE_TAP_DELAY)
						&& !move) {
					showMenu();
				}
			}
		};
		new Thread(delayedMenuRunnable).start();
		// Back to NONE so touches between gestures are consumed rather than panning.
		mode = NONE;
	}

	private void showMenu() {
		Runnable menuRunnable = new Runnable() {
			public void run() {
				// Short-circuit order: the info box check only runs for a selection tap, and a tap
				// it handles replaces the menu.
				if (isSelectionAction
						&& !checkInfoBoxOverlayForShortPress(
								geoPoint,
								ApplicationContext.getGmapActivityReference()
										.getMapView())) {
					displayMenu();
				}
				// Reset on every run, whether or not the menu appeared, so the next gesture starts
				// as a selection and is never paired with this tap as a double tap.
				isSelectionAction = true;
				lastTouchTime = -1;
			}
		};
		// The dialog and the info box focus calls go through runOnUiThread because this method is
		// called from the sleeping background thread.
		context.runOnUiThread(menuRunnable);
	}

	private void motionEventManagedFirstPointDown(MotionEvent event) {
		move = false;
		// Each gesture starts as a selection until a second finger comes down.
		isSelectionAction = true;
		// Kept so the menu thread can compare the two latest downs after its sleep.
		previousTouchTime = lastTouchTime;
		long thisTime = System.currentTimeMillis();
		// A down within 330 ms of the previous tap zooms in at the touch point instead of starting
		// a selection.
		if (thisTime - lastTouchTime < DOUBLE_TAP_DELAY) {
			MapPositionAndZoomManager.getInstance().zoomInFixing(
					(int) event.getX(), (int) event.getY());
			lastTouchTime = -1;
		} else {
			// too slow
			lastTouchTime = thisTime;
		}
		startX = event.getX();
		startY = event.getY();
		// DRAG makes onTouchEvent return false, handing the rest of the gesture to the MapView.
		mode = DRAG;
	}

	/**
	 * Pinch gesture begin
	 * 
	 * @param event
	 *            the touch event
	 * @throws TouchEventIllegalStateException
	 */
	private void motionEventManagedSecondPointDown(MotionEvent event)
			throws TouchEventIllegalStateException {
		firstDist = spacing(event);
		// A pinch only starts from a one-finger drag and with fingers more than 10 pixels apart;
		// otherwise the mode stays DRAG.
		if ((mode == DRAG) && (firstDist) > 10f) {
			midPoint(focusPoint, event);
			mode = ZOOM;
		}
	}

	/**
	 * determine the space between the first two fingers
	 * 
	 * @param event
	 *            the touch event
	 * @throws TouchEventIllegalStateException
	 *             in case the motion event is invalid
	 * */
	private float spacing(MotionEvent event)
			throws TouchEventIllegalStateException {
		try {
			// Pointer 1 is read directly, so an event with one pointer fails here and is rethrown
			// as TouchEventIllegalStateException.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			throw new TouchEventIllegalStateException(e);
		}
	}

	/**
	 * Calculate the mid point of the first two fingers
	 * */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void motionEventManagedSecondPointUp(MotionEvent event) {
		// Lifting one of two fingers drops back to DRAG so the remaining finger pans, and clears
		// the selection flag so the final finger-up shows no menu.
		move = false;
		isSelectionAction = false;
		mode = DRAG;
	}

	private void motionEventManagedMove(MotionEvent event)
			throws TouchEventIllegalStateException {
		if (mode == DRAG) {
			motionEventManagedMoveDrag(event);
		} else if (mode == ZOOM) {
			motionEventManagedMoveZoom(event);
		}
	}

	private void motionEventManagedMoveZoom(MotionEvent event)
			throws TouchEventIllegalStateException {
		float newDist = spacing(event);
		// Spacings of 10 pixels or less are ignored, and firstDist stays as it was.
		if (newDist > 10f) {
			midPoint(focusPoint, event);
			int scale = (int) Math.round(((newDist / firstDist) - 1) * ZOOM_FACTOR);
			if (scale != 0) {
				GMapActivity gmapActivity = ApplicationContext
						.getGmapActivityReference();
				if (gmapActivity != null) {
					MapView mapView = gmapActivity.getMapView();
					int previousZoom = mapView.getZoomLevel();
					// The focus pixel is turned into a map point before the zoom changes the
					// projection.
					GeoPoint geoPoint = mapView.getProjection().fromPixels(
							(int) focusPoint.x, (int) focusPoint.y);
					MapPositionAndZoomManager.getInstance().focusOnGeoPoint(
							geoPoint);

					// Worked case: a 480 by 800 view has its center at (240, 400), so a focus at
					// (300, 500) leads to scrollBy(-60, -100) after the map is centered on the
					// focus point and zoomed.
					PointF mapCenter = new PointF();
					mapCenter.set(mapView.getWidth() / 2, mapView.getHeight()
							/ 2);
					MapPositionAndZoomManager.getInstance().setZoom(
							previousZoom + scale);
					mapView.getController().scrollBy(
							-(int) (focusPoint.x - mapCenter.x),
							-(int) (focusPoint.y - mapCenter.y));
					// Only updated when a zoom step was applied, so small pinches add up over
					// several events.
					firstDist = newDist;
				}
			}
		}
	}

	private void motionEventManagedMoveDrag(MotionEvent event) {
		// Only pointer 0 counts; a move of more than 10 pixels from the down position sets move
		// and cancels the menu for this tap.
		float x = event.getX(0) - startX;
		float y = event.getY(0) - startY;
		if (FloatMath.sqrt(x * x + y * y) > 10f) {
			move = true;
		}
	}

	/**
	 * focus on offer within map
	 */
	private boolean checkInfoBoxOverlayForShortPress(GeoPoint geoPoint,
			MapView mapView) {
		// Each entry reads as left, top, right and bottom in pixels and then the index passed to
		// the focus calls; the bounds test is strict, so a tap on an edge misses. Null entries are
		// skipped, and the first hit in array order wins.
		if (MapPositionAndZoomManager.getInstance().getInfoBoxPosition() != null) {
			Projection projection = mapView.getProjection();
			Point p = new Point();
			projection.toPixels(geoPoint, p);
			for (int k = 0; k < MapPositionAndZoomManager.getInstance()
					.getInfoBoxPosition().length; k++) {
				int[] infoBoxPosition = MapPositionAndZoomManager
						.getInstance().getInfoBoxPosition()[k];
				if (infoBoxPosition != null
						&& ((p.x > infoBoxPosition[0]) && (p.x < infoBoxPosition[2]))
						&& ((p.y > infoBoxPosition[1]) && (p.y < infoBoxPosition[3]))) {
					// First branch: a box other than the last focused, sequence 0, the last entry
					// while at sequence 1, or entry 0 while at sequence 2 each focus on the point
					// and set sequence 1. Otherwise the same box moves on to its span (1 to 2) or
					// to the previous entry's span (2 to 0).
					if (((zoomIndex != infoBoxPosition[4]) || (zoomSequence == 0))
							|| ((zoomIndex == infoBoxPosition[4])
									&& (zoomSequence == 1) && (k == MapPositionAndZoomManager
									.getInstance().getInfoBoxPosition().length - 1))
							|| ((zoomIndex == infoBoxPosition[4])
									&& (zoomSequence == 2) && (k == 0))) {
						MapPositionAndZoomManager.getInstance()
								.focusOnSelectedPoint(infoBoxPosition[4], false,
										mapView);
						zoomIndex = infoBoxPosition[4];
						zoomSequence = 1;
						return true;
					} else if (zoomSequence == 1) {
						MapPositionAndZoomManager.getInstance()
								.focusOnSelectedSpan(infoBoxPosition[4], false,
										mapView);
						zoomSequence = 2;
						return true;
					} else if (zoomSequence == 2) {
						// This branch needs sequence 2 with k not 0, since k 0 in that state takes
						// the first branch, so k - 1 is never negative here.
						infoBoxPosition = MapPositionAndZoomManager
								.getInstance().getInfoBoxPosition()[k - 1];
						MapPositionAndZoomManager.getInstance()
								.focusOnSelectedSpan(infoBoxPosition[4], false,
										mapView);
						zoomSequence = 0;
						return true;
					}
				}
			}
		}
		// False lets showMenu display the selection menu.
		return false;
	}

	/**
	 * The order of items is the index order in the click listener; index 4, back to map, falls to
	 * default and only closes the dialog.
	 */
	public void displayMenu() {
		// set up a list of selections
		final CharSequence[] items = {
				context.getString(R.string.route_to_this_location_from_my_location),
				context.getString(R.string.route_from),
				context.getString(R.string.route_to),
				context.getString(R.string.add_attractive_offer_to_this_position),
				context.getString(R.string.back_to_map) };

		// create a dialog window
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.map_selection_colon);
		builder.setItems(items, createSelectionClickListener());
		AlertDialog alert = builder.create();
		alert.show();
	}

	private DialogInterface.OnClickListener createSelectionClickListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// calculate route from current location to this geopoint
					calculateRouteToGeoPointFromCurrentPosition();
					break;
				case 1:
					// route from
					MenuHelper.getInstance(context)
							.displayStationsNearPosition(
									geoPoint,
									context.getString(R.string.choose_nearby_start_station),
									createStartSelectionClickListener());
					break;
				case 2:
					// route to
					MenuHelper.getInstance(context)
							.displayStationsNearPosition(
									geoPoint,
									context.getString(R.string.choose_nearby_destination_station),
									createDestinationSelectionClickListener());
					break;
				case 3:
					// Index 3 sends the tapped point through MailService.
					MailService.getInstance().sendMail(context, geoPoint);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Calculate the route from current gps location to the selected geopoint
	 */
	private void calculateRouteToGeoPointFromCurrentPosition() {
		try {
			// remove "from" and "destination" points from form
			if (RouteManager.getInstance().getStartPointMACT() != null) {
				RouteManager.getInstance().getStartPointMACT().setText("");
				RouteManager.getInstance().getDestinationPointMACT()
						.setText("");
			}
			// reset address
			SearchAddressManager.getInstance().resetFavoriteStartSearch();
			SearchAddressManager.getInstance()
					.resetFavoriteDestinationSearch();

			// With no GPS fix this throws GpsIllegalStateException, skipping the search and
			// showing the location alert instead.
			Location currentLocation = GpsService.getInstance()
					.getUserCurrentLocation();
			Location destinationLocation = GpsConversionService.getInstance()
					.convertGeoPointToLocation(geoPoint);

			String currentGpsStr = GpsConversionService.getInstance()
					.convertLocationToUserString(currentLocation);
			String destinationGpsStr = GpsConversionService.getInstance()
					.convertGeoPointToUserString(geoPoint);

			// Each address carries a label made of a string resource and the coordinates in
			// parentheses.
			android.location.Address startAddress = GpsConversionService
					.getInstance().convertLocationToAddress(
							currentLocation,
							context.getString(R.string.initial_gps_location)
									+ " " + "(" + currentGpsStr + ")");
			android.location.Address destinationAddress = GpsConversionService
					.getInstance().convertLocationToAddress(
							destinationLocation,
							context.getString(R.string.selected_on_map) + " "
									+ "(" + destinationGpsStr + ")");
			// Start stations come from the current location and end stations from the tapped
			// point, and getNearestStation turns each map into the list given to searchRoute.
			Map<Float, Station> startStations = LookAroundServices
					.getInstance().getTransportStationFromLocation(
							currentLocation);
			Map<Float, Station> endStations = LookAroundServices.getInstance()
					.getStationsFromGeoPoint(geoPoint);

			List<Station> startStationsList = LookAroundServices.getInstance()
					.getNearestStation(startStations);
			List<Station> endStationsList = LookAroundServices.getInstance()
					.getNearestStation(endStations);
			// Set start input values with selected address
			SearchAddressManager.getInstance().setInputFavoriteStartAddress(
					startAddress);
			SearchAddressManager.getInstance()
					.setInputFavoriteDestinationAddress(destinationAddress);

			// launch searching
			RouteManager.getInstance().searchRoute(startStationsList,
					endStationsList, startAddress, destinationAddress);

			// track user choice
			RouteManager.getInstance().setUserInputSource("LaunchGMapThread");

			context.getMapView().invalidate();

		} catch (GpsIllegalStateException e1) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.terminal_location_unavailable)
					.setMessage(R.string.activate_terminal_location_config)
					.setPositiveButton(R.string.ok, null).create().show();
		}
	}

	private DialogInterface.OnClickListener createStartSelectionClickListener() {
		return new DialogInterface.OnClickListener() {

			// Start from selection
			public void onClick(DialogInterface dialog, int item) {
				SearchAddressManager.getInstance().resetFavoriteStartSearch();

				Location location = GpsConversionService.getInstance()
						.convertGeoPointToLocation(geoPoint);
				String gpsStr = GpsConversionService.getInstance()
						.convertGeoPointToUserString(geoPoint);
				android.location.Address startAddress = GpsConversionService
						.getInstance().convertLocationToAddress(
								location,
								context.getString(R.string.selected_on_map)
										+ " " + "(" + gpsStr + ")");
				// The tapped position item indexes the array from getNearCurrentPositionStation,
				// and that station's name fills the start field.
				String startPoint = MenuHelper.getInstance(context)
						.getNearCurrentPositionStation()[item].getName();
				// Set returned value inside form
				RouteManager.getInstance().getStartPointMACT()
						.setText(startPoint);
				// Set start input values with selected address
				SearchAddressManager.getInstance()
						.setInputFavoriteStartAddress(startAddress);
				// Flags the start address as set from the map after it is stored.
				SearchAddressManager.getInstance().setOverriddenStartAddress(
						true);

				// Three paths: a named destination in the form gives a station-to-station search;
				// else a stored destination address is mapped to its nearest stations; else only a
				// marker is drawn and the user is asked for a destination.
				if (!Tools.isNullOrEmpty(RouteManager.getInstance()
						.getDestinationPointMACT().getText().toString())) {
					// Take station object
					Station start = TransportNetworkDataProvider.getInstance()
							.searchStation(startPoint);
					List<Station> startStationsList = new ArrayList<Station>();
					startStationsList.add(start);

					// Set back the end point already inserted
					String destinationPoint = RouteManager.getInstance()
							.getDestinationPointMACT().getText().toString();
					Station destination = TransportNetworkDataProvider
							.getInstance().searchStation(destinationPoint);
					// A destination name with no matching station gets the same marker-and-prompt
					// path as an empty form.
					if (destination == null) {
						registerDestinationMarkerAndExit();
					} else {
						List<Station> destinationStationsList = new ArrayList<Station>();
						destinationStationsList.add(destination);

						// The destination address keeps whatever an earlier input stored.
						Address destinationAddress = SearchAddressManager
								.getInstance().getInputDestinationAddress();

						RouteManager.getInstance().searchRoute(
								startStationsList, destinationStationsList,
								startAddress, destinationAddress);

						// track user choice
						RouteManager.getInstance().setUserInputSource("LaunchGMapThread");

						context.getMapView().invalidate();
					}

				} else if (SearchAddressManager.getInstance()
						.getInputDestinationAddress() != null) {
					// Take end address
					Address destinationAddress = SearchAddressManager
							.getInstance().getInputDestinationAddress();
					Station start = TransportNetworkDataProvider.getInstance()
							.searchStation(startPoint);
					List<Station> startStationsList = new ArrayList<Station>();
					startStationsList.add(start);
					Map<Float, Station> endStations = LookAroundServices
							.getInstance().getStationsFromAddress(
									destinationAddress);
					List<Station> destinationStationsList = LookAroundServices
							.getInstance().getNearestStation(endStations);
					SearchAddressManager.getInstance()
							.setInputFavoriteDestinationAddress(
									destinationAddress);

					RouteManager.getInstance().searchRoute(startStationsList,
							destinationStationsList, startAddress,
							destinationAddress);

					// track user choice
					RouteManager.getInstance().setUserInputSource("LaunchGMapThread");

					context.getMapView().invalidate();
				} else {
					registerDestinationMarkerAndExit();
				}
			}

			/**
			 * Draw "from" marker and quit
			 */
			private void registerDestinationMarkerAndExit() {
				GmapManager.getInstance().drawAddressMarkerOverlay();
				context.getMapView().invalidate();
				Tools.toastLong(R.string.please_select_destination);
			}
		};
	}

	private DialogInterface.OnClickListener createDestinationSelectionClickListener() {
		return new DialogInterface.OnClickListener() {

			// Destination selection
			public void onClick(DialogInterface dialog, int item) {
				SearchAddressManager.getInstance()
						.resetFavoriteDestinationSearch();

				Location location = GpsConversionService.getInstance()
						.convertGeoPointToLocation(geoPoint);
				String gpsStr = GpsConversionService.getInstance()
						.convertGeoPointToUserString(geoPoint);
				android.location.Address destinationAddress = GpsConversionService
						.getInstance().convertLocationToAddress(
								location,
								context.getString(R.string.selected_on_map)
										+ " " + "(" + gpsStr + ")");
				String destinationPoint = MenuHelper.getInstance(context)
						.getNearCurrentPositionStation()[item].getName();
				// Set returned value inside form
				RouteManager.getInstance().getDestinationPointMACT()
						.setText(destinationPoint);
				// Set destination input values with selected address
				SearchAddressManager.getInstance()
						.setInputFavoriteDestinationAddress(destinationAddress);
				SearchAddressManager.getInstance()
						.setOverriddenDestinationAddress(true);
				// A named start in the form gives a station-to-station search; else a stored start
				// address is mapped to its nearest stations; else the user is asked for a start.
				if (!Tools.isNullOrEmpty(RouteManager.getInstance()
						.getStartPointMACT().getText().toString())) {
					// Take station object
					Station destination = TransportNetworkDataProvider
							.getInstance().searchStation(destinationPoint);
					List<Station> destinationStationsList = new ArrayList<Station>();
					destinationStationsList.add(destination);

					// Set back start point already inserted
					String startPoint = RouteManager.getInstance()
							.getStartPointMACT().getText().toString();
					Station start = TransportNetworkDataProvider.getInstance()
							.searchStation(startPoint);
					// A start name with no matching station takes the marker-and-prompt path.
					if (start == null) {
						registerStartMarkerAndExit();
					} else {
						List<Station> startStationsList = new ArrayList<Station>();
						startStationsList.add(start);
						Address startAddress = SearchAddressManager
								.getInstance().getInputStartAddress();

						RouteManager.getInstance().searchRoute(
								startStationsList, destinationStationsList,
								startAddress, destinationAddress);

						// track user choice
						RouteManager.getInstance().setUserInputSource("LaunchGMapThread");

						context.getMapView().invalidate();
					}

				} else if (SearchAddressManager.getInstance()
						.getInputStartAddress() != null) {
					Address startAddress = SearchAddressManager.getInstance()
							.getInputStartAddress();
					Station destination = TransportNetworkDataProvider
							.getInstance().searchStation(destinationPoint);
					List<Station> destinationStationsList = new ArrayList<Station>();
					destinationStationsList.add(destination);
					Map<Float, Station> startStations = LookAroundServices
							.getInstance().getStationsFromAddress(startAddress);
					List<Station> startStationsList = LookAroundServices
							.getInstance().getNearestStation(startStations);
					SearchAddressManager.getInstance()
							.setInputFavoriteStartAddress(startAddress);

					RouteManager.getInstance().searchRoute(startStationsList,
							destinationStationsList, startAddress,
							destinationAddress);
					// track user choice
					RouteManager.getInstance().setUserInputSource("LaunchGMapThread");

					context.getMapView().invalidate();
				} else {
					registerStartMarkerAndExit();
				}
			}

			/**
			 * Set marker start and quit
			 */
			private void registerStartMarkerAndExit() {
				// Draws the address marker and asks for a starting point without running a search.
				GmapManager.getInstance().drawAddressMarkerOverlay();
				context.invalidateMap();
				Tools.toastLong(R.string.please_select_starting_point);
			}
		};
	}
}
