/*
 * One journey leg in this package's model: integer duration, type, end points, street network,
 * transit display details and begin and end time strings.
 */
package org.teltario.parismoov.model.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class sections
{
	public int duration;
	public String type;
	public origin origin;
	public destination destination;
	public street_network street_network;
	public pt_display_informations pt_display_informations;
	public String begin_date_time;
	public String end_date_time;
}
