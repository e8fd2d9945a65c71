/*
 * Draws, on a Google map, a callout box for each route item and, when set, one extra box for an
 * offer. During draw the rightmost pixel x of all items is found first, then drawInfo handles one
 * item: it projects the geo point, sizes the box from its text lines, asks MapInformationManager
 * where to put the box, draws the nine-patch box, a leader line from the nearest box edge to the
 * point, a dot, and finally the text. Each drawn box rectangle is recorded with
 * MapPositionAndZoomManager, after initInfoBoxPosition is called at the start of every draw. Items
 * reach the base class only through populate, via addOverlay or addOverlayWithoutPopulating
 * followed by populateMap.
 */
package org.teltario.parismoov.controller.overlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.manager.MapInformationManager;
import org.teltario.parismoov.controller.manager.MapMenuManager;
import org.teltario.parismoov.controller.manager.MapPositionAndZoomManager;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.Tools;

/** The Class RouteInfoOverlay displays the switch itinerary (POI). */
public class RouteInfoOverlay extends ItemizedOverlay<OverlayItem> {
	
	/** The context. */
	private Activity context;
	
	/** The resolution factor. */
	private float RESOLUTION_FACTOR;
	
	/** list of route info. */
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	
	/** The offer displayed in its own info box. */
	Offer offer;
	
	/** The offset pixel */
	private int INFO_NUMBER_OFFSET = 15;
	
	/** The offset pixel */
	private int TITLE_OFFSET = 12;
	
	/** The offset pixel */
	private int LINE_BITMAP_OFFSET = 30;
	
	/** The text size used to measure titles */
	private int POLICE1_COEF_X = 16;
	
	/** The text size used to measure snippets */
	private int POLICE2_COEF_X = 14;
	
	/** The line height used to size info windows */
	private int POLICE1_COEF_Y = 16;
	
	boolean offSetDirectionU2D;
	
	int previousWindowsUpperY;
	
	int previousWindowsLowerY;
	
	/**
	 * Instantiates a new route info overlay.
	 * 
	 * @param context
	 *            the context
	 */
	public RouteInfoOverlay(final GMapActivity context) {
		// No default marker is given; draw below never calls the base draw, so items appear only
		// through the boxes drawn here.
		super(null);
		this.context = context;
		// Read once; it scales text sizes, offsets and box sizes, e.g. a factor of 1.5 turns a 16
		// text size into 24.
		RESOLUTION_FACTOR = ApplicationContext.getPoliceResolutionFactor();
	}
	
	/**
	 * Adds route info without populating the overlay.
	 * 
	 * @param overlay
	 *            the overlay
	 */
	public void addOverlayWithoutPopulating(final OverlayItem overlay) {
		// The item is invisible to the base class until populateMap is called, which lets many
		// items be added with a single populate.
		mOverlays.add(overlay);
	}
	
	/** Populate the overlay */
	public void populateMap() {
		// Makes ItemizedOverlay re-read size and createItem for the current list.
		populate();
	}
	
