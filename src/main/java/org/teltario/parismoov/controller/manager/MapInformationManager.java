package org.teltario.parismoov.controller.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.model.result.LineResultEntity;

/**
 * This singleton manage all information to be displayed into the map
 */
public class MapInformationManager {

	/**
	 * Eagerly created shared instance. Every caller works on the same lists and placement state,
	 * so placements for two maps would be checked against each other's boxes.
	 */
	static MapInformationManager mapInformationManager = new MapInformationManager();

	/**
	 * List of station to be displayed on map
	 */
	List<GeoPoint> stationGeoPoint;

	/**
	 * Screen points of the stations displayed on map
	 */
	List<int[]> stationPoint = new ArrayList<int[]>();

	/**
	 * Bounds (left, top, right, bottom) of the info boxes already placed on map
	 */
	List<int[]> textPoint = new ArrayList<int[]>();

	/**
	 * Current zoom level of map
	 */
	int zoomLevel;

	/**
	 * The first call subtracts 45 before use, so a ring is visited in the order 270, 225, 180,
	 * 135, 90, 45, 360, 315.
	 */
	int START_ANGLE = 315;

	/**
	 * Pixel distance from the station for the first ring. Each later ring adds 15, giving 25, 40,
	 * 55 and 70.
	 */
	int radius = 25;
	/**
	 * Current position on the ring. A full ring of 8 steps ends back at 315, so this equals
	 * START_ANGLE whenever getBoxInfoCoordinate is entered.
	 */
	int angle = START_ANGLE;
	/**
	 * Shifts accumulated over the attempts of one route-path search. They are reset when that
	 * search starts.
	 */
	int offsetX = 0;
	int offsetY = 0;

	/**
	 * Station placed by the last route-path search, which gives the direction for the next one. It
	 * is cleared when screen points are recomputed.
	 */
	int[] previousPoint;

	// The attractive offer
	Offer attractiveOffer;

	/**
	 * Returns the {@link MapInformationManager} instance
	 */
	public static MapInformationManager getInstance() {
		return mapInformationManager;
	}

	/**
	 * Found the first coordinate avaible to display the box info
	 * 
	 * @param infoBoxSize
	 *            A tab containing the width and the height information of the text
	 *            box
	 * @param point
	 *            A tab containing the x and y information of the station position
	 * @return A tab containing the x and y information of the space on the map to
	 *         display the info box.
	 */
	public int[] getBoxInfoCoordinate(int[] infoBoxSize, int[] point, int maxX) {
		// Each call starts from the innermost ring. The result is {x, y, side}, with the box's
		// top-left corner first. maxX is only used by the route-path fallback.
		radius = 25;
		int[] xy;
		if (this.stationPoint.size() != 0) {
			// First attempt : trying to fit the box info around the station icon itself. For
			// that, we are turning around the station icon until to be over an empty
			// location
			for (int i = 0; this.zoomLevel > 11 && i < 32; i++) {
				// The ring search only runs above zoom 11. After every 8 positions the radius
				// grows by 15 and the angle restarts, so 32 attempts cover 4 rings.
				if (i != 0 && i % 8 == 0) {
					radius = radius + 15;
					angle = START_ANGLE;
				}
				// we are turning around the station icon until to be over an empty location
				xy = generateCoordianteOverCircleCardinality(point, infoBoxSize);
				// The first free position wins and is registered at once so later boxes avoid it.
				// Radius and angle are restored for the next call.
				if (isInfoBoxOverEmptyLocation(xy, infoBoxSize)) {
					// register the coordinate of the banner
					registerBoxPoint(xy, infoBoxSize);
					radius = 25;
					angle = START_ANGLE;
					return xy;
				}

			}

			// no location found directly around the station icon, The box will be display
			// following the road direction
			int[] startPoint = new int[3];
			// Fallback start is 20 px right of and 40 px above the station. The third slot stays 0
			// and is carried into the result.
			startPoint[0] = point[0] + 20;
			startPoint[1] = point[1] - 40;

			// This search repeats until a free spot is found and always registers it.
			xy = getCoordianteWithOffsetBasedOnRoutePath(startPoint, infoBoxSize, point, maxX);
		} else {
			// no station registered, display the info below the station icon
			xy = new int[] { point[0] + 50, point[1] + 30, 45 };
		}
		return xy;
	}

