/*
 * Jackson binding for one journey: its sections and a duration string.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class journeys
{
    public sections[] sections;
	public String durations;
}
