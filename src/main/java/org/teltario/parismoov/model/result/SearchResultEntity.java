/*
 * Models one candidate route: an ordered list of sections mixing line rides and walks, the
 * stations where the traveller switches lines, optional start and end addresses, and per-leg plus
 * total time and distance. getTravelTime lazily fills the leg values through TravelTimeService and
 * the walk values through GpsConversionService and MeasureCalculationServices, then sums them into
 * totalTimeAndDistance; "NAVITIA" results skip this and must already carry their totals. The text
 * methods treat line i as running from switch station i to i+1, so they expect switchStation to
 * hold one more entry than there are lines. Routes sort by ascending travel time through compare.
 */
package org.teltario.parismoov.model.result;

import android.location.Address;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.transport.MeasureCalculationServices;
import org.teltario.parismoov.services.transport.TravelTimeService;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.Tools;

/**
 * Class containing the necessary informations to describe a route
 * 
 */
public class SearchResultEntity implements Comparator<SearchResultEntity>, Cloneable {

    int id;

    /**
     * Line rides and walks in route order; getLines and getWalkResultEntity filter it by type.
     */
    List<SectionResultEntity> sections;

    String routeType;

    /**
     * Stop count used by the headers, which display it plus one.
     */
    int stationCount;

    /**
     * Boarding, change and final stations in order; the first and last anchor the start and end
     * walks.
     */
    List<Station> switchStation = new ArrayList<Station>();

    /**
     * One {distance, time} array per leg, null until computed or added.
     */
    List<double[]> travelTimeAndDistance;
    /**
     * {distance, time} for the whole route including both walks; getTravelTime returns index 1.
     */
    double[] totalTimeAndDistance;

    String previousSearchDirectConnection;

    Address startAddress;
    Address endAddress;

    /**
     * A zero walk time counts as not yet computed, which makes getTravelTime recalculate both
     * walks.
     */
    double startWalkDistance = 0, startWalkTime = 0;

    double endWalkDistance = 0, endWalkTime = 0;

    /**
     * The value "NAVITIA" turns off the local time and distance computation.
     */
    String resultProvider;

    public SearchResultEntity() {

        sections = new ArrayList<SectionResultEntity>();
    }

    public SearchResultEntity(int id) {
        sections = new ArrayList<SectionResultEntity>();
        this.id = id;
    }

    public SearchResultEntity(String resultProvider) {
        this.resultProvider = resultProvider;
        sections = new ArrayList<SectionResultEntity>();
    }

    /**
     * Computes only what is missing: leg values on the first call with the approximate flag, walk
     * values while either walk time is zero, then re-sums the total if anything changed. With no
     * start address the start walk time stays zero, so every call repeats the walk calculation and
     * the sum.
     */
    public double getTravelTime() {

        boolean needToRegisterRouteTotalTimeAndDistance = false;
        // For NAVITIA nothing is computed, so totalTimeAndDistance must have been set before it is
        // read below.
        if (!"NAVITIA".equals(resultProvider)) {
            if (travelTimeAndDistance == null) {
                travelTimeAndDistance = TravelTimeService.getInstance().calculateTravelTimesAndDistances(this, false);
                needToRegisterRouteTotalTimeAndDistance = true;
            }
            if (startWalkTime == 0.0 || endWalkTime == 0.0) {
                calculateWalkTimeAndDistance();
                needToRegisterRouteTotalTimeAndDistance = true;
            }
            if (needToRegisterRouteTotalTimeAndDistance) {
                registerRouteTotalTimeAndDistance();
            }
        }
        return totalTimeAndDistance[1];
    }
    
