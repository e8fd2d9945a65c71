/*
 * Singleton that turns GeoPoint lists into distances, perimeters and polygon areas, and formats
 * them as text in meters or kilometers, hectares, or miles. Distances add up Location.distanceTo
 * over consecutive points. Planar area projects each point into meters from the south-west corner
 * of the points and applies the shoelace sum; calculateFinal and calculateWithHaversine switch
 * between that and a spherical-excess area around 1,000,000 m². Each formatting helper replaces
 * the shared formatter field, so every call on the instance writes that field.
 */
package org.teltario.parismoov.services.transport;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MeasureCalculationServices
{
	/**
	 * Created eagerly and package-private; getInstance always returns this one object.
	 */
	static MeasureCalculationServices measureCalculationServices = new MeasureCalculationServices();

	/**
	 * Unit selectors compared with equals; a string matching none of them leaves the result "n/a"
	 * in the distance and perimeter methods. In those methods HECTAR_UNIT formats exactly like
	 * METER_UNIT.
	 */
	public static String METER_UNIT = "METER_UNIT";
	public static String MILE_UNIT = "MILE_UNIT";
	public static String HECTAR_UNIT = "HECTAR_UNIT";

	/**
	 * Replaced with a new NumberFormat on every convertAndFormat* call, so it holds no settings
	 * between calls.
	 */
	private NumberFormat formatter;
	
	/**
	 * Only reachable through getPoints and setPoints; the calculations take their points as
	 * arguments.
	 */
	private List<GeoPoint> points;

	private MeasureCalculationServices()
	{
	}

	public static MeasureCalculationServices getInstance()
	{
		return measureCalculationServices;
	}

	public String calculateAndAutoFormatArea( List<GeoPoint> points)
	{
		return convertAndFormatSquareAuto( calculateAreaWithWGS84Ellipsoid( convertToPoint( points)));
	}

	/**
	 * Example: two points 1500 m apart with METER_UNIT give "1.5km"; with MILE_UNIT, 1.5 ×
	 * 0.621371192 ≈ 0.932, giving "0.932miles".
	 */
	public String calculateAndAutoFormatDistance( List<GeoPoint> points, String unitOfMesurement)
	{
		String result = "n/a";
		double meter = calculateDistance( points);

		if ( METER_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( HECTAR_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( MILE_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatForMile( meter));
		}

		return result;
	}

	/**
	 * Same unit dispatch as the distance overload, applied to the closed loop from
	 * calculatePerimeter.
	 */
	public String calculateAndAutoFormatPerimeter( List<GeoPoint> points, String unitOfMesurement)
	{
		String result = "n/a";
		double meter = calculatePerimeter( points);

		if ( METER_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( HECTAR_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( MILE_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatForMile( meter));
		}

		return result;
	}

	/**
	 * Same dispatch for a distance already known in meters, so callers can format without points.
	 */
	public String formatDistance( double distanceInMeter, String unitOfMesurement)
	{
		String result = "n/a";
		double meter = distanceInMeter;

		if ( METER_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( HECTAR_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( MILE_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatForMile( meter));
		}

		return result;
	}

	public String calculateAndAutoFormatDistance( GeoPoint g1, GeoPoint g2, String unitOfMesurement)
	{
		String result = "n/a";
		double meter = calculateDistance( g1, g2);

		if ( METER_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( HECTAR_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatAuto( meter));
		}

		if ( MILE_UNIT.equals( unitOfMesurement))
		{
			result = (convertAndFormatForMile( meter));
		}

		return result;
	}

	public String calculateAreaInMeters( List<GeoPoint> points)
	{
		// Returns a bare rounded number of square meters with no unit suffix.
		return convertAndFormatForMeter( calculateAreaWithWGS84Ellipsoid( convertToPoint( points)));
	}

	public String calculateAreaInSquareKilometers( List<GeoPoint> points)
	{
		return convertAndFormatForSquareKilometer( calculateAreaWithWGS84Ellipsoid( convertToPoint( points)));
	}

	public String calculateDistanceInMeters( List<GeoPoint> points)
	{
		return convertAndFormatForMeter( calculateDistance( points));
	}

	/**
	 * Unlike the list overload, formats through convertAndFormatAuto, so the text carries an "m"
	 * or "km" suffix.
	 */
	public String calculateDistanceInMeters( GeoPoint g1, GeoPoint g2)
	{
		return convertAndFormatAuto( calculateDistance( g1, g2));
	}

	public String calculateDistanceInKilometers( List<GeoPoint> points)
	{
		return convertAndFormatForKilometer( calculateDistance( points));
	}

	public String calculatePerimeterInMeters( List<GeoPoint> points)
	{
		return convertAndFormatForMeter( calculatePerimeter( points));
	}

	public String calculatePerimeterInKilometers( List<GeoPoint> points)
	{
		return convertAndFormatForKilometer( calculatePerimeter( points));
	}

	public double calculateDistance( GeoPoint a, GeoPoint b)
	{
		return convertGeoPointToLocation( a).distanceTo( convertGeoPointToLocation( b));
	}

	/**
	 * Sums segment lengths of the open path: A, B, C gives AB + BC. An empty or single-point list
	 * gives 0.
	 */
	private double calculateDistance( List<GeoPoint> points)
	{
		Location previousGeoPoint = null;
		Location currentGeoPoint = null;
		double result = 0;

		for ( GeoPoint geoPoint : points)
		{
			if ( previousGeoPoint == null)
			{
				previousGeoPoint = convertGeoPointToLocation( geoPoint);
			}
			else
			{
				currentGeoPoint = convertGeoPointToLocation( geoPoint);
				result += previousGeoPoint.distanceTo( currentGeoPoint);
				// Each point becomes the start of the next segment, so every point is converted
				// once.
				previousGeoPoint = currentGeoPoint;
			}
		}

		return result;
	}

	/**
	 * Works like calculateDistance, then adds the closing segment from the last point back to the
	 * first. With fewer than two points there is no segment and the perimeter is 0.
	 */
	private double calculatePerimeter( List<GeoPoint> points)
	{
		Location firstGeoPoint = null;
		Location previousGeoPoint = null;
		Location currentGeoPoint = null;
		double result = 0;

		for ( GeoPoint geoPoint : points)
		{
			if ( previousGeoPoint == null)
			{
				previousGeoPoint = convertGeoPointToLocation( geoPoint);
				firstGeoPoint = previousGeoPoint;
			}
			else
			{
				currentGeoPoint = convertGeoPointToLocation( geoPoint);
				result += previousGeoPoint.distanceTo( currentGeoPoint);
				previousGeoPoint = currentGeoPoint;
			}
		}

		// Stays null with fewer than two points, which skips the closing segment.
		if ( currentGeoPoint != null)
		{
			// With two points A and B the closing segment repeats AB, so the perimeter is 2 × AB.
			result += Math.abs( currentGeoPoint.distanceTo( firstGeoPoint));
		}

		return result;
	}

	// Planar polygon area using the shoelace formula.
	private double calculateAreaWithWGS84Ellipsoid( List<Point> points)
	{
		double result = 0;

		for ( int i = 0; i < points.size(); i++)
		{
			Point currentPoint = points.get( i);
			// The modulo pairs the last vertex with the first, so callers need not repeat the
			// first point. An empty list skips the loop and gives 0.
			Point nextPoint = points.get(( i + 1) % points.size());

			result += ( (double) currentPoint.x * nextPoint.y) - ( (double) nextPoint.x * currentPoint.y);
		}

		// Clockwise vertex order makes the sum negative; abs makes the area independent of
		// winding.
		return Math.abs( result / 2);
	}

	private GeoPoint getReferenceGeoPoint( List<GeoPoint> points)
	{
		// get(0) throws on an empty list, so convertToPoint and every area path need at least one
		// point.
		int lat = points.get( 0).getLatitudeE6();
		int lon = points.get( 0).getLongitudeE6();

		// Latitude and longitude minima are taken independently, so the reference need not be one
		// of the points, but every point lies north and east of it.
		for ( GeoPoint geoPoint : points)
		{
			if ( geoPoint.getLatitudeE6() < lat)
			{
				lat = geoPoint.getLatitudeE6();
			}

			if ( geoPoint.getLongitudeE6() < lon)
			{
				lon = geoPoint.getLongitudeE6();
			}
		}

		return new GeoPoint( lat, lon);
	}

	private List<Point> convertToPoint( List<GeoPoint> points)
	{
		List<Point> result = new ArrayList<MeasureCalculationServices.Point>();
		GeoPoint geoPointReference = this.getReferenceGeoPoint( points);

		for ( GeoPoint geoPoint : points)
		{
			float[] position = convertPositionInMeter( geoPoint, geoPointReference);
			result.add( new Point( position[0], position[1]));
		}

		return result;
	}

	/**
	 * x is the east-west distance along the reference latitude, y the north-south distance along
	 * the reference longitude. distanceTo is never negative, which is why the reference must be
	 * the minimum corner.
	 */
	private float[] convertPositionInMeter( GeoPoint geoPoint, GeoPoint geoReference)
	{
		float[] result = new float[2];
		GeoPoint xGeo = new GeoPoint( geoReference.getLatitudeE6(), geoPoint.getLongitudeE6());
		GeoPoint yGeo = new GeoPoint( geoPoint.getLatitudeE6(), geoReference.getLongitudeE6());

		Location locationX = convertGeoPointToLocation( xGeo);
		Location locationY = convertGeoPointToLocation( yGeo);
		Location locationReference = convertGeoPointToLocation( geoReference);

		result[0] = locationReference.distanceTo( locationX);
		result[1] = locationReference.distanceTo( locationY);

		return result;
	}

	private Location convertGeoPointToLocation( GeoPoint geoPoint)
	{
		// Provider is an empty string; distanceTo uses only latitude and longitude.
		Location loc = new Location( "");
		// GeoPoint holds microdegrees: 48856600 becomes 48.8566 degrees.
		loc.setLatitude( geoPoint.getLatitudeE6() / 1E6);
		loc.setLongitude( geoPoint.getLongitudeE6() / 1E6);

		return loc;
	}

	private double convertSquareMeterToSquareKm( double squareMeters)
	{
		return squareMeters / 1000000;
	}

	private double convertMeterToKilometer( double meters)
	{
		return meters / 1000;
	}

	private double convertSquareMeterToSquareMile( double squareMeters)
	{
		double km2 = convertSquareMeterToSquareKm( squareMeters);

		return km2 * 0.386102158542;
	}

	private double convertMeterToMile( double meters)
	{
		double km = convertMeterToKilometer( meters);

		// There are 0.621371192 miles per kilometer.
		return km * 0.621371192;
	}

	public String convertAndFormatAuto( double meters)
	{
		String result;

		// 999 m gives "999m"; 1000 m gives "1.0km".
		if ( meters < 1000)
		{
			result = (convertAndFormatForMeter( (meters))) + "m";
		}
		else
		{
			result = (convertAndFormatForKilometer( (meters))) + "km";
		}

		return result;
	}

	private String convertAndFormatSquareAuto( double meters)
	{
		String result;

		// 9500 m² gives "9,500m²"; 25000 m² gives "0.025km²".
		if ( meters < 10000)
		{
			result = (convertAndFormatForMeter( (meters))) + "m\u00B2";
		}
		else
		{
			result = (convertAndFormatForSquareKilometer( (meters))) + "km\u00B2";
		}

		return result;
	}

	private String convertAndFormatHectar( double meters)
	{
		return (convertAndFormatForHectar( (meters))) + "ha";
	}

	private String convertAndFormatForMeter( double meter)
	{

		// US locale gives comma grouping and a period decimal point. With zero fraction digits,
		// 1234.5 rounds half-even to "1,234".
		this.formatter = NumberFormat.getInstance( Locale.US);
		this.formatter.setMaximumFractionDigits( 0);
		this.formatter.setMinimumFractionDigits( 0);

		return this.formatter.format( meter);
	}

	/**
	 *
	 * Convert meter on square hectar.
	 *
	 * @param meter
	 *            is expressed in squaremeter
	 * @return string.
	 */
	private String convertAndFormatForHectar( double meter)
	{
		// Input is square meters: 25000 m² gives "2.50".
		double hectar = meter / 10000;

		this.formatter = NumberFormat.getInstance( Locale.US);
		this.formatter.setMaximumFractionDigits( 2);
		this.formatter.setMinimumFractionDigits( 2);

		return this.formatter.format( hectar);
	}

	private String convertAndFormatForKilometer( double meters)
	{
		double kilometers = convertMeterToKilometer( meters);

		this.formatter = NumberFormat.getInstance( Locale.US);
		this.formatter.setMaximumFractionDigits( 1);
		this.formatter.setMinimumFractionDigits( 1);

		return this.formatter.format( kilometers);
	}

	private String convertAndFormatForSquareKilometer( double meters)
	{
		double squareKilometers = convertSquareMeterToSquareKm( meters);

		this.formatter = NumberFormat.getInstance( Locale.US);
		this.formatter.setMaximumFractionDigits( 3);
		this.formatter.setMinimumFractionDigits( 3);

		return this.formatter.format( squareKilometers);
	}

	private String convertAndFormatForSquareMile( double meters)
	{
		double squareMiles = convertSquareMeterToSquareMile( meters);

		// Six fixed decimals keep small areas visible: 10000 m² ≈ 0.003861 square miles.
		this.formatter = NumberFormat.getInstance( Locale.ENGLISH);
		this.formatter.setMaximumFractionDigits( 6);
		this.formatter.setMinimumFractionDigits( 6);

		return (this.formatter.format( squareMiles)) + "miles\u00B2";
	}

	private String convertAndFormatForMile( double meters)
	{
		double miles = convertMeterToMile( meters);

		this.formatter = NumberFormat.getInstance( Locale.ENGLISH);
		this.formatter.setMaximumFractionDigits( 3);
		this.formatter.setMinimumFractionDigits( 3);

		// The suffix is appended with no space, as in "0.932miles".
		return (this.formatter.format( miles)) + "miles";
	}


	/**
	 * Projected position in meters east (x) and north (y) of the reference corner.
	 */
	class Point
	{
		float x;
		float y;

		public Point( float x, float y)
		{
			this.x = x;
			this.y = y;
		}
	}


	/**
	 * Gets the points.
	 *
	 * @return the points
	 */
	public List<GeoPoint> getPoints()
	{
		return points;
	}


	/**
	 * Sets the points.
	 *
	 * @param points
	 *            the points to set
	 */
	public void setPoints( List<GeoPoint> points)
	{
		this.points = points;
	}

	//
	// Using World Sphere haversine experiment
	//

	double degreesPerRadian = 180.0 / Math.PI;
	double radiansPerDegree = Math.PI / 180.0;
	double earthRadiusMeters = 6367460.0;
	/**
	 * One degree of arc on a sphere of this radius, about 111,133 m.
	 */
	double metersPerDegree = 2.0 * Math.PI * earthRadiusMeters / 360.0;

	class PointH
	{
		double x;
		double y;

		public PointH( double x, double y)
		{
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Plain decimal-degree coordinate used by the spherical and projected area methods.
	 */
	class CoordWGS84
	{
		/** The lat. */
		double lat;

		/** The lng. */
		double lon;

		public CoordWGS84( double lat, double lon)
		{
			this.lat = lat;
			this.lon = lon;
		}

		public CoordWGS84( GeoPoint geoPoint)
		{
			this.lat = geoPoint.getLatitudeE6() / 1E6;
			this.lon = geoPoint.getLongitudeE6() / 1E6;
		}

		public double getLat()
		{
			return lat;
		}

		public void setLat( double lat)
		{
			this.lat = lat;
		}

		public double getLng()
		{
			return lon;
		}

		public void setLng( double lon)
		{
			this.lon = lon;
		}
	}
	
	private List<CoordWGS84> convertToCoordWGS84( List<GeoPoint> points)
	{
		List<CoordWGS84> result = new ArrayList<MeasureCalculationServices.CoordWGS84>();
		for ( GeoPoint geoPoint : points)
		{
			result.add( new CoordWGS84( geoPoint));
		}

		return result;
	}
	
	/**
	 * Planar area is computed first; above 1,000,000 m² (1 km²) it is replaced by the
	 * spherical-excess area. METER_UNIT gives m² or km², HECTAR_UNIT gives hectares, and any other
	 * value, MILE_UNIT or null included, gives square miles.
	 */
	public String calculateFinal( List<GeoPoint> geoPoints, String unitOfMeasurement)
	{
		double WGS84_ELLIPSOID_THRESHOLD = 1000000D;
		double area = calculateAreaWithWGS84Ellipsoid( convertToPoint( geoPoints));
		if ( area > WGS84_ELLIPSOID_THRESHOLD)
		{
			area = calculateSphericalPolygonWithHaversine( convertToCoordWGS84( geoPoints));
		}

		String result;
		if ( METER_UNIT.equals( unitOfMeasurement))
		{
			result = (convertAndFormatSquareAuto( Math.abs( area)));
		}
		else if ( HECTAR_UNIT.equals( unitOfMeasurement))
		{
			result = (convertAndFormatHectar( Math.abs( area)));
		}
		else
		{
			result = (convertAndFormatForSquareMile( Math.abs( area)));
		}

		return result;
	}

	/**
	 * Reverses calculateFinal's order: spherical area first, and below 1 km² the equirectangular
	 * shoelace area replaces it.
	 */
	public String calculateWithHaversine( List<GeoPoint> geoPoints)
	{
		List<CoordWGS84> points = convertToCoordWGS84( geoPoints);
		double areaMeters2 = calculateSphericalPolygonWithHaversine( points);

		if ( areaMeters2 < 1000000)
		{
			areaMeters2 = getAreaWithHaversine( points);
		}

		return convertAndFormatSquareAuto( areaMeters2);

	}

	// Area of a spherical polygon from the spherical excess of its interior angles.
	private double calculateSphericalPolygonWithHaversine( List<CoordWGS84> points)
	{
		double angleSum = 0;
		for ( int i = 0; i < points.size(); i++)
		{
			int j = ( i + 1) % points.size();
			// Each step measures the angle at vertex j between its neighbours i and k, wrapping so
			// every vertex is a corner once.
			int k = ( i + 2) % points.size();

			double totalAngle = angle( points.get( i), points.get( j), points.get( k));

			angleSum += totalAngle;

		}
		// Angle sum of a flat polygon with n vertices, (n − 2) × 180; 180 for a triangle.
		double planarTotalAngle = ( points.size() - 2) * 180.0;
		double sphericalExcess = angleSum - planarTotalAngle;
		// If the angles were measured on the outside, each is 360 minus the interior one. For a
		// triangle with excess e, angleSum = 1080 − (180 + e) and the raw excess is 720 − e; the
		// next line gives 1080 − (900 − e) − 180 = e. Excess exactly 300 or 420 matches neither
		// branch and is kept.
		if ( sphericalExcess > 420.0)
		{
			sphericalExcess = ( points.size() * 360.0) - angleSum - planarTotalAngle;
		}
		else if ( sphericalExcess > 300.0 && sphericalExcess < 420.0)
		{
			sphericalExcess = Math.abs( 360.0 - sphericalExcess);
		}

		// Spherical excess in radians times R² is the area in square meters.
		return ( sphericalExcess * radiansPerDegree) * earthRadiusMeters * earthRadiusMeters;
	}

	private double angle( CoordWGS84 p1, CoordWGS84 p2, CoordWGS84 p3)
	{
		double a12 = bearing( p2, p1);
		double a23 = bearing( p2, p3);
		// Angle at p2 from the bearing toward p3 to the bearing toward p1, wrapped into 0–360
		// below.
		double angle = ( a12 - a23);

		if ( angle < 0.0)
		{
			angle += 360.0;
		}

		return angle;
	}

	private double bearing( CoordWGS84 from, CoordWGS84 to)
	{
		double lat1 = from.lat * radiansPerDegree;
		double lon1 = from.lon * radiansPerDegree;
		double lat2 = to.lat * radiansPerDegree;
		double lon2 = to.lon * radiansPerDegree;

		// Negating atan2 with lon1 − lon2 equals the usual initial bearing with lon2 − lon1,
		// measured clockwise from north.
		double angle = -Math.atan2( Math.sin( lon1 - lon2) * Math.cos( lat2), Math.cos( lat1) * Math.sin( lat2) - Math
				.sin( lat1) * Math.cos( lat2) * Math.cos( lon1 - lon2));

		if ( angle < 0.0)
		{
			// atan2 returns values in (−π, π]; adding 2π moves negatives into 0 to 2π before
			// conversion to degrees.
			angle += Math.PI * 2.0;
		}

		angle = angle * degreesPerRadian;

		return angle;
	}

	private double getAreaWithHaversine( List<CoordWGS84> areaPolygon)
	{
		double area = 0;

		for ( int i = 0; i < areaPolygon.size(); i++)
		{
			int j = ( i + 1) % areaPolygon.size();
			double[] pj = getProjectedPositionInMeters( areaPolygon.get( j));
			double[] pi = getProjectedPositionInMeters( areaPolygon.get( i));
			// Shoelace term on the equirectangular projection, wrapping j to 0 for the last
			// vertex.
			area = area + ( pi[0] * pj[1] - pj[0] * pi[1]);
		}

		return Math.abs( area / 2);
	}

	private double[] getProjectedPositionInMeters( CoordWGS84 point)
	{
		double[] result = new double[2];

		// Longitude degrees shrink by cos(latitude): at 48.85° one degree is about 73,100 m
		// east-west versus about 111,133 m north-south.
		result[0] = point.lon * metersPerDegree * Math.cos( point.lat * radiansPerDegree);
		result[1] = point.lat * metersPerDegree;

		return result;
	}

}
