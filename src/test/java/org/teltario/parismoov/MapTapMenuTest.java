/*
 * Drives the street map from Main with taps on its MapView and checks the map-selection menu that
 * each tap opens. It covers the mail item, the first item without and then with a GPS fix, and the
 * route-to and route-from items. The steps share state and must run in this order: the "route to
 * here" point is the end the "route from here" search reaches, and each menu is read back as the
 * latest dialog after its tap.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.overlay.AddressMarkerOverlay;

/** Job 11: a tap on the street map away from the info boxes opens the map-selection menu. */
@RunWith(RobolectricTestRunner.class)
public class MapTapMenuTest {

	@Test
	public void mailThenRouteToAndFromTheTappedPointsThenFromMyLocation() throws Exception {
		// Committed before Main is started, so Main already sees the connection option off when it
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("isConnectionActivated", false).commit();
		Main main = TestApp.startPastInterstitial();
		main.findViewById(R.id.gmapButton).performClick();
		GMapActivity map = StreetMapTest.openedMap(main);
		MapView view = map.getMapView();

		// after a pinch whose last finger drags the map, a tap still opens the menu
		pinchThenDrag(view);
		// The expected point is read from the projection before the tap, for the same pixel the
		// tap uses.
		GeoPoint tapped = view.getProjection().fromPixels(100, 100);
		AlertDialog menu = tapMenu(view, 100, 100);
		assertEquals(main.getString(R.string.map_selection_colon), shadowOf(menu).getTitle());
		// Item positions as the test uses them: 0 from my location, 1 route from here, 2 route to
		// here, 3 mail.
		assertEquals(5, shadowOf(menu).getItems().length);
		shadowOf(menu).clickOnItem(3);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Coordinates go into the mail text as decimal degrees, latitude then longitude, e.g.
		// 48856600 E6 becomes 48.8566.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(tapped.getLatitudeE6() / 1E6 + "," + tapped.getLongitudeE6() / 1E6));

		// No location fix has been simulated yet, so item 0 only shows the unavailable dialog.
		shadowOf(tapMenu(view, 100, 100)).clickOnItem(0);
		TestApp.idle();
		assertEquals("no fix", main.getString(R.string.terminal_location_unavailable),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		// route to here: a nearby station, a marker, and a prompt for the start
		GeoPoint to = view.getProjection().fromPixels(160, 200);
		shadowOf(tapMenu(view, 160, 200)).clickOnItem(2);
		pickFirstNearbyStation();
		// The chosen station's name ends up in RouteManager's destination field.
		String destination = RouteManager.getInstance().getDestinationPointMACT().getText().toString();
		assertFalse(destination.isEmpty());
		List<AddressMarkerOverlay> markers = StreetMapTest.overlays(view, AddressMarkerOverlay.class);
		assertEquals(1, markers.size());
		// The marker's second line is the string resource, then the destination, then a closing
		// quote; it is read by reflection from the field line2.
		assertEquals(main.getString(R.string.reach_destination_from_station) + destination + "'",
				ReflectionHelpers.getField(markers.get(0), "line2"));
		assertEquals(main.getString(R.string.please_select_starting_point), ShadowToast.getTextOfLatestToast());

		// route from here: the search runs and the map shows the route between the two points
		GeoPoint from = view.getProjection().fromPixels(60, 300);
		shadowOf(tapMenu(view, 60, 300)).clickOnItem(1);
		pickFirstNearbyStation();
		// Picking the start station runs the search; the route boxes are read only after
		// TestApp.run(2000).
		TestApp.run(2000);
		List<OverlayItem> boxes = StreetMapTest.routeBoxes(view).getOverlayItems();
		// The first box is the walk start at the tapped origin and the last box the walk end at
		// the destination, each within one microdegree.
		assertEnd(main.getString(R.string.selected_on_map), from, boxes.get(0));
		assertEnd(main.getString(R.string.selected_on_map), to, boxes.get(boxes.size() - 1));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.853);
		fix.setLongitude(2.369);
		// The simulated fix at 48.853, 2.369 is the GeoPoint (48853000, 2369000) asserted below.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestApp.idle();
		to = view.getProjection().fromPixels(200, 120);
		// Item 0 now has a fix, so it routes from that fix to the newly tapped point.
		shadowOf(tapMenu(view, 200, 120)).clickOnItem(0);
		TestApp.run(2000);
		boxes = StreetMapTest.routeBoxes(view).getOverlayItems();
		assertEnd(main.getString(R.string.initial_gps_location), new GeoPoint(48853000, 2369000), boxes.get(0));
		assertEnd(main.getString(R.string.selected_on_map), to, boxes.get(boxes.size() - 1));
	}

	/**
	 * Relies on the tap opening a dialog; if none opened, the cast would return whatever dialog
	 * was shown last.
	 */
	private static AlertDialog tapMenu(MapView view, int x, int y) {
		TestApp.tap(view, x, y);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Two fingers down, the second one lifted, the first one dragged 40 px and lifted. */
	private static void pinchThenDrag(MapView view) {
		// Pointer index 1 moved into the action's pointer-index bits, so the down and up that
		// follow apply to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 200, 200));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 100, 100, 200, 200));
		// Only the first finger is left; it moves 40 px down before lifting.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 140));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 140));
		TestApp.run(1000);
	}

	private static MotionEvent touch(int action, float... xy) {
		// Coordinates come in x, y pairs, one pointer per pair; an odd trailing value is ignored.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids match their index, 0 and 1, as the pointer-index bits above expect.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Two pointer arrays plus zero meta and button state, precision 1, and zero device, edge
		// flags, source and flags.
		return MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void pickFirstNearbyStation() {
		// Idles first so the nearby-stations dialog is up, then takes its first item and idles so
		// the choice is handled.
		TestApp.idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		TestApp.idle();
	}

	/** A walk end of the route: its box is titled after the point, and stands on it. */
	private static void assertEnd(String title, GeoPoint point, OverlayItem box) {
		// The full title is the failure message, so a wrong title shows up in the report.
		assertTrue(box.getTitle(), box.getTitle().startsWith(title));
		assertEquals(point.getLatitudeE6(), box.getPoint().getLatitudeE6(), 1);
		assertEquals(point.getLongitudeE6(), box.getPoint().getLongitudeE6(), 1);
	}
}