    /**
     * Calculates the exact travel time and stores the total time and distance. The approximate leg
     * values of getTravelTime are replaced; "NAVITIA" legs, which come from the response, are kept.
     */
    public double calculateExactTravelTimeAndRefineResult() {
        // Leg values are recomputed with the exact flag unless a NAVITIA route already has legs;
        // walk times are used as they stand and are not recomputed here.
        if (travelTimeAndDistance == null || !"NAVITIA".equals(resultProvider)) {
            travelTimeAndDistance = TravelTimeService.getInstance().calculateTravelTimesAndDistances(this, true);
        }
        double[] totalRouteTravelTimeAndDistance = TravelTimeService.getInstance().agregateTravelTimeAndDistance(travelTimeAndDistance);
        // E.g. walks of 300 and 200 around legs totalling 5000 give 5500; walk times 4 and 3
        // around legs of 12 give 19.
        double totalRouteDistance = startWalkDistance + totalRouteTravelTimeAndDistance[0] + endWalkDistance;
        double totalRouteTime = startWalkTime + (totalRouteTravelTimeAndDistance[1]) + endWalkTime;
        totalTimeAndDistance = new double[] { totalRouteDistance, totalRouteTime };
        return totalTimeAndDistance[1];
    }

    /**
     * Same sum as the end of calculateExactTravelTimeAndRefineResult, applied to the leg values
     * present; travelTimeAndDistance must be non-null.
     */
    private void registerRouteTotalTimeAndDistance() {
        double[] totalRouteTravelTimeAndDistance = TravelTimeService.getInstance().agregateTravelTimeAndDistance(travelTimeAndDistance);
        double totalRouteDistance = startWalkDistance + totalRouteTravelTimeAndDistance[0] + endWalkDistance;
        double totalRouteTime = startWalkTime + totalRouteTravelTimeAndDistance[1] + endWalkTime;
        totalTimeAndDistance = new double[] { totalRouteDistance, totalRouteTime };
    }

    /**
     * The start walk needs only a start address; the end walk also needs at least one switch
     * station, because it is measured from the last one. Otherwise the walk fields keep their
     * earlier values.
     */
    private void calculateWalkTimeAndDistance() {
        if (getStartAddress() != null) {
            startWalkDistance = calculateStartWalkDistance();
            startWalkTime = TravelTimeService.getInstance()
                    .calculateTravelTimeInMinutes(startWalkDistance, "WALK");
        }
        if (getEndAddress() != null && getSwitchStation().size() > 0) {
            endWalkDistance = calculateStopWalkDistance();
            endWalkTime = TravelTimeService.getInstance().calculateTravelTimeInMinutes(endWalkDistance,
                    "WALK");
        }
    }

    /**
     * Measures from the start address to the first switch station, or straight to the end address
     * when there are no stations; with neither, the second point stays null.
     */
    private double calculateStartWalkDistance() {

        GeoPoint startWalkGeoPoint = GpsConversionService.getInstance().convertAddressToGeoPoint(getStartAddress());
        GeoPoint geoPoint = null;
        if (getSwitchStation().size() > 0) {
            geoPoint = GpsConversionService.getInstance().getGeoPointFromStation(getSwitchStation().get(0));
        } else if (getEndAddress() != null) {
            geoPoint = GpsConversionService.getInstance().convertAddressToGeoPoint(getEndAddress());
        }
        return MeasureCalculationServices.getInstance().calculateDistance(startWalkGeoPoint, geoPoint);
    }

    /**
     * Measures from the end address to the last switch station, so the caller must ensure the list
     * is non-empty.
     */
    private double calculateStopWalkDistance() {
        GeoPoint endWalkGeoPoint = GpsConversionService.getInstance().convertAddressToGeoPoint(getEndAddress());
        GeoPoint lastStationGeoPoint = GpsConversionService.getInstance().getGeoPointFromStation(
                getSwitchStation().get(getSwitchStation().size() - 1));
        return MeasureCalculationServices.getInstance().calculateDistance(endWalkGeoPoint, lastStationGeoPoint);

    }

