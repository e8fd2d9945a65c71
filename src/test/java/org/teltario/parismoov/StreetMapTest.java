/*
 * Walks the street map hosted by Main: the network and position overlays from the gmap button,
 * then the my-position, zoom and layer controls. Next come the overlays of a Gare du Nord to Hôtel
 * de Ville route and the ways to zoom on it. The MapView taken from the first openedMap stays the
 * same object through every later opening, so overlay and projection checks read that one view
 * after each click. The helpers filter overlays by class and use the view's projection to check
 * centring and visibility.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.manager.MapMenuManager;
import org.teltario.parismoov.controller.manager.MapPositionAndZoomManager;
import org.teltario.parismoov.controller.overlay.LineOverlay;
import org.teltario.parismoov.controller.overlay.PositionOverlay;
import org.teltario.parismoov.controller.overlay.RouteInfoOverlay;
import org.teltario.parismoov.controller.overlay.RouteOverlay;
import org.teltario.parismoov.controller.overlay.StationOverlay;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.transport.Line;

/** Job 10: the street map hosted in Main, from the gmap button and after a search. */
@RunWith(RobolectricTestRunner.class)
public class StreetMapTest {

	/**
	 * GeoPoint takes microdegrees, so 48879800 is latitude 48.8798.
	 */
	static final GeoPoint GARE_DU_NORD = new GeoPoint(48879800, 2355500);
	static final GeoPoint CHATELET = new GeoPoint(48858400, 2347000);
	static final GeoPoint HOTEL_DE_VILLE = new GeoPoint(48857300, 2351800);

	@Test
	public void networkPositionControlsThenTheRouteWithInfoBoxesAndLegZoom() throws Exception {
		// Turns the network display on and isConnectionActivated off before Main starts, so the
		// map draws every line from the first opening.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("isNetworkDisplayed", true).putBoolean("isConnectionActivated", false).commit();
		Main main = TestApp.startPastInterstitial();
		main.findViewById(R.id.gmapButton).performClick();
		GMapActivity map = openedMap(main);
		MapView view = map.getMapView();
		// One LineOverlay per segment between neighbouring stations, so a line of n stations gives
		// n - 1.
		int segments = 0;
		for (Line line : TransportNetworkDataProvider.getInstance().getMetropolitanReferential()) {
			segments += line.getStations().size() - 1;
		}
		assertEquals(segments, overlays(view, LineOverlay.class).size());
		// with no route over them, the network lines are drawn opaque
		final List<Integer> alphas = new ArrayList<Integer>();
		// An anonymous Canvas records the paint alpha of each drawLine call; the first overlay
		// must draw exactly one line, at full alpha 255.
		overlays(view, LineOverlay.class).get(0).draw(new Canvas() {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				alphas.add(paint.getAlpha());
			}
		}, view, false);
		assertEquals(Arrays.asList(255), alphas);
		assertEquals(1, overlays(view, PositionOverlay.class).size());

		map.findViewById(R.id.MyPosition).performClick();
		TestApp.idle();
		// Before any fix, the position button opens the no-location dialog.
		assertEquals("no fix", main.getString(R.string.terminal_location_unavailable),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.853);
		fix.setLongitude(2.369);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestApp.idle();
		// With a fix at 48.853, 2.369, the button centres there at zoom 17, and ZoomIn and ZoomOut
		// each move one level.
		map.findViewById(R.id.MyPosition).performClick();
		assertEquals(17, view.getZoomLevel());
		assertCentredOn(view, new GeoPoint(48853000, 2369000));
		map.findViewById(R.id.ZoomIn).performClick();
		assertEquals(18, view.getZoomLevel());
		map.findViewById(R.id.ZoomOut).performClick();
		assertEquals(17, view.getZoomLevel());
		map.findViewById(R.id.LayerButton).performClick();
		assertTrue(MapMenuManager.getInstance().isSatteliteActivated());

		// line 4 to Châtelet, then line 1; the detail panel's map button
		main.findViewById(R.id.routesButton).performClick();
		((TextView) main.findViewById(R.id.startPointAutoCompleteTextView)).setText("Gare du Nord");
		((TextView) main.findViewById(R.id.destinationAutoCompleteTextView)).setText("Hôtel de Ville");
		main.findViewById(R.id.searchRouteButton).performClick();
		// This search waits a fixed 2 s, not through a loop on the button.
		TestApp.run(2000);
		main.findViewById(R.id.showGmapButton).performClick();
		// The map activity is reused, not rebuilt, so the view taken above stays valid.
		assertSame(map, openedMap(main));
		RouteInfoOverlay boxes = routeBoxes(view);
		assertEquals(Arrays.asList("Gare du Nord", "Châtelet", "Hôtel de Ville"), titles(boxes.getOverlayItems()));
		assertTrue(boxes.getOverlayItems().get(0).getSnippet().startsWith(main.getString(R.string.take) + "line 4"));
		assertEquals(main.getString(R.string.destination), boxes.getOverlayItems().get(2).getSnippet());
		assertEquals("Centre Pompidou", boxes.getOffer().getOfferName());
		List<String> stations = titles(overlays(view, StationOverlay.class).get(0).getOverlayItems());
		assertEquals(10, stations.size()); // 8 on line 4, 2 on line 1
		assertEquals("relief and line for each of 8 segments", 16, overlays(view, RouteOverlay.class).size());
		// The route opens at zoom 15, centred on its start.
		assertEquals(15, view.getZoomLevel());
		assertCentredOn(view, GARE_DU_NORD);

