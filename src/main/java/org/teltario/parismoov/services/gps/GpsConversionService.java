/*
 * Converts positions between the app's "lat,lon" text, map GeoPoints in integer microdegrees,
 * Android Locations and Addresses, and user-facing strings. One shared instance holds a
 * French-locale NumberFormat fixed at six decimals, which turns decimal text into microdegree
 * integers. Conversions that pass through GeoPoint keep only six decimals. getGpsPosition,
 * getLocationFromStation and the Address builders parse the doubles directly and keep full
 * precision.
 */
package org.teltario.parismoov.services.gps;

import android.location.Address;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.text.NumberFormat;
import java.util.Locale;

import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;

public class GpsConversionService {

	private static GpsConversionService gpsConversionService = new GpsConversionService();
	/**
	 * Fixed at exactly six fraction digits, so dropping the decimal comma multiplies by 1E6; with
	 * fewer digits "48,85" would become 4885 instead of 48850000.
	 */
	private NumberFormat gpsPositionFormatter;
	
	private GpsConversionService(){
		// Locale.FRANCE writes the decimal separator as a comma, which convertGpsPosition strips.
		gpsPositionFormatter = NumberFormat.getInstance(Locale.FRANCE);
		gpsPositionFormatter.setMaximumFractionDigits(6);
		gpsPositionFormatter.setMinimumFractionDigits(6);
	}
	
	
	public static GpsConversionService getInstance(){
		return gpsConversionService;
	}
	
	public Location getLocationFromStationGeoPoint(Station station){
		return convertGeoPointToLocation(getGeoPointFromStation(station));
	}

	public Location getLocationFromStation(Station station){
		// This reads the doubles directly, so it keeps full precision. getLocationFromStationGeoPoint
		// goes through GeoPoint and keeps only 6 decimals.
		Location loc = new Location("");
		double[] gpsXYPosition = getGpsPosition(station.getGpsPosition());
		loc.setLatitude(gpsXYPosition[0]);
		loc.setLongitude(gpsXYPosition[1]);
		return loc;
	}
	
	public GeoPoint getGeoPointFromStation(Station station){
		// getInstance() returns this same object.
		int[] gpsXYPosition = getInstance().convertGpsPosition(station.getGpsPosition());
		return new GeoPoint(gpsXYPosition[0], gpsXYPosition[1]);
	}
	
	
	/**
	 * The int cast truncates toward zero, so 48.8566139 becomes 48856613, dropping the seventh
	 * decimal.
	 */
	public GeoPoint convertAddressToGeoPoint(Address address){
		return new GeoPoint((int) (address.getLatitude()*1E6), (int) (address.getLongitude()*1E6));
	}
	
	
	public Location convertAddressToLocation(Address address){
		return convertGeoPointToLocation(convertAddressToGeoPoint(address));
	}
	
	
	public GeoPoint convertLocationToGeoPoint(Location location){
		return new GeoPoint((int) (location.getLatitude()*1E6), (int) (location.getLongitude()*1E6));
	}
	

	public Location convertGeoPointToLocation(GeoPoint geoPoint){
		Location loc = new Location("");
		// The double cast before dividing avoids integer division, which would lose every decimal.
		loc.setLatitude( (double) geoPoint.getLatitudeE6()/1E6);
		loc.setLongitude( (double) geoPoint.getLongitudeE6()/1E6);
		return loc;
	}
	
	public GeoPoint convertGPSCoordToGeoPoint(String lat, String lon){
		// Joins the two strings with a comma and reparses them, so both must be dot-decimal
		// numbers that Double.valueOf accepts.
		return convertGpsStringToGeoPoint(convertGPSCoordToString(lat, lon));
	}


	public String convertGPSCoordToString(String lat, String lon) {
		return new StringBuilder(String.valueOf(lat)).append(",").append(lon).toString();
	}
	
	public String convertGeoPointToString(GeoPoint geoPoint){
		// Double.toString does not pad, so 48.85 prints as "48.85", and magnitudes below 0.001
		// print in E notation such as "1.0E-4".
		return new StringBuilder(String.valueOf((double)geoPoint.getLatitudeE6()/1E6)).append(",").append(String.valueOf((double)geoPoint.getLongitudeE6()/1E6)).toString();
	}

	public String convertGeoPointLatToString(GeoPoint geoPoint) {
		return String.valueOf((double)geoPoint.getLatitudeE6()/1E6);
	}

	public String convertGeoPointLonToString(GeoPoint geoPoint) {
		return String.valueOf((double)geoPoint.getLongitudeE6()/1E6);
	}

