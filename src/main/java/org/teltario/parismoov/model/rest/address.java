/*
 * Jackson binding for an address node that holds only its coordinate.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class address {

	public coord coord;
}