	/**
	 * Returns the next of the 8 positions around the station icon, on the current
	 * radius
	 * 
	 * @param point
	 *            A tab containing the x and y information of the station position
	 * @param windowSize
	 *            A tab containing the width and the height information of the text
	 *            box
	 * @return A tab containing the x and y information of the space on the map to
	 *         display the info box and at which cardinality is this info box.
	 */
	private int[] generateCoordianteOverCircleCardinality(int[] point, int[] windowSize) {

		// compute the coordinate of the point around the central point "marker"
		angle = angle - 45;
		// Angle 0 is written as 360, so values run from 45 to 360 in steps of 45, and the
		// open-interval tests below treat 360 as the right side.
		if (angle <= 0) {
			angle = 360;
		}
		// Screen y grows downward, so a negative sine (225 to 315) puts the point above the
		// station.
		double rad = Math.PI * angle / 180;
		int x = (int) Math.round(radius * Math.cos(rad));
		int y = (int) Math.round(radius * Math.sin(rad));

		// On the left half the box is moved left by its own width plus 15 so it ends clear of the
		// station. Example: radius 25, angle 225, box 100×40: x = round(25·cos 225°) = −18, then
		// −18 − 100 − 15 = −133, and y = −18 − 40 − 15 = −73.
		if (angle > 90 && angle < 270) {
			x = x - windowSize[0] - 15;
		}
		if (angle > 180 && angle < 360) {
			y = y - windowSize[1] - 15;
		}
		// Straight above (270) or below (90) the box starts 25 px right of the ring point.
		if (angle == 270) {
			x = x + 25;
		}
		if (angle == 90) {
			x = x + 25;
		}

		// The third slot carries the angle, telling the caller on which side the box sits.
		return new int[] { point[0] + x, point[1] + y, angle };
	}

	/**
	 * Generate coordinate based on route information
	 * 
	 * @param xy
	 *            current next position
	 * @param infoBoxSize
	 *            the size of the info box to fit
	 * @param point
	 *            the station point point
	 * @return A tab containing the x and y information of the space on the map to
	 *         display the info box and at which cardinality is this info box.
	 */
	private int[] getCoordianteWithOffsetBasedOnRoutePath(int[] xy, int[] infoBoxSize, int[] point, int maxX) {
		// Offsets start from zero for every search and grow on each attempt, so each try moves
		// further from xy.
		offsetX = 0;
		offsetY = 0;
		int[] result;
		// The loop ends only when isInfoBoxOverEmptyLocation accepts a spot.
		do {
			result = generateCoordianteWithOffsetBasedOnRouteDirection(xy, infoBoxSize, point, maxX);
		} while (!isInfoBoxOverEmptyLocation(result, infoBoxSize));
		registerBoxPoint(result, infoBoxSize);
		// Recorded after placement so the next search steps in the direction from this station to
		// the next one.
		previousPoint = point;
		return result;
	}

	/**
	 * Generate coordinate based on route information
	 * 
	 * @param xy
	 *            current next position
	 * @param windowSize
	 *            the size of the info box to fit
	 * @param currentPoint
	 *            the station point point
	 * @return A tab containing the x and y information of the space on the map to
	 *         display the info box and at which cardinality is this info box.
	 */
	private int[] generateCoordianteWithOffsetBasedOnRouteDirection(int[] xy, int[] windowSize, int[] currentPoint,
			int maxX) {
		int[] result;

		// Direction stepping needs an earlier route-placed station and a zoom above 13. Otherwise
		// the box goes into a column right of maxX.
		if (previousPoint != null && this.zoomLevel > 13) {
			// Step per attempt is the screen distance from the previous station divided by the
			// zoom level, truncated toward zero. Example: at zoom 15 a move of 45 px right gives 3
			// px per attempt, and a move under 15 px gives 0.
			int x_offset = (currentPoint[0] - previousPoint[0]) / this.zoomLevel;
			int y_offset = (currentPoint[1] - previousPoint[1]) / this.zoomLevel;
			// Keeps the search moving when both steps truncate to 0.
			if (x_offset == 0 && y_offset == 0) {
				// no direction from the previous station, shift the box down by one
				offsetY++;
			}

			offsetX += x_offset;
			offsetY += y_offset;

			result = new int[] { xy[0] + offsetX, xy[1] + offsetY, xy[2] };
		} else {
			// x is absolute (maxX + 20), not relative to xy. Only y changes, by 1 px more per
			// attempt, starting from xy[1].
			offsetX = maxX + 20;
			offsetY++;
			result = new int[] { offsetX, xy[1] + offsetY, xy[2] };
		}
		return result;
	}