	/** Adds the overlay */
	public void addOverlay(final OverlayItem overlay) {
		mOverlays.add(overlay);
		// Populates after each add, so adding many items this way repeats the work once per item.
		populate();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.ItemizedOverlay#createItem(int)
	 */
	@Override
	protected OverlayItem createItem(final int i) {
		// The base class asks for indexes from 0 to size() - 1, matching the list order.
		return mOverlays.get(i);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.ItemizedOverlay#size()
	 */
	@Override
	public int size() {
		return mOverlays.size();
	}
	
	/**
	 * Gets the overlay items.
	 * 
	 * @return the overlay items
	 */
	public ArrayList<OverlayItem> getOverlayItems() {
		// Returns the live list itself; changes made through it are not seen by the base class
		// until populateMap is called.
		return mOverlays;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas,
	 * com.google.android.maps.MapView, boolean)
	 */
	@Override
	public void draw(final Canvas canvas, final MapView mapView,
			final boolean shadow) {
		try {
			final Projection projection = mapView.getProjection();
			final Paint paintWhiteWithShadow = new Paint();
			int maxX = 0;
			// Called before any drawing, on both passes, so the box positions recorded by
			// drawInfoBox belong to the current frame.
			MapPositionAndZoomManager.getInstance().initInfoBoxPosition();
			// Route info is only drawn when switch stations are displayed.
			if (!shadow && mOverlays.size() != 0
					&& OptionsManager.getInstance().isSwitchStationsDisplayed()) {
				// Geo points are converted before any box is placed, since getBoxInfoCoordinate
				// below relies on the manager's state.
				MapInformationManager.getInstance()
						.convertMapGeoPointToPoint(mapView);
				// The rightmost item x is passed to every box placement; the loop only runs with a
				// non-empty list, so the -5000 start in getMaxX never leaks out.
				maxX = getMaxX(projection);
				// For each route info
				for (int i = 0; i < mOverlays.size(); i++) {
					drawRouteInfo(canvas, projection, maxX, paintWhiteWithShadow,
							i);
				}
			}
			// The offer box is drawn even when route info is hidden; maxX then stays 0. It takes
			// index mOverlays.size(), so with 3 items the route boxes use slots 0 to 2 and the
			// offer uses slot 3.
			if (offer != null && !shadow) {
				drawOfferInfo(offer, canvas, projection, maxX,
						paintWhiteWithShadow, mOverlays.size());
			}
		} catch (Exception e) {
			// Errors are shown and logged rather than thrown, so one bad frame does not stop the
			// map from drawing.
			Tools.toast("Exception");
			Log.e("org.teltario", "Exception", e);
		} catch (OutOfMemoryError e) {
			Tools.toast(R.string.out_of_memory);
			Log.e("org.teltario", "OutOfMemoryError", e);
		}
	}
	
	private void drawRouteInfo(final Canvas canvas,
			final Projection projection, final int maxX,
			final Paint paintWhiteWithShadow, final int i) {
		final OverlayItem overlayItem = mOverlays.get(i);
		final GeoPoint geoPoint = overlayItem.getPoint();
		// Title and snippet are split on newlines; each piece becomes its own text row and counts
		// towards the box size.
		final String[] titleStringTab = overlayItem.getTitle().split("\n");
		final String[] snippetStringTab = overlayItem.getSnippet().split("\n");
		drawInfo(canvas, projection, maxX, paintWhiteWithShadow, i, geoPoint,
				titleStringTab, snippetStringTab, true);
	}
	
	private void drawOfferInfo(final Offer offer, final Canvas canvas,
			final Projection projection, final int maxX,
			final Paint paintWhiteWithShadow, final int i) {
		// The offer's position is parsed from its GPS string rather than taken from an overlay
		// item.
		final GeoPoint geoPoint = GpsConversionService.getInstance()
				.convertGpsStringToGeoPoint(offer.getGpsPosition());
		// The offer has a single title row, prefixed with a localized label, and a single snippet
		// row holding its address.
		final String[] titleStringTab = { context
				.getString(R.string.nearby_attractive_offer)
				+ offer.getOfferName() };
		final String[] snippetStringTab = { offer.getAddress() };
		drawInfo(canvas, projection, maxX, paintWhiteWithShadow, i, geoPoint,
				titleStringTab, snippetStringTab, false);
	}
	
	private void drawInfo(final Canvas canvas, final Projection projection,
			final int maxX, final Paint paintWhiteWithShadow, final int i,
			final GeoPoint geoPoint, final String[] titleStringTab,
			final String[] snippetStringTab, final boolean isRouteInfo) {
		final Point point = new Point();
		projection.toPixels(geoPoint, point);
		// windowSize is {width, height} in pixels, already multiplied by the resolution factor.
		final int[] windowSize = calculateWindowSizeForGivenText(titleStringTab,
				snippetStringTab);
		// xy holds the box's top-left corner followed by an angle, chosen by the manager from the
		// box size, the point and maxX.
		final int[] xy = MapInformationManager.getInstance()
				.getBoxInfoCoordinate(windowSize, new int[] { point.x, point.y },
						maxX);
		final int offset_x = xy[0];
		final int offset_y = xy[1];
		final int angle = xy[2];
		// Order matters: the box goes first, then the link line and the dot over the point, then
		// the text last so it sits on top of the box.
		drawInfoBox(canvas, paintWhiteWithShadow, windowSize, offset_x,
				offset_y, i, isRouteInfo);
		drawStationInformationLink(canvas, point, windowSize, offset_x,
				offset_y, angle);
		drawPoint(canvas, point, paintWhiteWithShadow);
		drawInfoText(canvas, paintWhiteWithShadow, i, titleStringTab,
				snippetStringTab, offset_x, offset_y, isRouteInfo);
	}
	
	private void drawInfoBox(final Canvas canvas,
			final Paint paintWhiteWithShadow, final int[] windowSize,
			final int offset_x, final int offset_y, final int i,
			final boolean isRouteInfo) {
		NinePatchDrawable npDrawable;
		if (isRouteInfo) {
			npDrawable = (NinePatchDrawable) context.getResources().getDrawable(
					R.drawable.whitebox);
		} else {
			npDrawable = (NinePatchDrawable) context.getResources().getDrawable(
					R.drawable.bluebox);
		}
		// The box is 10 pixels wider than the measured text; e.g. width 120 at x 50 gives a right
		// edge of 180, the same edge recorded below and used by the link line.
		npDrawable.setBounds(offset_x, offset_y, windowSize[0] + offset_x + 10,
				windowSize[1] + offset_y);
		// The rectangle is stored with the item index as a fifth element.
		final int[] windowPosition = { offset_x, offset_y,
				windowSize[0] + offset_x + 10, windowSize[1] + offset_y, i };
		MapPositionAndZoomManager.getInstance().addInfoBoxPosition(
				windowPosition, i);
		// An alpha of 230 out of 255 lets a little of the map show through the box.
		npDrawable.setAlpha(230);
		npDrawable.draw(canvas);
		if (isRouteInfo) {
			paintWhiteWithShadow.setStyle(Paint.Style.FILL);
			paintWhiteWithShadow.setColor(Color.parseColor("#346F91"));
			// A 15-pixel square, not scaled by the resolution factor, forms the badge behind the
			// item number drawn in drawInfoText.
			final RectF rect = new RectF(offset_x, offset_y, INFO_NUMBER_OFFSET
					+ offset_x, INFO_NUMBER_OFFSET + offset_y);
			canvas.drawRect(rect, paintWhiteWithShadow);
		}
	}
	
	private void drawInfoText(final Canvas canvas,
			final Paint paintWhiteWithShadow, final int i,
			final String[] titleStringTab, final String[] snippetStringTab,
			final int offset_x, final int offset_y, final boolean isRouteInfo) {
		// Draw title
		paintWhiteWithShadow.clearShadowLayer();
		// The shadow layer was cleared just above because the same paint is shared by every box
		// and drawPoint set a shadow on it for the previous item.
		paintWhiteWithShadow.setColor(Color.WHITE);
		paintWhiteWithShadow.setTextSize(14 * RESOLUTION_FACTOR);
		if (isRouteInfo) {
			// Numbers start at 1, so item 0 shows "1" in white on the blue badge.
			canvas.drawText(String.valueOf(i + 1), (int) (4 * RESOLUTION_FACTOR)
					+ offset_x, (int) (13 * RESOLUTION_FACTOR) + offset_y,
					paintWhiteWithShadow);
			paintWhiteWithShadow.setColor(Color.BLACK);
			paintWhiteWithShadow.setTextSize(16 * RESOLUTION_FACTOR);
		} else {
			paintWhiteWithShadow.setColor(Color.WHITE);
			paintWhiteWithShadow.setTextSize(16 * RESOLUTION_FACTOR);
		}
		// The first title baseline sits 21 scaled pixels below the box top; each title row moves
		// it down 20 scaled pixels.
		int offsetY = (int) (offset_y + 21 * RESOLUTION_FACTOR);
		for (final String element : titleStringTab) {
			if (isRouteInfo) {
				canvas.drawText(element, TITLE_OFFSET + offset_x
						+ INFO_NUMBER_OFFSET * RESOLUTION_FACTOR, offsetY,
						paintWhiteWithShadow);
			} else {
				// Offer titles are drawn 2 pixels lower than route titles.
				canvas.drawText(element, TITLE_OFFSET + offset_x
						+ INFO_NUMBER_OFFSET * RESOLUTION_FACTOR, offsetY + 2,
						paintWhiteWithShadow);
			}
			offsetY = (int) (offsetY + 20 * RESOLUTION_FACTOR);
		}
		
		paintWhiteWithShadow.setTextSize(14 * RESOLUTION_FACTOR);
		if (isRouteInfo) {
			paintWhiteWithShadow.setColor(Color.GRAY);
		} else {
			paintWhiteWithShadow.setColor(Color.WHITE);
		}
		final boolean isLineNameDisplayed = OptionsManager.getInstance()
				.isLineNameDisplayed();
		final boolean isDirectionsDisplayed = OptionsManager.getInstance()
				.isDirectionsDisplayed();
		if (isRouteInfo) {
			if (isLineNameDisplayed || isDirectionsDisplayed) {
				
				// The line id is the first snippet without its prefix, e.g. "Prendre ligne 4"
				// gives "4".
				final String ligneId = snippetStringTab[0].replace(
						"Prendre ligne ", "").replace("line ", "");
				Bitmap bitmap = MapInformationManager.getInstance()
						.getLineBitmapFromLineId(ligneId, context);
				// The line icon is resized to a 17 by 17 scaled square.
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (17 * RESOLUTION_FACTOR),
						(int) (17 * RESOLUTION_FACTOR), true);
				// The icon is lifted 7 scaled pixels above the baseline, plus 6 more unless there
				// are several snippet rows and both line names and directions are shown.
				canvas.drawBitmap(bitmap, (int) (7 * RESOLUTION_FACTOR)
						+ offset_x, offsetY
						- (int) (7 * RESOLUTION_FACTOR)
						- (snippetStringTab.length != 1
								&& isDirectionsDisplayed && isLineNameDisplayed ?
								0 : (int) (6 * RESOLUTION_FACTOR)), 
						paintWhiteWithShadow);
			}
		} else {
			
			// Offer boxes always get the warning icon, placed at fixed unscaled offsets from the
			// box and baseline.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.warning);
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (17 * RESOLUTION_FACTOR),
					(int) (17 * RESOLUTION_FACTOR), true);
			canvas.drawBitmap(bitmap, offset_x + 7, offsetY - 33,
					paintWhiteWithShadow);
		}
		
		for (int j = 0; j < snippetStringTab.length; j++) {
			
			final String snippit = snippetStringTab[j];
			if (!Tools.isNullOrEmpty(snippit)) {
				// && binds tighter than ||, so a row is drawn at the 34 indent when it is the
				// first row with line names shown, mentions the destination or walking, or belongs
				// to an offer; other rows after the first use the 30 indent, and a plain first
				// route row is skipped.
				if (j == 0
						&& OptionsManager.getInstance().isLineNameDisplayed()
						|| snippit.contains(context
								.getString(R.string.destination))
						|| snippit.contains("à pied") || !isRouteInfo) {
					canvas.drawText(snippit, offset_x + 34
							* RESOLUTION_FACTOR, offsetY, paintWhiteWithShadow);
					// Each drawn snippet row moves the baseline down 15 scaled pixels; empty rows
					// take no space.
					offsetY += (int) (15 * RESOLUTION_FACTOR);
				} else if (j > 0) {
					canvas.drawText(snippit, offset_x + 30
							* RESOLUTION_FACTOR, offsetY, paintWhiteWithShadow);
					offsetY += (int) (15 * RESOLUTION_FACTOR);
				}
			}
		}
	}
	