	/**
	 * Input must hold at least two comma-separated dot-decimal numbers; fewer than two throws
	 * ArrayIndexOutOfBoundsException, and anything after the second is ignored. Example:
	 * "48.8566135,2.3522" formats to "48,856614" and "2,352200", which parse to 48856614 and
	 * 2352200. NumberFormat rounds half-even here, unlike the truncating casts elsewhere. Negative
	 * values keep their minus sign.
	 */
	public int[] convertGpsPosition(String gpsPosition){
		String[] gpsXYPosition = gpsPosition.split(",");
		gpsXYPosition[0] = gpsPositionFormatter.format(Double.valueOf(gpsXYPosition[0])).replace(",", "");
		gpsXYPosition[1] = gpsPositionFormatter.format(Double.valueOf(gpsXYPosition[1])).replace(",", "");
		return new int[]{Integer.valueOf(gpsXYPosition[0]),Integer.valueOf(gpsXYPosition[1])};
	}
	
	/**
	 * Keeps full double precision, with the same two-part input rule as convertGpsPosition.
	 */
	public double[] getGpsPosition(String gpsPosition){
		String[] gpsXYPositionStr = gpsPosition.split(",");
		return new double[]{Double.valueOf(gpsXYPositionStr[0]), Double.valueOf(gpsXYPositionStr[1])};
	}
	
	
	public GeoPoint convertStationToGeoPoint(Station station){
		return convertGpsStringToGeoPoint(station.getGpsPosition());
	}
	
	
	public GeoPoint convertGpsStringToGeoPoint(String gpsStr){
		int[] gpsXYPosition = convertGpsPosition(gpsStr);
		return new GeoPoint(gpsXYPosition[0], gpsXYPosition[1]);
	}
	
	
	public Address convertStationToAddress(Station station){
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, station.getName());
		
		String[] locationStr = station.getGpsPosition().split(",");
		address.setLatitude(Double.parseDouble(locationStr[0]));
		address.setLongitude(Double.parseDouble(locationStr[1]));
		return address;
	}
	
	
	public Address convertVelibStationToAddress(VelibStation station){
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, "Station vélib : " + station.getAddress());
		
		String[] locationStr = station.getGpsPosition().split(",");
		address.setLatitude(Double.parseDouble(locationStr[0]));
		address.setLongitude(Double.parseDouble(locationStr[1]));
		return address;
	}
	
	
	/**
	 * A call whose argument's static type is VelibStation resolves to this overload rather than
	 * the Station one, so its label includes the station type.
	 */
	public Address convertStationToAddress(VelibStation station){
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, "Station " + station.getType() + " : " + station.getAddress());
		
		String[] locationStr = station.getGpsPosition().split(",");
		address.setLatitude(Double.parseDouble(locationStr[0]));
		address.setLongitude(Double.parseDouble(locationStr[1]));
		return address;
	}
	
	
	public Address convertLocationToAddress(Location location, String addressName){
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, addressName );
		address.setLatitude(location.getLatitude());
		address.setLongitude(location.getLongitude());
		return address;
	}

	public String convertGpsDataStrToUserString(String gpsDataStr) {
		// Every comma is replaced, so "48.85,2.35" becomes "lat. 48.85 long. 2.35".
		return "lat. " + gpsDataStr.replace(",", " long. ");
	}
	
	public String convertGpsFavoriteStrToUserString(String gpsFavoriteStr) {
		// Favorite strings separate latitude and longitude with an underscore instead of a comma.
		return "lat. " + gpsFavoriteStr.replace("_", " long. ");
	}
	
	
	public String convertGeoPointToUserString(GeoPoint geoPoint){
		Double lat = (double) geoPoint.getLatitudeE6()/1E6;
		Double lon = (double) geoPoint.getLongitudeE6()/1E6;
		return "lat. " + lat + " long. " + lon;
	}
	
	/**
	 * Produces the "lat,lon" form that convertGpsPosition reads back, limited to six decimals by
	 * the GeoPoint step.
	 */
	public String convertGeoPointToGPSString(GeoPoint geoPoint){
		Double lat = (double) geoPoint.getLatitudeE6()/1E6;
		Double lon = (double) geoPoint.getLongitudeE6()/1E6;
		return new StringBuilder(String.valueOf(lat)).append(",").append(String.valueOf(lon)).toString();
	}


	public String convertLocationToUserString(Location location) {
		// Passing through GeoPoint truncates the Location to six decimals before display.
		return convertGeoPointToUserString(convertLocationToGeoPoint(location));
	}
	
	public String convertAddressToUserString(Address address) {
		return convertGeoPointToUserString(convertAddressToGeoPoint(address));
	}

	public String convertAddressToGPSString(Address address) {
		return convertGeoPointToGPSString(convertAddressToGeoPoint(address));
	}
	
	
}