		// a tap on box 1 (Gare du Nord) centres on it at 17; the next one shows its leg
		int[] box = drawnBox(view, 0);
		// Taps the box centre, the midpoint of left and right and of top and bottom, e.g. box
		// (100, 40, 180, 80) is tapped at (140, 60).
		TestApp.tap(view, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
		assertEquals(17, view.getZoomLevel());
		assertCentredOn(view, GARE_DU_NORD);
		// The box is read again because the first tap moved the map, so it is drawn at other
		// pixels.
		box = drawnBox(view, 0);
		TestApp.tap(view, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
		assertTrue(view.getZoomLevel() < 17);
		assertInView(view, GARE_DU_NORD, CHATELET);

		// Opening the handle gives the info panel a non-zero height and shows the close handle;
		// closing sets the height back to 0.
		map.findViewById(R.id.handlerButtonOpen).performClick();
		assertTrue(map.findViewById(R.id.infoRelativeLayout).getLayoutParams().height != 0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.handlerButtonClose).getVisibility());
		map.findViewById(R.id.Button02).performClick(); // the line 1 leg
		assertInView(view, CHATELET, HOTEL_DE_VILLE);
		assertFalse(isInView(view, GARE_DU_NORD));
		map.findViewById(R.id.handlerButtonClose).performClick();
		assertEquals(0, map.findViewById(R.id.infoRelativeLayout).getLayoutParams().height);

		// the detail panel's leg button opens the map on that leg
		main.findViewById(R.id.routesButton).performClick();
		main.findViewById(R.id.Button01).performClick();
		openedMap(main);
		assertInView(view, GARE_DU_NORD, CHATELET);

		// a result row's map button
		main.findViewById(R.id.routesButton).performClick();
		main.findViewById(R.id.backToRouteChoiceButton).performClick();
		TestApp.idle();
		((ListView) main.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.displayMap).performClick();
		openedMap(main);
		assertEquals(Arrays.asList("Gare du Nord", "Châtelet", "Hôtel de Ville"), titles(routeBoxes(view).getOverlayItems()));
		assertEquals(15, view.getZoomLevel());
		assertCentredOn(view, GARE_DU_NORD);
	}

	/** The hosted map after a click that opens it: Main shows its window. */
	static GMapActivity openedMap(Main main) {
		// Runs 1 s so the opening finishes, then checks that the map's decor is the first child of
		// Main's content and the progress dialog is gone.
		TestApp.run(1000);
		GMapActivity map = (GMapActivity) main.getCurrentActivity();
		assertSame(map.getWindow().getDecorView(), main.getContentLayout().getChildAt(0));
		assertFalse(main.getProgressDialog().isShowing());
		return map;
	}

	@SuppressWarnings("unchecked")
	static <T extends Overlay> List<T> overlays(MapView view, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Overlay overlay : view.getOverlays()) {
			if (type.isInstance(overlay)) {
				result.add((T) overlay);
			}
		}
		return result;
	}

	/** The numbered boxes: the last RouteInfoOverlay (the walk one before it is empty). */
	static RouteInfoOverlay routeBoxes(MapView view) {
		// Takes the last match, so it relies on the boxes overlay being added after the walk one,
		// and throws if there is none.
		List<RouteInfoOverlay> all = overlays(view, RouteInfoOverlay.class);
		return all.get(all.size() - 1);
	}

	static List<String> titles(List<OverlayItem> items) {
		List<String> titles = new ArrayList<String>();
		for (OverlayItem item : items) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	/** Draws the map, as the screen does, and returns where box i was drawn: left, top, right, bottom. */
	static int[] drawnBox(MapView view, int i) {
		// Drawing fills MapPositionAndZoomManager's box positions, which is why it comes before
		// the read.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return MapPositionAndZoomManager.getInstance().getInfoBoxPosition()[i];
	}

	static void assertCentredOn(MapView view, GeoPoint point) {
		// toPixels with null returns a new Point; the tolerance of 1 pixel allows for rounding.
		Point p = view.getProjection().toPixels(point, null);
		assertEquals(view.getWidth() / 2, p.x, 1);
		assertEquals(view.getHeight() / 2, p.y, 1);
	}

	static void assertInView(MapView view, GeoPoint... points) {
		for (GeoPoint point : points) {
			assertTrue(isInView(view, point));
		}
	}

	static boolean isInView(MapView view, GeoPoint point) {
		Point p = view.getProjection().toPixels(point, null);
		// The right and bottom edges are exclusive, so a point at x equal to the width counts as
		// outside.
		return p.x >= 0 && p.x < view.getWidth() && p.y >= 0 && p.y < view.getHeight();
	}
}
