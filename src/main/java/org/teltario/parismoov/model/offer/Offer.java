/*
 * Holds one place offered near a station. Name, category, text, position, address, link and date
 * are fixed at construction and only read back. The distance starts null and is filled in later
 * through setDistance, once a searched position is known.
 */
package org.teltario.parismoov.model.offer;

/**
 * A place worth a visit near a station (museum, bar...).
 */
public class Offer {

	private String offerName;
	private String category;
	private String content;
	/**
	 * "lat,lon" with dot decimals
	 */
	private String gpsPosition;
	private String address;
	private String url;
	/**
	 * yyyyMMdd
	 */
	private String date;
	/**
	 * Rounded distance in meters to the searched position
	 */
	private String distance;

	/**
	 * The description argument is stored as content and name as offerName. Distance is not a
	 * parameter, so it stays null until setDistance is called.
	 */
	public Offer(String name, String category, String description, String gpsPosition, String address, String url, String date) {
		this.offerName = name;
		this.category = category;
		this.content = description;
		this.gpsPosition = gpsPosition;
		this.address = address;
		this.url = url;
		this.date = date;
	}

	public String getOfferName() {
		return offerName;
	}

	public String getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	public String getGpsPosition() {
		return gpsPosition;
	}

	public String getAddress() {
		return address;
	}

	public String getUrl() {
		return url;
	}

	public String getDate() {
		return date;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