	private int getMaxX(final Projection projection) {
		// We search the point maxX.x
		int maxX = -5000;
		for (final OverlayItem overlayItem : mOverlays) {
			final GeoPoint geoPoint = overlayItem.getPoint();
			final Point point = new Point();
			projection.toPixels(geoPoint, point);
			if (point.x > maxX) {
				maxX = point.x;
			}
		}
		return maxX;
	}
	
	private void drawPoint(final Canvas canvas, final Point point,
			final Paint paintWhiteWithShadow) {
		// These settings stay on the shared paint, so the next box's link line is unaffected but
		// its text is drawn bold.
		paintWhiteWithShadow.setAntiAlias(true);
		paintWhiteWithShadow.setStrokeWidth(10f);
		paintWhiteWithShadow.setTextSize(16);
		paintWhiteWithShadow.setStrokeCap(Paint.Cap.BUTT);
		paintWhiteWithShadow.setColor(Color.DKGRAY);
		paintWhiteWithShadow.setShadowLayer(3, 1, 1, Color.WHITE);
		paintWhiteWithShadow.setFakeBoldText(true);
		
		final Paint paintWhite = new Paint();
		paintWhite.setAntiAlias(true);
		paintWhite.setStrokeWidth(10f);
		paintWhite.setTextSize(16);
		paintWhite.setStrokeCap(Paint.Cap.ROUND);
		paintWhite.setColor(Color.WHITE);
		final Paint paintBlack = new Paint();
		paintBlack.setAntiAlias(true);
		paintBlack.setStrokeWidth(12f);
		paintBlack.setTextSize(16);
		paintBlack.setStrokeCap(Paint.Cap.ROUND);
		paintBlack.setColor(Color.BLACK);
		// A 12-wide black dot under a 10-wide white one gives a white dot with a thin black ring.
		canvas.drawPoint(point.x, point.y, paintBlack);
		canvas.drawPoint(point.x, point.y, paintWhite);
	}
	
