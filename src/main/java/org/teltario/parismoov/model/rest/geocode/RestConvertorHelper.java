/*
 * Turns a parsed geocoding response into Android Address objects, one for each result and in the
 * same order, each carrying the formatted address line and numeric coordinates.
 */
package org.teltario.parismoov.model.rest.geocode;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public class RestConvertorHelper {

	
	
	public static List<Address> convertGeoCodeResponseToAddresses(RestGeoCodeResponse geoCodeResponse){
		List<Address> addresses = new ArrayList<Address>();
		
		// A null response or a null results array yields an empty list, not an error.
		for (int i = 0; geoCodeResponse != null && geoCodeResponse.results != null && i < geoCodeResponse.results.length; i++) {
			Address address = new Address(null);
			results result = geoCodeResponse.results[i];
			
			address.setAddressLine(0, result.formatted_address);
			// Coordinates arrive as strings, and a missing or non-numeric value throws, which
			// aborts the whole conversion.
			address.setLatitude(Double.parseDouble(result.geometry.location.lat));
			address.setLongitude(Double.parseDouble(result.geometry.location.lng));
			
			addresses.add(address);
	    }

		
		
		return addresses;
	}

	public static boolean isEmpty(RestGeoCodeResponse geoCodeResponse) {
	   // Unlike the converter, this does not check for a null response and throws on one.
	   return geoCodeResponse.results == null || geoCodeResponse.results.length == 0;
    }
	
}
