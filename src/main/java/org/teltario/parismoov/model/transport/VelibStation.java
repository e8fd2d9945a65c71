/*
 * Bike station stored as a Station with its station id and street address. No destination and no
 * type are set.
 */
package org.teltario.parismoov.model.transport;

public class VelibStation extends Station {

	/**
	 * Station number, as the bike-station service knows it
	 */
	private String id;
	private String address;

	public VelibStation(String id, String name, String gpsPosition, String address) {
		super(name, gpsPosition, null);
		this.id = id;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}
}
