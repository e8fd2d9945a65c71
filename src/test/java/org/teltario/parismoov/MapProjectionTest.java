/*
 * Checks that a laid-out 400 x 300 MapView projects points the Mercator way, with the centre at
 * the view's middle and a world 256 × 2^zoom pixels wide, and that its controller clamps and fits
 * zoom. Views come from sizedMapView, which lays them out before any projection or zoom is asked
 * for; the unsized view in the zoom test shows why that order matters.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;

import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the street map's overlays and zoom rest on: the Mercator projection and the zoom range. */
@RunWith(RobolectricTestRunner.class)
public class MapProjectionTest {

	/**
	 * Microdegrees, as GeoPoint takes them: 48.8566° N, 2.3522° E.
	 */
	static final GeoPoint PARIS = new GeoPoint(48856600, 2352200);

	@Test
	public void projectionPutsTheCentreMidViewOnAMercatorWorld256Times2PowZoomWide() {
		MapView view = sizedMapView();
		view.getController().setCenter(PARIS);
		view.getController().setZoom(10);
		Projection projection = view.getProjection();
		// The centre lands at half the laid-out size, 400 / 2 and 300 / 2.
		assertEquals(new Point(200, 150), projection.toPixels(PARIS, null));
		// 262144 / 360 ≈ 728.18 px.
		double degree = 256 * 1024 / 360.0; // pixels per degree of longitude at zoom 10
		// One degree east of the centre, so x should be 200 + 728 = 928.
		Point east = projection.toPixels(new GeoPoint(48856600, 3352200), null);
		assertEquals(new Point(200 + (int) Math.round(degree), 150), east);
		// north is up, and a degree of latitude stretches by 1 / cos(latitude)
		Point north = projection.toPixels(new GeoPoint(49856600, 2352200), null);
		assertEquals(200, north.x);
		// The midpoint latitude 49.3566° is used for the stretch: 728.18 / cos(49.3566°) ≈ 728.18
		// / 0.651 ≈ 1118 px, within 1 px.
		assertEquals(degree / Math.cos(Math.toRadians(49.3566)), 150 - north.y, 1);
		GeoPoint back = projection.fromPixels(east.x, north.y);
		// The tolerance is one pixel's worth of microdegrees, 1E6 / 728.18 ≈ 1373.
		assertEquals(49856600, back.getLatitudeE6(), 1E6 / degree);
		assertEquals(3352200, back.getLongitudeE6(), 1E6 / degree);
		// The equator's length in metres covers the whole world width, 262144 px at zoom 10.
		assertEquals(256 * 1024, projection.metersToEquatorPixels(40075016.686f), 1);

		// The projection fetched at zoom 10 is reused, so this checks that it follows the view's
		// later zoom and scroll.
		view.getController().setZoom(11);
		assertEquals("one level doubles the distances", 200 + 2 * degree, projection.toPixels(new GeoPoint(48856600, 3352200), null).x, 1);
		// At zoom 11 one degree is about 1456 px, so scrolling 1456 px left moves the centre one
		// degree west, onto 1.3522° E.
		view.getController().scrollBy(-(int) Math.round(2 * degree), 0);
		assertEquals(new Point(200, 150), projection.toPixels(new GeoPoint(48856600, 1352200), null));
	}

	@Test
	public void zoomStaysWithin1And21AndASpanTakesTheHighestLevelThatFits() {
		MapController controller = sizedMapView().getController();
		// setZoom returns the level it kept, clamped to 1..21.
		assertEquals(21, controller.setZoom(30));
		assertEquals(1, controller.setZoom(0));

		// 0.03 degrees of longitude and 0.02 of latitude fit 400 x 300 up to level 13
		MapView unsized = new MapView(RuntimeEnvironment.getApplication(), null);
		unsized.getController().setCenter(PARIS);
		// Latitude span first, then longitude, both in microdegrees.
		unsized.getController().zoomToSpan(20000, 30000);
		assertEquals("not before the view has a size", 1, unsized.getZoomLevel());
		// Worked: at 13 a degree of longitude is ≈ 5825 px, so 0.03° ≈ 175 px and 0.02° of
		// latitude ≈ 177 px fit 400 x 300; at 14 the latitude side would be ≈ 354 px, over 300.
		unsized.layout(0, 0, 400, 300);
		assertEquals(13, unsized.getZoomLevel());
	}

	private static MapView sizedMapView() {
		MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 400, 300);
		return view;
	}
}
