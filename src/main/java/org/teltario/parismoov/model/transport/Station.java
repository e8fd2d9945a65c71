/*
 * Network stop identified only by its name. equals and hashCode compare names, so a station of
 * another line, or a subclass instance with the same name, counts as equal, and sets or map keys
 * of Station merge them. Position, type and the list of line ids are mutable, and distanceTo holds
 * a per-search value set from outside. clone keeps the runtime subclass and copies the line-id
 * list, so a copy can gain lines without touching the original.
 */
package org.teltario.parismoov.model.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * A stop of the network. Two stations are equal when they have the same name: a connection
 * station is a separate object on each line it belongs to.
 */
public class Station implements Cloneable {

	private String name;
	/**
	 * "lat,lon" with dot decimals
	 */
	private String gpsPosition;
	/**
	 * Direction label shown when the station is a terminus
	 */
	private String destination;
	/**
	 * Travel type of the line(s) through the station ("ligne", "RER", ...)
	 */
	private String type;
	/**
	 * Ids of the lines through the station
	 */
	private List<String> line = new ArrayList<String>();
	/**
	 * Distance in meters to the last searched position
	 */
	private int distanceTo;

	/**
	 * Leaves position, destination and type null. Such a station is still equal to any full
	 * station with the same name.
	 */
	public Station(String name) {
		this.name = name;
	}

	public Station(String name, String gpsPosition, String destination) {
		this.name = name;
		this.gpsPosition = gpsPosition;
		this.destination = destination;
	}

	public String getName() {
		return name;
	}

	public String getGpsPosition() {
		return gpsPosition;
	}

	public void setGpsPosition(String gpsPosition) {
		this.gpsPosition = gpsPosition;
	}

	public String getDestination() {
		return destination;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getLine() {
		return line;
	}

	public void addLine(String lineId) {
		line.add(lineId);
	}

	public int getDistanceTo() {
		return distanceTo;
	}

	public void setDistanceTo(int distanceTo) {
		this.distanceTo = distanceTo;
	}

	/**
	 * Copy of the same class, with its own list of line ids.
	 */
	@Override
	public Station clone() {
		try {
			// super.clone copies fields shallowly and keeps the subclass. Without the next line,
			// both copies would share one line-id list.
			Station station = (Station) super.clone();
			station.line = new ArrayList<String>(line);
			return station;
		} catch (CloneNotSupportedException e) {
			// Cannot happen because Station implements Cloneable; it is turned into an Error
			// rather than a checked exception.
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Station)) {
			return false;
		}
		String otherName = ((Station) o).name;
		// Two null names are equal; a null name and a non-null name are not.
		return name == null ? otherName == null : name.equals(otherName);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal names give equal hashes, and a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
