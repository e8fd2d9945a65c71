/*
 * Walking section of a route: an ordered list of GeoPoints tracing the path, a path-type label,
 * and integer duration and length. The point list is created on the first addRoute call, and clone
 * gives a copy whose point list can change independently while sharing the same GeoPoint objects.
 */
package org.teltario.parismoov.model.result;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkResultEntity extends SectionResultEntity {

    /**
     * Candidate values for resultPathType; they are static but not final, so any code can reassign
     * them.
     */
    public static String WALK_RESULT_START_PATH = "START_PATH";
    public static String WALK_RESULT_END_PATH = "END_PATH";
    public static String WALK_ONLY_RESULT = "WALK_ONLY";
    public static String WALK_RESULT_MID_PATH = "MID_PATH";
    /**
     * A list of GeoPoint describing the walking route
     */
    List<GeoPoint> route;

    private String resultPathType;
    private int duration;
    private int length;

    public WalkResultEntity() {
    }

    public List<GeoPoint> getRoute() {
        return route;
    }

    public void setRoute(List<GeoPoint> route) {
        this.route = route;
    }

    /**
     * Appends one point, creating the list on first use, so the route stays null until a point is
     * added.
     */
    public void addRoute(GeoPoint route) {
        if (this.route == null) {
            this.route = new ArrayList<GeoPoint>();
        }

        this.route.add(route);
    }

    public String getResultPathType() {
        return resultPathType;
    }

    public void setResultPathType(String resultPathType) {
        this.resultPathType = resultPathType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Copies the scalar fields and gives the copy a new point list with the same GeoPoints; a null
     * route stays null.
     */
    public WalkResultEntity clone() throws CloneNotSupportedException {
        WalkResultEntity walkResultEntity = new WalkResultEntity();
        walkResultEntity.setResultPathType(resultPathType);
        walkResultEntity.setDuration(duration);
        walkResultEntity.setLength(length);
        if (route != null) {
            walkResultEntity.route = new ArrayList<GeoPoint>(route);
        }
        return walkResultEntity;
    }

}