	private void drawStationInformationLink(final Canvas canvas,
			final Point point, final int[] windowSize, final int offset_x,
			final int offset_y, final int angle) {
		// Calculate closest pixel
		int[] result = new int[3];
		// The four candidates are the midpoints of the box's top, left, right and bottom edges,
		// with the same +10 width as the box bounds; distance is measured as |dx| + |dy|.
		int x = offset_x + (windowSize[0] + 10) / 2;
		int y = offset_y;
		// top middle
		result = compareWithPrevious(result, x, y, Math.abs(point.x - x)
				+ Math.abs(point.y - y));
		x = offset_x;
		y = offset_y + windowSize[1] / 2;
		// left middle
		result = compareWithPrevious(result, x, y, Math.abs(point.x - x)
				+ Math.abs(point.y - y));
		x = windowSize[0] + offset_x + 10;
		y = offset_y + windowSize[1] / 2;
		// right middle
		result = compareWithPrevious(result, x, y, Math.abs(point.x - x)
				+ Math.abs(point.y - y));
		x = offset_x + (windowSize[0] + 10) / 2;
		y = offset_y + windowSize[1];
		// bottom middle
		result = compareWithPrevious(result, x, y, Math.abs(point.x - x)
				+ Math.abs(point.y - y));
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The line is black on the plain map and white on satellite imagery so it stays visible.
		if (!MapMenuManager.getInstance().isSatteliteActivated()) {
			paint.setColor(Color.BLACK);
		} else {
			paint.setColor(Color.WHITE);
		}
		paint.setStrokeWidth(1f);
		canvas.drawLine(point.x, point.y, result[0], result[1], paint);
	}
	
