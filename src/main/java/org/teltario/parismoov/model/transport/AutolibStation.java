/*
 * Car-sharing station kept as a Station, with its own id, address and the bca and bct values. The
 * destination is always null and the type is taken from the constructor.
 */
package org.teltario.parismoov.model.transport;

public class AutolibStation extends Station {

	private String id;
	private String address;
	/**
	 * Charge points of the station
	 */
	private String bca;
	private String bct;

	public AutolibStation(String id, String name, String gpsPosition, String address, String type, String bca, String bct) {
		// Station's three-argument constructor takes no type, so the type is set just after it.
		super(name, gpsPosition, null);
		setType(type);
		this.id = id;
		this.address = address;
		this.bca = bca;
		this.bct = bct;
	}

	public String getAddress() {
		return address;
	}

	public String getBca() {
		return bca;
	}
}
