/*
 * Opens the network maps viewer from Main and reads the ImageView's matrix to check the fit, zoom
 * buttons, drag bounds, pinch scaling and a map switch. value reads one matrix entry; touch sends
 * single-pointer events and pinch two-pointer ones on a fixed line. All the steps work on the same
 * matrix in order, so each assertion depends on the gestures before it.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ZoomControls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the network maps viewer of the bottom menu's maps button. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMapsTest {

	@Test
	public void mapsButtonShowsTheChosenMapThatZoomsAndMovesWithinItsBounds() throws Exception {
		Main main = TestApp.startPastInterstitial();
		main.findViewById(R.id.mapsButton).performClick();
		TestApp.run(1000);
		ImageView image = (ImageView) main.findViewById(R.id.mapImageView);
		Spinner selector = (Spinner) main.findViewById(R.id.mapSelector);
		assertEquals(main.getString(R.string.metro_1_map), selector.getSelectedItem());
		Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// fitted to cover the view: 400 x 300 in 320 x 366 scales by 366 / 300, centred across
		float fit = 366f / 300;
		assertEquals(fit, value(image, Matrix.MSCALE_X), 0.001);
		assertEquals((320 - 400 * fit) / 2, value(image, Matrix.MTRANS_X), 0.5);

		((ZoomControls) main.findViewById(R.id.zoomControls1)).getChildAt(1).performClick();
		// Child 1 of the ZoomControls zooms in by a factor of 1.1, giving ≈ 1.342.
		assertEquals(fit * 1.1f, value(image, Matrix.MSCALE_X), 0.001);
		((ZoomControls) main.findViewById(R.id.zoomControls1)).getChildAt(0).performClick();
		assertEquals("no zoom out below the fit", fit * 1.1f, value(image, Matrix.MSCALE_X), 0.001);

		// a long drag to the right stops with the map's left edge 50 px inside the view
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 900, 100);
		touch(image, MotionEvent.ACTION_UP, 900, 100);
		// The 800 px drag is stopped with a translation of 50 px, not 800.
		assertEquals(50, value(image, Matrix.MTRANS_X), 0.5);

		// The scale left by the earlier steps is the base the pinch ratios are measured against.
		float scale = value(image, Matrix.MSCALE_X);
		touch(image, MotionEvent.ACTION_DOWN, 100, 150);
		// Second finger down at x 200, 100 px from the first.
		pinch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
		// 150 / 100 = 1.5 times the base scale.
		pinch(image, MotionEvent.ACTION_MOVE, 250);
		assertEquals("fingers 100 px apart, then 150", scale * 1.5f, value(image, Matrix.MSCALE_X), 0.001);
		// 300 / 100 would triple the base; that is past the limit, so the last scale is kept.
		pinch(image, MotionEvent.ACTION_MOVE, 400);
		assertEquals("past the zoom-in limit the last scale stays", scale * 1.5f, value(image, Matrix.MSCALE_X), 0.001);

		// Spinner position 3 is the metro 4 map.
		selector.setSelection(3);
		TestApp.run(1000);
		assertEquals(main.getString(R.string.metro_4_map), selector.getSelectedItem());
		assertNotSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
		// The old bitmap is recycled when the new map replaces it.
		assertTrue(first.isRecycled());
		// The new map starts from the fit scale again, not the previous zoom.
		assertEquals(fit, value(image, Matrix.MSCALE_X), 0.001);
	}

	/**
	 * getValues fills a 3 x 3 matrix row by row; MSCALE_X and MTRANS_X index into it.
	 */
	private static float value(ImageView image, int index) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[index];
	}

	private static void touch(ImageView image, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Two fingers on a horizontal line at y 150, the first at x 100, the second at the given x. */
	private static void pinch(ImageView image, int action, float secondX) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? 100 : secondX;
			coords[i].y = 150;
		}
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