	private int[] compareWithPrevious(final int[] previousResult, final int x,
			final int y, final int z) {
		// A stored distance of 0 is treated as empty, so a candidate exactly on the point is
		// replaced by the next candidate even if that one is farther.
		if (previousResult[2] == 0 || z < previousResult[2]) {
			previousResult[0] = x;
			previousResult[1] = y;
			previousResult[2] = z;
		}
		return previousResult;
	}
	
	private int[] calculateWindowSizeForGivenText(final String[] titleTab,
			final String[] snippetStringTab) {
		// Height starts at one line of 16; each non-empty snippet adds 16 unless it holds "Prendre
		// ligne" while line names are hidden, 2 is added when line names are hidden or directions
		// shown, and each title adds 16. E.g. one title and two plain snippets with line names
		// shown and directions hidden give 64, or 96 at a factor of 1.5.
		int yMaxSize = POLICE1_COEF_Y;
		int xMaxSize = 0;
		for (final String string : snippetStringTab) {
			if (!Tools.isNullOrEmpty(string)) {
				// Spaces are measured as underscores so they count towards the width; 30 is added
				// for the line icon.
				final int r = getTextXSize(string.replace(" ", "_"),
						POLICE2_COEF_X)
						+ LINE_BITMAP_OFFSET;
				if (r > xMaxSize) {
					xMaxSize = r;
				}
				if (!string.contains("Prendre ligne")
						|| OptionsManager.getInstance().isLineNameDisplayed()) {
					yMaxSize += POLICE1_COEF_Y;
				}
			}
		}
		if (!OptionsManager.getInstance().isLineNameDisplayed()
				|| OptionsManager.getInstance().isDirectionsDisplayed()) {
			yMaxSize += 2;
		}
		for (final String string : titleTab) {
			final int r = getTextXSize(string, POLICE1_COEF_X)
					+ INFO_NUMBER_OFFSET + TITLE_OFFSET;
			if (r > xMaxSize) {
				xMaxSize = r;
			}
			yMaxSize += POLICE1_COEF_Y;
		}
		// Both sizes are scaled and truncated to whole pixels.
		return new int[] { (int) (xMaxSize * RESOLUTION_FACTOR),
				(int) (yMaxSize * RESOLUTION_FACTOR) };
	}
	
	/**
	 * Measures with a new bold paint at the given unscaled size and returns the width of the text
	 * bounds.
	 */
	private int getTextXSize(final String text, final int textSize) {
		final Rect textBox = new Rect();
		final Paint p = new Paint();
		p.setFakeBoldText(true);
		p.setTextSize(textSize);
		p.getTextBounds(text, 0, text.length(), textBox);
		return textBox.width();
	}
	
	public Offer getOffer() {
		return offer;
	}
	
	public void setOffer(final Offer offer) {
		// The offer is picked up on the next draw; null removes its box.
		this.offer = offer;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.google.android.maps.Overlay#onTouchEvent(android.view.MotionEvent,
	 * com.google.android.maps.MapView)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event, final MapView mapView) {
		// Returning false leaves every touch to the map and other overlays.
		return false;
		
	}
	
}
