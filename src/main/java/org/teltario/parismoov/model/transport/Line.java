/*
 * Models one transport line. Its id, display name, one-way restriction and direct connections come
 * from the constructor, and its stations are appended in order through addStation.
 * getStationsNames and getTravelType derive values from that state. getStations hands out the
 * line's own list, so changes made through it change the line.
 */
package org.teltario.parismoov.model.transport;

import java.util.ArrayList;
import java.util.List;

public class Line {

	private String lineId;
	/**
	 * Travel type then number, e.g. "ligne 4" or "RER A"
	 */
	private String lineName;
	/**
	 * Name of the only terminus the line runs to, null or empty when it runs both ways
	 */
	private String wayRestriction;
	/**
	 * "|"-separated ids of the lines this one runs into without a change
	 */
	private String directConnection;
	/**
	 * Stations in the order of the data file
	 */
	private List<Station> stations = new ArrayList<Station>();

	/**
	 * Leaves every field null and the station list empty.
	 */
	public Line() {
	}

	public Line(String id, String name, String wayRestriction, String directConnections) {
		this.lineId = id;
		this.lineName = name;
		this.wayRestriction = wayRestriction;
		this.directConnection = directConnections;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public String getWayRestriction() {
		return wayRestriction;
	}

	public String getDirectConnection() {
		return directConnection;
	}

	public List<Station> getStations() {
		return stations;
	}

	public void addStation(Station station) {
		stations.add(station);
	}

	public List<String> getStationsNames() {
		List<String> names = new ArrayList<String>();
		for (Station station : stations) {
			names.add(station.getName());
		}
		return names;
	}

	/**
	 * The first word of the name, e.g. "ligne" or "RER".
	 */
	public String getTravelType() {
		// Splits on single spaces and keeps the first token, so "RER A" gives "RER". An empty name
		// gives an empty string, and a null name throws NullPointerException.
		return lineName.split(" ")[0];
	}
}