    /**
     * Index of the route's final point: the last station's index, plus one when an end address
     * follows it. E.g. three stations and an end address give 3; no stations with an end address
     * give 1; neither gives 0.
     */
    public int getDestinationIndex() {
        int index = 0;
        if (!Tools.isNullOrEmpty(getSwitchStation())) {
            index = getSwitchStation().size() - 1;
        }
        if (getEndAddress() != null) {
            index++;
        }
        return index;
    }

    /**
     * An end address overrides the last station, so the result is the address as a GPS string,
     * else the last station's position, else null.
     */
    public String getDestinationLocation() {
        String result = null;
        if (!Tools.isNullOrEmpty(getSwitchStation())) {
            Station station = getSwitchStation(getSwitchStation().size() - 1);

            result = station.getGpsPosition();
        }
        if (getEndAddress() != null) {
            result = GpsConversionService.getInstance().convertAddressToGPSString(getEndAddress());
        }
        return result;
    }

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    /**
     * Adds to the running count instead of replacing it.
     */
    public void addToStationCount(int stationCount) {
        this.stationCount += stationCount;
    }

    /**
     * Returns the live list, so changes made through it alter this route.
     */
    public List<Station> getSwitchStation() {
        return switchStation;
    }

    public void addSwitchStation(Station switchStation) {
        this.switchStation.add(switchStation);
    }

    public void setSwitchStation(List<Station> switchStation) {
        this.switchStation = switchStation;
    }

    /**
     * Builds a fresh list on each call with only the line sections, in route order.
     */
    public List<LineResultEntity> getLines() {
        List<LineResultEntity> lines = new ArrayList<LineResultEntity>();
        for (SectionResultEntity sectionResultEntity : sections) {
            if (sectionResultEntity instanceof LineResultEntity) {
                lines.add((LineResultEntity) sectionResultEntity);
            }
        }
        return lines;
    }

    public List<String> getLinesIds() {
        List<String> result = new ArrayList<String>();
        for (SectionResultEntity sectionResultEntity : sections) {
            if (sectionResultEntity instanceof LineResultEntity) {
                result.add(((LineResultEntity) sectionResultEntity).getId());
            }
        }
        return result;
    }

    /**
     * index counts lines only, so walk sections in between are skipped.
     */
    public LineResultEntity getLine(int index) {
        return getLines().get(index);
    }

    public void addLine(LineResultEntity line) {
        this.sections.add(line);
    }

    public int getRouteLineCount() {
        return getLines().size();
    }

    public List<WalkResultEntity> getWalkResultEntity() {
        List<WalkResultEntity> walkResultEntity = new ArrayList<WalkResultEntity>();
        for (SectionResultEntity sectionResultEntity : sections) {
            if (sectionResultEntity instanceof WalkResultEntity) {
                walkResultEntity.add((WalkResultEntity) sectionResultEntity);
            }
        }
        return walkResultEntity;
    }

    public void addWalkResultEntity(WalkResultEntity walkResultEntity) {
        this.sections.add(walkResultEntity);
    }

    public String getPreviousSearchDirectConnection() {
        return previousSearchDirectConnection;
    }

    public void setPreviousSearchDirectConnection(String previousSearchDirectConnection) {
        this.previousSearchDirectConnection = previousSearchDirectConnection;
    }

    /**
     * The change count is lines minus one and appears only with two or more lines; stations shown
     * are stationCount plus one. E.g. three lines and stationCount 11 give "2 <change>, 12
     * <stations>".
     */
    public String getTextResultHeader() {
        StringBuilder s = new StringBuilder();

        if (getRouteLineCount() > 1) {
            s.append(getRouteLineCount() - 1).append(" ").append(ApplicationContext.getString(R.string.change))
                    .append(", ");

        }
        s.append(getStationCount() + 1).append(" ").append(ApplicationContext.getString(R.string.stations));

        return s.toString();
    }

