/*
 * Draws one address on a Google Maps MapView as a ringed dot, a short line to a translucent info
 * box, and two text rows, the second preceded by a small marker bitmap. The constructor converts
 * the Address to a GeoPoint once and scales the bitmap. Each draw call projects that point to
 * screen pixels, measures the text to size the box, then paints dot, box, link line and text in
 * that order, so the text lands on the box. Every size and offset is multiplied by
 * ApplicationContext.getPoliceResolutionFactor(). Errors raised while drawing are toasted and
 * logged, not rethrown.
 */
package org.teltario.parismoov.controller.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Address;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.MapMenuManager;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.Tools;

public class AddressMarkerOverlay extends Overlay {

	// GPS location
	GeoPoint geoPoint;
	Address address;
	Bitmap bitmap;
	String line1;
	String line2;
	Context context;

	// info box position and graphical items
	private int X_OFFSET = 20;
	/**
	 * Offsets are unscaled units, multiplied by the resolution factor at each use; the box's
	 * top-left corner sits at the dot plus (20, 20) times that factor.
	 */
	private int Y_OFFSET = 20;
	private int INFO_NUMBER_OFFSET = 15;
	private int TITLE_OFFSET = 12;
	private int LINE_BITMAP_OFFSET = 30;

	/**
	 * These text sizes only measure text width and fix the box height; the drawn text uses literal
	 * sizes 16 and 14, which must stay equal to them for the box to fit.
	 */
	private int POLICE1_COEF_X = 16;
	private int POLICE2_COEF_X = 14;
	private int POLICE1_COEF_Y = 16;

	public AddressMarkerOverlay(Address address, Bitmap markerBitmap, String line1, String line2, Context context) {
		this.address = address;
		this.context = context;
		this.line1 = line1;
		this.line2 = line2;

		// load geopoint
		GpsConversionService gpsConvServ = GpsConversionService.getInstance();
		// The point is computed only here, so the marker's position is fixed for this overlay's
		// lifetime.
		this.geoPoint = gpsConvServ.convertAddressToGeoPoint(address);

		// Square of 17 times the factor, truncated: with factor 1.5 the bitmap is 25 by 25 pixels.
		bitmap = Bitmap.createScaledBitmap(markerBitmap, (int) (17 * ApplicationContext.getPoliceResolutionFactor()), (int) (17 * ApplicationContext.getPoliceResolutionFactor()), true);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		try {
			// Create paintable
			Paint paint = new Paint();

			super.draw(canvas, mapView, shadow);

			// Translates gps location into screen location
			Point screenPoint = new Point();
			// Re-projected on every call so the marker follows panning and zooming.
			mapView.getProjection().toPixels(geoPoint, screenPoint);

			// Draw station marker
			drawPoint(canvas, screenPoint, paint);

			// Size is computed from both rows; a null row throws in the measurement and ends in
			// the catch below with a toast.
			int[] infoWindowSize = calculateWindowSizeForGivenText(line1, line2);

			drawInfoBox(canvas, paint, infoWindowSize, screenPoint.x, screenPoint.y);
			drawStationInformationLink(canvas, screenPoint, infoWindowSize, screenPoint.x, screenPoint.y);
			drawInfoText(canvas, paint, line1, line2, screenPoint.x, screenPoint.y);

		} catch (Exception e) {
			Tools.toast("Exception");
			Log.e("org.teltario", "Exception", e);
		} catch (OutOfMemoryError e) {
			Tools.toast(R.string.out_of_memory);
			Log.e("org.teltario", "OutOfMemoryError", e);
		}
	}

	/**
	 * Width is the larger of the title width plus 27 and the second row's width plus 30 (room for
	 * the bitmap); height is a fixed 48. Example: title 100 and second row 80 give max(127, 110) =
	 * 127, so factor 1.5 returns {190, 72}.
	 */
	private int[] calculateWindowSizeForGivenText(String t1, String t2) {
		int sizeY = POLICE1_COEF_Y * 3;
		// Spaces become underscores because getTextBounds covers only inked pixels, so leading or
		// trailing spaces would otherwise add no width.
		int size = getTextXSize(t1.replace(" ", "_"), POLICE1_COEF_X) + INFO_NUMBER_OFFSET + TITLE_OFFSET;
		int t2Size = getTextXSize(t2, POLICE2_COEF_X) + LINE_BITMAP_OFFSET;

		if (t2Size > size) {
			size = t2Size;
		}

		return new int[] { (int) (size * ApplicationContext.getPoliceResolutionFactor()), (int) (sizeY * ApplicationContext.getPoliceResolutionFactor()) };
	}

	/**
	 * Draw station window
	 * 
	 * @param canvas
	 *            Canvas
	 * @param paint
	 *            Paint
	 * @param infoWindowSize
	 *            Size of info window in pixels
	 * @param x
	 *            x-pos
	 * @param y
	 *            y-pos
	 */
	private void drawInfoBox(Canvas canvas, Paint paint, int[] infoWindowSize, int x, int y) {
		// Moves to the box corner, the same point where the link line ends.
		x = x + (int) (X_OFFSET * ApplicationContext.getPoliceResolutionFactor());
		y = y + (int) (Y_OFFSET * ApplicationContext.getPoliceResolutionFactor());

		// Draw the window
		NinePatchDrawable northMarker;

		northMarker = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.whitebox);
		// Adds 10 unscaled pixels of right padding on top of the measured width.
		northMarker.setBounds(x, y, x + infoWindowSize[0] + 10, y + infoWindowSize[1]);

		int[] drawableState = { x, y, (int) (x + infoWindowSize[0] + 10 * ApplicationContext.getPoliceResolutionFactor()), y + infoWindowSize[1] };

