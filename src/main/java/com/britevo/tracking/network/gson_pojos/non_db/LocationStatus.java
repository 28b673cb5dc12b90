/*
 * Gson data holder for one position report: a license number, coordinates, an on-path flag,
 * bearing and battery percentage, all set together by the single constructor. The setters let any
 * value be changed afterwards. Every field maps to the JSON key of the same name, and @Expose
 * keeps it included when Gson handles only exposed fields.
 */
package com.britevo.tracking.network.gson_pojos.non_db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationStatus {
    @SerializedName("licenseNumber")
    @Expose
    private String licenseNumber;
    /**
     * Latitude, longitude and onPath are boxed, so they can be null, and Gson leaves null fields
     * out of its output unless it is set to serialize nulls.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("onPath")
    @Expose
    private Boolean onPath;
    /**
     * Bearing and battery percentage are primitive floats, so they are always written and read
     * back as 0 when the JSON lacks them.
     */
    @SerializedName("bearing")
    @Expose
    private float bearing;
    @SerializedName("batteryPercentage")
    @Expose
    private float batteryPercentage;

    public LocationStatus(String licenseNumber, Double latitude, Double longitude, Boolean onPath, float bearing, float batteryPercentage) {
        this.licenseNumber = licenseNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.onPath = onPath;
        this.bearing = bearing;
        this.batteryPercentage = batteryPercentage;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getOnPath() {
        return onPath;
    }

    public void setOnPath(Boolean onPath) {
        this.onPath = onPath;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(float batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }
}