    /**
     * Calls getTravelTime, so building this header may trigger the lazy time computation.
     */
    public String getTextResultHeader(int position) {
        StringBuilder s = new StringBuilder();
        s.append(" ").append(ApplicationContext.getString(R.string.result)).append(" ").append(position).append(" : ").append("\n");
        if (getRouteLineCount() > 1) {
            s.append(", ").append(getRouteLineCount() - 1).append(" ")
                    .append(ApplicationContext.getString(R.string.change));
        }
        s.append(" ").append("[").append(" ").append(getStationCount() + 1).append(" ")
                .append(ApplicationContext.getString(R.string.stations));
        s.append(" ~ ").append(getTravelTime()).append(" ").append(ApplicationContext.getString(R.string.minutes))
                .append(" ").append("]");

        return s.toString();
    }

    /**
     * For the first line the "next" label is used when a start address exists, otherwise the
     * "start" label; at least i+1 line sections are needed.
     */
    public String getTextResultPart1(int i) {
        StringBuilder s = new StringBuilder();
        if (i == 0) {
            if (getStartAddress() != null)
                s.append(" ").append(ApplicationContext.getString(R.string.next)).append(" ")
                        .append(getLines().get(0).getName());
            else
                s.append(" ").append(ApplicationContext.getString(R.string.start)).append(" ")
                        .append(getLines().get(0).getName());

        }
        if (i > 0) {
            s.append(" ").append(ApplicationContext.getString(R.string.next)).append(" ").append(getLines().get(i).getName());
        }
        String result = s.toString();
        // When OptionsManager's locale setting is anything other than 1, the French word "ligne"
        // in line names becomes "line".
        if (OptionsManager.getInstance().getPhoneLocaleDefaultSettings() != 1) {
            result = result.replace("ligne", "line");
        }

        return result;
    }

    public String getTextResultPart2(int i) {
        StringBuilder s = new StringBuilder();
        s.append(ApplicationContext.getString(R.string.direction)).append(" : ").append(getLines().get(i).getDirection());

        return s.toString();
    }

    public String getTextResultPart3(int i) {
        StringBuilder s = new StringBuilder();
        s.append(" ").append(ApplicationContext.getString(R.string.to)).append(" : ");
        // Line i ends at switch station i+1; without that entry a fixed placeholder text is
        // written instead.
        if (switchStation.size() > (i + 1)) {
            s.append(switchStation.get(i + 1).getName()).append(".");
        } else {
            s.append("Error direction");
        }

        return s.toString();
    }

    public String getSwitchStationName(int i) {
        return switchStation.get(i).getName();
    }

    public Station getSwitchStation(int i) {
        return switchStation.get(i);
    }

    /**
     * Combines parts 1 to 3 into one paragraph, but always uses the "start" label for the first
     * line and has no bounds check, so switch station i+1 must exist.
     */
    public String getTextResultLine(int i) {
        StringBuilder s = new StringBuilder();
        if (i == 0) {
            s.append(" ").append(ApplicationContext.getString(R.string.start)).append(" ").append(getLine(0).getName())
                    .append("\n").append("\n").append(ApplicationContext.getString(R.string.direction)).append(" : ")
                    .append(getLine(0).getDirection()).append("\n").append(" ").append(ApplicationContext.getString(R.string.to))
                    .append(" : ").append(switchStation.get(1).getName()).append(".");
        }
        if (i > 0) {
            s.append(" ").append(ApplicationContext.getString(R.string.next)).append(" ").append(getLine(i).getName())
                    .append("\n").append(" ").append(ApplicationContext.getString(R.string.direction)).append(" : ")
                    .append(getLine(i).getDirection()).append("\n").append(" ").append(ApplicationContext.getString(R.string.to))
                    .append(" : ").append(switchStation.get(i + 1).getName()).append(".");
        }
        return s.toString();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(getTextResultHeader());

        // One paragraph per consecutive station pair, hence size minus one iterations; with fewer
        // than two stations only the header is produced.
        for (int i = 0; i < (switchStation.size() - 1); i++) { // ajouter -1 vu
            // que je prens
            // i et i+1
            s.append(getTextResultLine(i));
        }
        return s.toString();
    }