		// Alpha 230 of 255 lets the map show faintly through the box.
		northMarker.setAlpha(230);
		northMarker.draw(canvas);
	}

	/**
	 * Draw a line between the departure station and the window
	 * 
	 * @param canvas
	 *            Canvas
	 * @param screenPoint
	 *            Station location
	 * @param infoWindowSize
	 *            Info window size
	 * @param x
	 *            x-pos
	 * @param y
	 *            y-pos
	 */
	private void drawStationInformationLink(Canvas canvas, Point screenPoint, int[] infoWindowSize, int x, int y) {
		// Draw Connecting Line
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);

		// Black on the plain map, white in satellite mode, to keep the line visible.
		if (!MapMenuManager.getInstance().isSatteliteActivated()) {
			linePaint.setColor(Color.BLACK);
		} else {
			linePaint.setColor(Color.WHITE);
		}

		linePaint.setStrokeWidth(1 * ApplicationContext.getPoliceResolutionFactor());
		// Runs from the dot to the box corner using the same scaled offsets as drawInfoBox.
		canvas.drawLine(screenPoint.x, screenPoint.y, screenPoint.x+X_OFFSET*ApplicationContext.getPoliceResolutionFactor(), screenPoint.y+Y_OFFSET*ApplicationContext.getPoliceResolutionFactor(), linePaint);
	}

	/**
	 * Draws a point on a given station
	 * 
	 * @param pCanvas
	 * @param pPaint
	 * @param pScreenPoint
	 */
	private void drawPoint(Canvas pCanvas, Point pScreenPoint, Paint pPaint) {
		// This paint comes from draw and is reused by drawInfoText, which clears the shadow set
		// here.
		pPaint.setAntiAlias(true);
		pPaint.setStrokeWidth(10 * ApplicationContext.getPoliceResolutionFactor());
		pPaint.setTextSize(16 * ApplicationContext.getPoliceResolutionFactor());

		pPaint.setStrokeCap(Paint.Cap.BUTT);
		pPaint.setColor(Color.DKGRAY);

		// Shadow color and offsets
		pPaint.setShadowLayer(3, 1, 1, Color.WHITE);
		pPaint.setFakeBoldText(true);
		// First draw circles
		Paint paintWhite = new Paint();

		paintWhite.setAntiAlias(true);
		paintWhite.setStrokeWidth(10 * ApplicationContext.getPoliceResolutionFactor());
		paintWhite.setTextSize(16 * ApplicationContext.getPoliceResolutionFactor());

		paintWhite.setStrokeCap(Paint.Cap.ROUND);
		paintWhite.setColor(Color.WHITE);

		Paint paintBlack = new Paint();

		paintBlack.setAntiAlias(true);
		paintBlack.setStrokeWidth(12 * ApplicationContext.getPoliceResolutionFactor());
		paintBlack.setTextSize(16 * ApplicationContext.getPoliceResolutionFactor());

		paintBlack.setStrokeCap(Paint.Cap.ROUND);
		paintBlack.setColor(Color.BLACK);

		// The wider black point goes first and the white one on top, leaving a thin black ring;
		// the round cap makes each point a disc.
		pCanvas.drawPoint(pScreenPoint.x, pScreenPoint.y, paintBlack);
		pCanvas.drawPoint(pScreenPoint.x, pScreenPoint.y, paintWhite);

	}

	/**
	 * Draws the information text for a given station
	 * 
	 * @param pCanvas
	 * @param pPaint
	 * @param pX
	 * @param pY
	 */
	private void drawInfoText(Canvas pCanvas, Paint pPaint, String t1, String t2, int pX, int pY) {
		pPaint.clearShadowLayer();
		pPaint.setColor(Color.DKGRAY);
		pPaint.setTextSize(16 * ApplicationContext.getPoliceResolutionFactor());
		int y = pY;

		// First baseline is 21 + 20 = 41 scaled units below the dot, with text starting 27 units
		// right of it.
		y = y + (int) (21 * ApplicationContext.getPoliceResolutionFactor());

		pCanvas.drawText(t1, pX + (X_OFFSET + 7) * ApplicationContext.getPoliceResolutionFactor(), y + Y_OFFSET * ApplicationContext.getPoliceResolutionFactor(), pPaint);
		

		// The second row's baseline sits 17 scaled units below the first.
		y = y + (int) (17 * ApplicationContext.getPoliceResolutionFactor());
		pPaint.setTextSize(14 * ApplicationContext.getPoliceResolutionFactor());
		pPaint.setColor(Color.GRAY);

		// The bitmap's top is placed 14 units above the second baseline, so it lines up with the
		// text row.
		pCanvas.drawBitmap(bitmap, pX + (X_OFFSET + 7) * ApplicationContext.getPoliceResolutionFactor(),
				y - 14 * ApplicationContext.getPoliceResolutionFactor() + Y_OFFSET * ApplicationContext.getPoliceResolutionFactor(), pPaint);

		// Text starts at 50 units, leaving 23 for the 17-unit bitmap and a gap.
		pCanvas.drawText(t2, pX + (X_OFFSET + 30) * ApplicationContext.getPoliceResolutionFactor(), y + Y_OFFSET * ApplicationContext.getPoliceResolutionFactor(), pPaint);

	}

	/**
	 * Measures ink width with a fresh bold paint at the given unscaled size; an empty string gives
	 * 0.
	 */
	private int getTextXSize(String pText, int pPolice) {
		Rect outRect = new Rect();
		Paint pPaint = new Paint();
		pPaint.setFakeBoldText(true);
		pPaint.setTextSize(pPolice);

		pPaint.getTextBounds(pText, 0, pText.length(), outRect);
		return outRect.width();
	}
}
