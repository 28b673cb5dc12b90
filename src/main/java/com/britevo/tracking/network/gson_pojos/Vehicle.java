/*
 * Gson data holder for one vehicle record and the trips that belong to it. Each field is bound to
 * the JSON key of the same name, and each is marked with @Expose so it is still handled when Gson
 * is set to use only exposed fields. The getters and setters are plain field access.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Vehicle {
    @SerializedName("registrationNumber")
    @Expose
    private String registrationNumber;
    @SerializedName("makeYear")
    @Expose
    private String makeYear;
    @SerializedName("makeCompany")
    @Expose
    private String makeCompany;
    @SerializedName("model")
    @Expose
    private String model;
    /**
     * Starts as null, so a vehicle read from JSON without a "trips" key returns null from getTrips
     * rather than an empty list.
     */
    @SerializedName("trips")
    @Expose
    private List<Trip> trips = null;

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getMakeYear() {
        return makeYear;
    }

    public void setMakeYear(String makeYear) {
        this.makeYear = makeYear;
    }

    public String getMakeCompany() {
        return makeCompany;
    }

    public void setMakeCompany(String makeCompany) {
        this.makeCompany = makeCompany;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<Trip> getTrips() {
        return trips;
    }

    public void setTrips(List<Trip> trips) {
        this.trips = trips;
    }
}