    /**
     * Ignores this instance and orders by ascending travel time; each call may trigger the lazy
     * computation on both routes.
     */
    public int compare(SearchResultEntity object1, SearchResultEntity object2) {
        if (object1.getTravelTime() < object2.getTravelTime())
            return -1;
        else if (object1.getTravelTime() > object2.getTravelTime())
            return 1;
        return 0;
    }

    /**
     * Sections are copied through each section's own clone, the station list becomes a new list
     * sharing the same Station objects, and station count and previous connection are copied.
     * Addresses, provider and computed times start unset, so getTravelTime on the copy computes
     * fresh values.
     */
    public SearchResultEntity clone(int id) throws CloneNotSupportedException {

        SearchResultEntity searchResultEntity = new SearchResultEntity(id);
        // An empty source leaves the copy with the empty list created by its constructor.
        if (!Tools.isNullOrEmpty(this.sections)) {
            searchResultEntity.sections = new ArrayList<SectionResultEntity>();
            for (SectionResultEntity sectionResultEntity : this.sections) {
                searchResultEntity.sections.add(sectionResultEntity.clone());
            }
        }
        searchResultEntity.switchStation = new ArrayList<Station>(switchStation);
        searchResultEntity.stationCount = Integer.valueOf(stationCount);
        if (previousSearchDirectConnection != null) {
            searchResultEntity.previousSearchDirectConnection = new String(previousSearchDirectConnection);
        }
        return searchResultEntity;

    }

    public Address getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(Address startAddress) {
        this.startAddress = startAddress;
    }

    public Address getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(Address endAddress) {
        this.endAddress = endAddress;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<double[]> getTravelTimeAndDistance() {
        return travelTimeAndDistance;
    }

    public void setTravelTimeAndDistance(List<double[]> travelTimeAndDistance) {
        this.travelTimeAndDistance = travelTimeAndDistance;
    }

    /**
     * The list is created on the first add, so legs can be appended before any computation.
     */
    public void addTravelTimeAndDistance(double[] travelTimeAndDistance) {
        if (this.travelTimeAndDistance == null) {
            this.travelTimeAndDistance = new ArrayList<double[]>();
        }

        this.travelTimeAndDistance.add(travelTimeAndDistance);
    }

    /**
     * Stores {distance, time}, the same index layout the totals use.
     */
    public void addTravelTimeAndDistance(int distance, int time) {
        addTravelTimeAndDistance(new double[] { distance, time });
    }

    /**
     * Drops the most recent leg; the list must exist and be non-empty.
     */
    public void removePreviousTravelTimeAndDistance() {
        travelTimeAndDistance.remove(travelTimeAndDistance.size() - 1);
    }

    public double[] getTotalTimeAndDistance() {
        return totalTimeAndDistance;
    }

    public void setTotalTimeAndDistance(double[] totalTimeAndDistance) {
        this.totalTimeAndDistance = totalTimeAndDistance;
    }

    public double getStartWalkDistance() {
        return startWalkDistance;
    }

    public void setStartWalkDistance(double startWalkDistance) {
        this.startWalkDistance = startWalkDistance;
    }

    public double getStartWalkTime() {
        return startWalkTime;
    }

    public void setStartWalkTime(double startWalkTime) {
        this.startWalkTime = startWalkTime;
    }

    public double getEndWalkDistance() {
        return endWalkDistance;
    }

    public void setEndWalkDistance(double endWalkDistance) {
        this.endWalkDistance = endWalkDistance;
    }

    public double getEndWalkTime() {
        return endWalkTime;
    }

    public void setEndWalkTime(double endWalkTime) {
        this.endWalkTime = endWalkTime;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getResultProvider() {
        return resultProvider;
    }

    public void setResultProvider(String resultProvider) {
        this.resultProvider = resultProvider;
    }

    public List<SectionResultEntity> getSections() {
        return sections;
    }

    public void setSections(List<SectionResultEntity> sections) {
        this.sections = sections;
    }

}
