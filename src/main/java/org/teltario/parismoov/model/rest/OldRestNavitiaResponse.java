/*
 * Jackson binding for a journey response that adds a response type and a journeys array to the
 * inherited status. Unknown JSON keys are ignored.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class OldRestNavitiaResponse extends RestGenericResponse {


	public String response_type;
	public journeys[] journeys;
	

	
}
