/*
 * Plain holder for one location fix plus route and battery data. FusedLocationService reads
 * latitude, longitude, onPath, bearing and power to build the LocationStatus it sends; accuracy,
 * time and location can be set but have no getter here.
 */
package com.britevo.tracking.models;

import android.location.Location;

public class LocationModel {
    private double latitude;
    private double longitude;
    private float accuracy;
    /**
     * Whether the fix lies on the assigned route; sent unchanged in every status.
     */
    private boolean onPath;
    private long time;
    private float speed;
    /**
     * Passed as the last LocationStatus argument; the tracking test expects 80 there after a
     * 40-of-50 battery broadcast.
     */
    private float power;
    private float bearing;
    private Location location;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isOnPath() {
        return onPath;
    }

    public void setOnPath(boolean onPath) {
        this.onPath = onPath;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
