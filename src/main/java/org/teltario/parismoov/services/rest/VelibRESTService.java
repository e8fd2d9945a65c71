/*
 * Fetches one Velib station's details from the JCDecaux bike-share API and maps the JSON into a
 * RestVelibResponse through the inherited REST fetcher. One eager instance is shared via
 * getInstance.
 */
package org.teltario.parismoov.services.rest;

import java.io.IOException;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.teltario.parismoov.model.rest.velib.RestVelibResponse;

public class VelibRESTService extends GenericRESTAccessService {

	public static String BASE_URL = "https://api.jcdecaux.com/vls/v1/";

	static VelibRESTService velibRESTService = new VelibRESTService();	
	
	String API_KEY;
	
	private VelibRESTService() {
		API_KEY = "YOUR_JCDECAUX_API_KEY";
		
		// Sets the inherited Jackson mapper and factory on this instance when it is built, before
		// any request can be made.
		objectMapper = new ObjectMapper();
		jsonFactory = new JsonFactory();
	}	
	
	public static VelibRESTService getInstance() {
		return velibRESTService;
	}
	
	public RestVelibResponse getVelibStationInformations(String stationNumber) throws IOException {
		
		// The contract is fixed to paris, and the station number goes into the path exactly as
		// given.
		String requestQuery = BASE_URL+"stations/"+stationNumber+"?contract=paris&apiKey="+API_KEY;
		return (RestVelibResponse) getDataFromExtrernalRestService(requestQuery, RestVelibResponse.class, 30000, 30000) ;	
	}
	
}