	/**
	 * Determine if the info box is displayed over a location available (empty)
	 * 
	 * @param point
	 *            A tab containing the x and y information of the info box position
	 * @param infoBoxSize
	 *            A tab containing the width and the height information of the text
	 *            box
	 * @return true if the info box can be displayed over an empty location, false
	 *         otherwise
	 */
	private boolean isInfoBoxOverEmptyLocation(int[] point, int[] infoBoxSize) {
		boolean result = true;
		int left = point[0];
		int top = point[1];
		int right = point[0] + infoBoxSize[0];
		int bottom = point[1] + infoBoxSize[1];

		// Margin in pixels kept around station icons and previous boxes.
		int OFFSET = 15;

		// Check if the new element is not overlaping an station icon
		int i;
		// Each station counts as a 30×30 square centred on its point. The comparisons are strict,
		// so a box just touching that square is accepted.
		for (i = 0; i < this.stationPoint.size(); i++) {
			int[] statinonTab = this.stationPoint.get(i);
			if (statinonTab[0] + OFFSET > left && statinonTab[0] - OFFSET < right && statinonTab[1] + OFFSET > top
					&& statinonTab[1] - OFFSET < bottom) {
				result = false;
				break;
			}
		}

		// If ok, check the previous info window
		for (i = 0; result == true && i < textPoint.size(); i++) {
			// Previous boxes are only checked when no station was hit. Each one is grown by OFFSET
			// on every side, and the comparisons are inclusive, so touching the grown bounds
			// counts as overlap.
			int[] previousTab = this.textPoint.get(i);
			int previousTableft = previousTab[0];
			int previousTabtop = previousTab[1];
			int previousTabright = previousTab[2];
			int previousTabbottom = previousTab[3];

			// A corner of the new box lies inside a previous info window
			if ((((previousTableft - OFFSET <= left && previousTabright + OFFSET >= left)
					&& (previousTabtop - OFFSET <= bottom && previousTabbottom + OFFSET >= bottom)))

					|| (((previousTableft - OFFSET <= left && previousTabright + OFFSET >= left)
							&& (previousTabtop - OFFSET <= top && previousTabbottom + OFFSET >= top)))

					|| (((previousTableft - OFFSET <= right && previousTabright + OFFSET >= right)
							&& (previousTabtop - OFFSET <= bottom && previousTabbottom + OFFSET >= bottom)))

					|| (((previousTableft - OFFSET <= right && previousTabright + OFFSET >= right)
							&& (previousTabtop - OFFSET <= top && previousTabbottom + OFFSET >= top)))

					// A corner of a previous info window lies inside the new box
					|| ((left <= previousTableft - OFFSET && right >= previousTableft - OFFSET)
							&& (top <= previousTabbottom + OFFSET && bottom >= previousTabbottom + OFFSET))
					|| ((left <= previousTableft - OFFSET && right >= previousTableft - OFFSET)
							&& (top <= previousTabtop - OFFSET && bottom >= previousTabtop - OFFSET))
					|| ((left <= previousTabright + OFFSET && right >= previousTabright + OFFSET)
							&& (top <= previousTabbottom + OFFSET && bottom >= previousTabbottom + OFFSET))
					|| ((left <= previousTabright + OFFSET && right >= previousTabright + OFFSET)
							&& (top <= previousTabtop - OFFSET && bottom >= previousTabtop - OFFSET)) ||

					// Previous info window covers the full width, new box covers its full height
					((previousTableft - OFFSET <= right && previousTabright + OFFSET >= right)
							&& (previousTableft - OFFSET <= left && previousTabright + OFFSET >= left))
							&& ((top <= previousTabtop - OFFSET && bottom >= previousTabtop - OFFSET)
									&& (top <= previousTabbottom + OFFSET && bottom >= previousTabbottom + OFFSET))

					// Previous info window covers the full height, new box covers its full width
					|| ((previousTabtop - OFFSET <= top && previousTabbottom + OFFSET >= top)
							&& (previousTabtop - OFFSET <= bottom && previousTabbottom + OFFSET >= bottom))
							&& ((left <= previousTabright + OFFSET && right >= previousTabright + OFFSET)
									&& (left <= previousTableft - OFFSET && right >= previousTableft - OFFSET))
					|| ((left <= previousTabright + OFFSET && right >= previousTabright + OFFSET)
							&& (left <= previousTableft - OFFSET && right >= previousTableft - OFFSET)
							&& (previousTabtop - OFFSET <= top && previousTabbottom + OFFSET >= top)
							&& (previousTabtop - OFFSET <= bottom && previousTabbottom + OFFSET >= bottom))

					// Crossing rectangles
					|| ((top <= previousTabtop - OFFSET && bottom >= previousTabtop - OFFSET)
							&& (top <= previousTabbottom + OFFSET && bottom >= previousTabbottom + OFFSET))

							&& ((previousTableft - OFFSET <= right && previousTabright + OFFSET >= right)
									&& (previousTableft - OFFSET <= left && previousTabright + OFFSET >= left))) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Register the box in the list of point display on the map
	 * 
	 * @param xy
	 * @param infoBoxSize
	 */
	private void registerBoxPoint(int[] xy, int[] infoBoxSize) {
		// textPoint entries are {left, top, right, bottom}, not {x, y, width, height}. This
		// converts the box to that form.
		int left = xy[0];
		int top = xy[1];
		int right = xy[0] + infoBoxSize[0];
		int bottom = xy[1] + infoBoxSize[1];
		registerTextInfoGeoPoint(new int[] { left, top, right, bottom });
	}

	/**
	 * @return the stationGeoPoint
	 */
	public List<int[]> getStationGeoPoint() {
		// Returns the live list of screen points {x, y}, not GeoPoints.
		return stationPoint;
	}

	/**
	 * @param stationGeoPoint
	 *            the stationGeoPoint to set
	 */
	public void setStationGeoPoint(List<int[]> stationGeoPoint) {
		// Replaces the screen-point list used for collision tests. The registered GeoPoints are
		// left as they are.
		this.stationPoint = stationGeoPoint;
	}

	/**
	 * Convert the registered GeoPoints to screen points to display the icons
	 */
	public void convertMapGeoPointToPoint(MapView mapView) {
		// Pixels depend on the projection, so placed boxes and previousPoint are dropped. Zoom is
		// stored here because the placement thresholds read it.
		Projection projection = mapView.getProjection();
		zoomLevel = mapView.getZoomLevel();
		this.textPoint = new ArrayList<int[]>();
		this.stationPoint = new ArrayList<int[]>();
		previousPoint = null;

		Point point = new Point();
		// stationGeoPoint must have been filled by registerStationGeoPoint or init first, since a
		// for-each over null throws NullPointerException.
		for (GeoPoint geoPoint : stationGeoPoint) {
			projection.toPixels(geoPoint, point);
			this.registerStationPoint(new int[] { point.x, point.y });
		}
	}

	/**
	 * Register a new GeoPoint
	 * 
	 * @param stationGeoPoint
	 */
	public void registerStationGeoPoint(GeoPoint stationGeoPoint) {
		// Created on first registration. Duplicates are kept.
		if (this.stationGeoPoint == null) {
			this.stationGeoPoint = new ArrayList<GeoPoint>();
		}
		this.stationGeoPoint.add(stationGeoPoint);
	}

	/**
	 * Register a new point for display
	 * 
	 * @param stationGeoPoint
	 */
	private void registerStationPoint(int[] stationGeoPoint) {
		this.stationPoint.add(stationGeoPoint);
	}

	/**
	 * @return the textGeoPoint
	 */
	public List<int[]> getTextGeoPoint() {
		// Live list whose entries are {left, top, right, bottom}.
		return textPoint;
	}

	/**
	 * @param textGeoPoint
	 *            the textGeoPoint to set
	 */
	public void setTextGeoPoint(List<int[]> textGeoPoint) {
		this.textPoint = textGeoPoint;
	}

	/**
	 * register text info geopoint
	 * 
	 * @param textInfoGeoPoint
	 *            (left, top, right, bottom)
	 */
	public void registerTextInfoGeoPoint(int[] textInfoGeoPoint) {
		this.textPoint.add(textInfoGeoPoint);
	}

	/**
	 * intialize bean attributes
	 */
	public void init() {
		// Unlike reset, this also clears the registered GeoPoints.
		stationGeoPoint = new ArrayList<GeoPoint>();
		textPoint = new ArrayList<int[]>();
		stationPoint = new ArrayList<int[]>();
	}

	/**
	 * Returns the corresponding drawable returns a specified line id.
	 * 
	 * @param lineResultEntity
	 *            line result reference associated with the line to be found.
	 * @param context
	 *            A App context in order to retrieve drawable
	 * @return {@link Drawable} object of the line specified.
	 */
	public Drawable getDrawableFromLine(LineResultEntity lineResultEntity, Context context) {
		// Bus is chosen by type, all others by id. The BitmapDrawable casts assume those resources
		// are bitmaps, otherwise they throw ClassCastException.
		String id = lineResultEntity.getId();
		Drawable resultDrawable;

		if ("Bus".equals(lineResultEntity.getType())) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_bus);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			// Bus, Velib and Autolib icons are scaled to 37×37 px. Line icons are returned at
			// their resource size.
			resultDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 37, 37, true));
		} else if ("VELIB".equals(id)) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_velo);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			resultDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 37, 37, true));
		} else if ("AUTOLIB".equals(id)) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_auto);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			resultDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 37, 37, true));
		} else if ("1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m1);
		} else if ("2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m2);
		} else if ("3".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m3);
		} else if ("3b".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m3b);
		} else if ("4".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m4);
		} else if ("5".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m5);
		} else if ("6".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m6);
		} else if ("7w1".equals(id)) {
			// Several ids share one icon, such as "7w1" to "7w3" for m7.
			resultDrawable = context.getResources().getDrawable(R.drawable.m7);
		} else if ("7w2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7);
		} else if ("7w3".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7);
		} else if ("7bw1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7b);
		} else if ("7bw2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7b);
		} else if ("8".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m8);
		} else if ("9".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m9);
		} else if ("10w1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m10);
		} else if ("10w2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m10);
		} else if ("11".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m11);
		} else if ("12".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m12);
		} else if ("13w1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m13);
		} else if ("13w2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m13);
		} else if ("13w3".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m13);
		} else if ("14".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m14);
		} else if ('A' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_a);
		} else if ('B' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_b);
		} else if ('C' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_c);
		} else if ('D' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_d);
		} else if ('E' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_e);
		} else {
			// Unknown ids are logged and get m0 instead of failing.
			Log.e(this.getClass().getName(), "Unknow drawable for line id : " + id);
			resultDrawable = context.getResources().getDrawable(R.drawable.m0);
		}
		return resultDrawable;
	}

	/**
	 * Returns the corresponding drawable returns a specified line id.
	 * 
	 * @param id
	 * @param context
	 *            A App context in order to retrieve drawable
	 * @return {@link Drawable} object of the line specified.
	 */
	public Drawable getLineDrawableFromLineId(String id, Context context) {
		Drawable resultDrawable;
		// The exact "Bus" test must stay ahead of the 'B' prefix test below, or "Bus" would get
		// rer_b.
		if ("Bus".equals(id)) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_bus);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			resultDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 37, 37, true));
		} else if ("VELIB".equals(id)) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_velo);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			// Velib and Autolib are scaled to 57×57 here, against 37×37 in getDrawableFromLine.
			resultDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 57, 57, true));
		} else if ("AUTOLIB".equals(id)) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_auto);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			resultDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 57, 57, true));
		} else if ("1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m1);
		} else if ("2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m2);
		} else if ("3".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m3);
		} else if ("3b".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m3b);
		} else if ("4".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m4);
		} else if ("5".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m5);
		} else if ("6".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m6);
		} else if ("7w1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7);
		} else if ("7w2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7);
		} else if ("7w3".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7);
		} else if ("7bw1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7b);
		} else if ("7bw2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m7b);
		} else if ("8".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m8);
		} else if ("9".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m9);
		} else if ("10w1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m10);
		} else if ("10w2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m10);
		} else if ("11".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m11);
		} else if ("12".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m12);
		} else if ("13w1".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m13);
		} else if ("13w2".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m13);
		} else if ("13w3".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m13);
		} else if ("14".equals(id)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.m14);
		} else if ('A' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_a);
		} else if ('B' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_b);
		} else if ('C' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_c);
		} else if ('D' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_d);
		} else if ('E' == id.charAt(0)) {
			resultDrawable = context.getResources().getDrawable(R.drawable.rer_e);
		} else {
			Log.e(this.getClass().getName(), "Unknow drawable for line id (deprecated) : " + id);
			resultDrawable = context.getResources().getDrawable(R.drawable.m0);
		}
		return resultDrawable;
	}

	/**
	 * Walking icon, scaled to 37×37 px.
	 */
	public Drawable getWalkDrawable(Context context) {
		Drawable dr = context.getResources().getDrawable(R.drawable.ico_walk);
		Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
		return new BitmapDrawable(context.getResources(),
				Bitmap.createScaledBitmap(bitmap, 37, 37, true));
	}

	/**
	 * Returns the corresponding bitmap for a specified line id.
	 * 
	 * @param id
	 * @param context
	 *            A App context in order to retrieve drawable
	 * @return {@link Bitmap} object of the line specified.
	 */
	public Bitmap getLineBitmapFromLineId(String id, Context context) {
		Bitmap resultDrawable;

		// The substring tests run first, so any id containing "Bus", "Vélib" or "Autolib" wins
		// over the exact line names below. Names here take forms like "3 bis" and "7", and
		// matching is case-sensitive.
		if (id.contains("Trajet à pied")) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_walk);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			// Wrapping in a BitmapDrawable and calling getBitmap yields the scaled 37×37 bitmap.
			resultDrawable = new BitmapDrawable(context.getResources(),
					Bitmap.createScaledBitmap(bitmap, 37, 37, true)).getBitmap();
		} else if (id.contains("Bus")) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_bus);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			resultDrawable = Bitmap.createScaledBitmap(bitmap, 37, 37, true);
		} else if (id.contains("Vélib")) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_velo);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			resultDrawable = Bitmap.createScaledBitmap(bitmap, 37, 37, true);
		} else if (id.contains("Autolib")) {
			Drawable dr = context.getResources().getDrawable(R.drawable.ico_auto);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			resultDrawable = Bitmap.createScaledBitmap(bitmap, 37, 37, true);
		} else if ("1".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m1);
		} else if ("2".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m2);
		} else if ("3".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m3);
		} else if ("4".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m4);
		} else if ("5".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m5);
		} else if ("6".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m6);
		} else if ("7".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m7);
		} else if ("8".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m8);
		} else if ("9".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m9);
		} else if ("3 bis".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m3b);
		} else if ("7 bis".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m7b);
		} else if ("10".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m10);
		} else if ("11".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m11);
		} else if ("12".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m12);
		} else if ("13".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m13);
		} else if ("14".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m14);
		} else if ("A".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.rer_a);
		} else if ("B".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.rer_b);
		} else if ("C".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.rer_c);
		} else if ("D".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.rer_d);
		} else if ("E".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.rer_e);
		} else if ("Destination".equals(id)) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.race_flag);
		} else if (id.contains(context.getString(R.string.start_walking))) {
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.walk);
		} else {
			Log.e(this.getClass().getName(), "Unknow Bitmap for line id : " + id);
			resultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.m0);
		}
		return resultDrawable;
	}

	/**
	 * @return the attractiveOffer
	 */
	public Offer getAttractiveOffer() {
		return attractiveOffer;
	}

	/**
	 * @param attractiveOffer
	 *            the attractiveOffer to set
	 */
	public void setAttractiveOffer(Offer attractiveOffer) {
		this.attractiveOffer = attractiveOffer;
	}

	/**
	 * Reset attributes
	 */
	public void reset() {
		// Keeps stationGeoPoint, zoomLevel and previousPoint. Only the screen points and placed
		// boxes are cleared.
		this.stationPoint = new ArrayList<int[]>();
		this.textPoint = new ArrayList<int[]>();
	}
}
