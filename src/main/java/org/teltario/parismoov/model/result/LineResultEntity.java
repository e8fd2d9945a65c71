/*
 * One ride on a transit line inside a route: it stores the line's identity, boarding and alighting
 * stations, direction text, and any branch lines or stations reachable without changing, then
 * derives display values from them. The display getters parse the name and direction strings, so
 * name and direction must be set before getLineNumber, getTravelType or getDirection is called.
 * The add methods create the branch lists lazily, and clone gives a copy whose branch lists can
 * change without touching this one.
 */
package org.teltario.parismoov.model.result;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.utils.ApplicationContext;

public class LineResultEntity extends SectionResultEntity {
    /**
     * Line ID
     */
    String id;
    /**
     * Line name
     */
    String name;
    /**
     * Line direction, alternatives separated by "|"
     */
    String direction;
    /**
     * Departure station 
     */
    Station rideInStation;
    /**
     * Arrival station
     */
    Station rideOutStation;
    /**
     * Trip duration
     */
    Integer time;

    /**
     * Route type
     */
    String routeType;
    /**
     * Remaining Station between departing and arriving station
     */
    List<Station> stopStations;

    /**
     * alternate line without change
     */
    List<String> forkedLinesWithoutChange;

    /**
     * Alternate stations without change
     */
    List<Station> forkedStationsWithoutChange;

    /**
     * Sets only id, name and boarding station; direction, time, route type and all lists start
     * null until set.
     */
    public LineResultEntity(String id, String name, Station rideInStation) {
        super();
        this.id = id;
        this.name = name;
        this.rideInStation = rideInStation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getDirection() {
        // Drops one trailing separator first so it does not become a dangling "or" entry; a null
        // direction throws here.
        String realDirection = direction.endsWith("|") ? direction.substring(0, direction.length() - 1) : direction;
        // Each remaining "|" starts a new indented line prefixed with the localized "or" text,
        // e.g. "A|B|" gives "A" and then a line " <or> : B".
        return realDirection.replaceAll("\\|", "\n\t\t " + ApplicationContext.getString(R.string.or) + " : ");
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Station getRideInStation() {
        return rideInStation;
    }

    public void setRideInStation(Station rideInStation) {
        this.rideInStation = rideInStation;
    }

    public Station getRideOutStation() {
        return rideOutStation;
    }

    public void setRideOutStation(Station rideOutStation) {
        this.rideOutStation = rideOutStation;
    }

    public List<Station> getStopStations() {
        return stopStations;
    }

    public void setStopStations(List<Station> stopStations) {
        this.stopStations = stopStations;
    }

    public List<Station> getForkedStationsWithoutChange() {
        return forkedStationsWithoutChange;
    }

    public void setForkedStationsWithoutChange(List<Station> forkedStationWithoutChanges) {
        this.forkedStationsWithoutChange = forkedStationWithoutChanges;
    }

    /**
     * The list is created on first use, so it stays null when no branch station was ever added.
     */
    public void addForkedStationWithoutChange(Station forkedStationWithoutChange) {
        if (forkedStationsWithoutChange == null) {
            forkedStationsWithoutChange = new ArrayList<Station>();
        }
        forkedStationsWithoutChange.add(forkedStationWithoutChange);
    }

    public List<String> getForkedLinesWithoutChange() {
        return forkedLinesWithoutChange;
    }

    public void setForkedLinesWithoutChange(List<String> forkedLinesWithoutChange) {
        this.forkedLinesWithoutChange = forkedLinesWithoutChange;
    }

    /**
     * Same lazy creation as the station list; duplicates are kept.
     */
    public void addForkedLinesWithoutChange(String forkedLineWithoutChange) {
        if (forkedLinesWithoutChange == null) {
            forkedLinesWithoutChange = new ArrayList<String>();
        }
        forkedLinesWithoutChange.add(forkedLineWithoutChange);
    }

    public String getType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getLineNumber() {
        // A name containing "RER" anywhere loses its first four characters, so "RER A" gives "A";
        // any other name loses its first six, so "Metro 4" gives "4". A name shorter than the cut
        // throws StringIndexOutOfBoundsException.
        if (name.contains("RER")) {
            return name.substring(4, name.length());
        } else
            return name.substring(6, name.length());
    }

    public String getTravelType() {
        // Falls back to the first space-separated word of the name when no route type is set, e.g.
        // "RER A" gives "RER".
        return getType() != null ? getType() : name.split(" ")[0];
    }

    /**
     * Copies id, name, both stations and direction; the branch lists become new lists holding the
     * same elements, so adding to the copy's lists leaves this one unchanged.
     */
    @Override
    public LineResultEntity clone() throws CloneNotSupportedException {
        LineResultEntity lineResultEntity = new LineResultEntity(id, name, rideInStation);
        lineResultEntity.setDirection(direction);
        lineResultEntity.setRideOutStation(rideOutStation);
        if (forkedStationsWithoutChange != null) {
            lineResultEntity.forkedStationsWithoutChange = new ArrayList<Station>(
                    forkedStationsWithoutChange);
        }
        if (forkedLinesWithoutChange != null) {
            lineResultEntity.forkedLinesWithoutChange = new ArrayList<String>(forkedLinesWithoutChange);
        }

        return lineResultEntity;
    }
}
